/*
 * Shows a BottomShareView as a full-window dialog with a transparent background and no window
 * animation. Either constructor stores its arguments and then calls init, which inflates the
 * layout, configures the share view and hands it the share type plus the image path or share info,
 * whichever was given. The other one stays null. The share-info constructor picks a fixed type
 * list by the isAboard flag. show does nothing once the activity is finishing or destroyed.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.vivacut.sns.R;

public class BottomShareDialog extends Dialog {

    private BottomShareView shareView;
    private String imagePath;
    private ShareInfo shareInfo;
    private int[] shareTypes;
    private int shareType;
    private boolean isAboard;
    private Activity activity;

    public BottomShareDialog(Activity activity, String imagePath, int[] shareTypes, int shareType,
                             boolean isAboard) {
        super(activity);
        this.activity = activity;
        this.imagePath = imagePath;
        this.shareTypes = shareTypes;
        this.shareType = shareType;
        this.isAboard = isAboard;
        init();
    }

    public BottomShareDialog(Activity activity, ShareInfo shareInfo, int shareType,
                             boolean isAboard) {
        super(activity);
        this.activity = activity;
        this.shareInfo = shareInfo;
        this.shareType = shareType;
        this.isAboard = isAboard;

        // The type array chosen here also sets the on-screen order, because setupShareList in init
        // keeps the list as given when no caption is passed.
        if (!isAboard) {
            this.shareTypes = new int[]{7, 11, 100};
        } else {
            this.shareTypes = new int[]{32, 33, 28, 100};
        }
        init();
    }

    private void init() {

        setContentView(LayoutInflater.from(activity).inflate(R.layout.layout_bottom_share_view_dialog, null));

        if (getWindow() != null) {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            getWindow().setWindowAnimations(R.style.NoAnimationDialog);
        }

        shareView = findViewById(R.id.bottom_share);

        // A click on the layout's root view reaches onRootClick through DialogRootClickListener
        // and dismisses the dialog.
        findViewById(R.id.rl_root).setOnClickListener(new DialogRootClickListener(this));
        shareView.setShareTypeList(shareTypes);
        shareView.setIsAboard(isAboard);
        // A null caption skips moveToFront, so the list keeps its given order; selections are not
        // reported back.
        shareView.setupShareList(new BottomShareView.ShareItemListener() {
            @Override
            public void onShareTypeSelected(int snsType) {}
        }, null, null);
        // These three calls must follow setupShareList, because BottomShareView forwards them only
        // to an existing adapter and silently drops them before one is made.
        shareView.setShareType(shareType);
        shareView.setShareImagePath(imagePath);
        shareView.setShareInfo(shareInfo);

    }

    final void onRootClick(View view) {
        dismiss();
    }

    @Override
    public void show() {
        if (!isActivityUnavailable(activity)) {
            super.show();
        }
    }

    private boolean isActivityUnavailable(Activity activity) {
        return activity.isFinishing() || activity.isDestroyed();
    }
}
