/*
 * Dialog that offers two share targets, taken from the first two entries of the type array, plus a
 * close icon. The constructor inflates the layout and binds icons, names and clicks at once, so
 * the array needs at least two entries. A click builds share parameters whose description joins
 * that type's share content with the link, passes them to ShareLauncher with the listener, and
 * dismisses the dialog. showDialog shows the dialog only for an Activity context, which the click
 * handlers depend on when they cast the context.
 */
package com.dordeno.vivacut.editor.share;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.sns.base.share.ShareParams;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.vivacut.sns.share.ShareLauncher;

public final class ShareDialog extends Dialog {
    private Context mContext;

    private Integer[] shareTypes;
    private String link;
    private ShareListener listener;

    public ShareDialog(Context context, Integer[] array, String link, ShareListener listener) {
        super(context);

        this.mContext = context;
        shareTypes = array;
        this.link = link;
        this.listener = listener;

        // Must come before setContentView, because Android rejects window feature requests after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View dialogView = LayoutInflater.from(mContext).inflate(R.layout.layout_share_to_free_use_dialog, null);
        setContentView(dialogView);

        initViews(dialogView);
    }

    private void initViews(View view) {
        View moreTypeLayout1 = view.findViewById(R.id.share_type1);
        View moreTypeLayout2 = view.findViewById(R.id.share_type2);
        ImageView iconImg1 = view.findViewById(R.id.share_icon1);
        ImageView iconImg2 = view.findViewById(R.id.share_icon2);
        TextView nameText1 = view.findViewById(R.id.share_name1);
        TextView nameText2 = view.findViewById(R.id.share_name2);

        iconImg1.setImageResource(ShareItemResources.getShareIcon(shareTypes[0]));
        nameText1.setText(ShareItemResources.getShareName(shareTypes[0]));

        iconImg2.setImageResource(ShareItemResources.getShareIcon(shareTypes[1]));
        nameText2.setText(ShareItemResources.getShareName(shareTypes[1]));

        // Each handler captures the index of its own share type, so the two buttons differ only in
        // entry 0 or 1.
        moreTypeLayout1.setOnClickListener(v -> {
            ShareParams.Builder builder = new ShareParams.Builder()
                    .setDescription(ShareItemResources.getShareContent(shareTypes[0], getLink()));
            ShareLauncher.share((Activity) getMContext(), shareTypes[0], builder.build(), getListener());
            dismiss();
        });

        moreTypeLayout2.setOnClickListener(v -> {
            ShareParams.Builder builder = new ShareParams.Builder()
                    .setDescription(ShareItemResources.getShareContent(shareTypes[1], getLink()));
            ShareLauncher.share((Activity) getMContext(), shareTypes[1], builder.build(), getListener());
            dismiss();
        });

        view.findViewById(R.id.close_icon).setOnClickListener(v -> dismiss());
        // Touching outside the window does not close the dialog.
        setCanceledOnTouchOutside(false);

    }

    /**
     * Returns silently for a non-Activity context or a missing window. Otherwise the window is
     * centered horizontally with a transparent background, and any exception from show is
     * swallowed, leaving the dialog hidden.
     */
    public final void showDialog() {
        if (!(mContext instanceof Activity)) {
            return;
        }
        Window window = getWindow();
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.CENTER_HORIZONTAL;
        window.setBackgroundDrawableResource(R.color.transparent);
        window.setAttributes(wl);
        try {
            super.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * Works before showDialog because the constructor already set the content view; the layout
     * must contain share_title.
     */
    public final void setTitle(String title) {
        TextView share_title = findViewById(R.id.share_title);
        share_title.setText(title);
    }

    public final void setSubTitle(String subTitle) {
        TextView share_subtitle = findViewById(R.id.share_subtitle);
        share_subtitle.setText(subTitle);
    }

    public final Context getMContext() {
        return mContext;
    }

    public final String getLink() {
        return link;
    }

    public final ShareListener getListener() {
        return listener;
    }
}
