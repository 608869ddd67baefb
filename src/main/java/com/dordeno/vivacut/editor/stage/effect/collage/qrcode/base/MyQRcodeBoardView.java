package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeDbManager;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.gallery.GalleryLauncher;

import java.util.ArrayList;
import java.util.List;

/**
 * The board of a QR code stage: the codes of the stage's kind that were imported before, newest
 * first, and a button that picks a picture of a code from the gallery (the picked file comes back
 * to the stage's onMediaAction). A tap on a code applies it through the callback; the applied code
 * is marked.
 */
public class MyQRcodeBoardView extends LinearLayout {
    /** Gallery request whose single file the editor hands to the stage on top. */
    private static final int REQUEST_PICK_PICTURE = 102;
    /** Gallery show mode with the photo page only. */
    private static final int SHOW_MODE_PHOTO = 2;

    private final QRcodeBoardCallback callback;
    private final List<QRcodeInfo> items = new ArrayList<>();
    private final LinearLayout itemLayout;
    private long appliedId;

    public MyQRcodeBoardView(Context context, QRcodeBoardCallback callback, String type) {
        super(context);
        this.callback = callback;
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.qrcode_board_bg));
        setVisibility(GONE);

        TextView importButton = new TextView(context);
        importButton.setId(R.id.qrcode_board_import);
        importButton.setText(R.string.ve_editor_qrcode_import);
        importButton.setTextColor(Color.WHITE);
        importButton.setGravity(Gravity.CENTER);
        importButton.setBackgroundColor(getResources().getColor(R.color.qrcode_button_bg));
        importButton.setOnClickListener(v -> pickPicture());
        addView(importButton, new LayoutParams(LayoutParams.MATCH_PARENT, dp(40)));

        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        itemLayout = new LinearLayout(context);
        itemLayout.setId(R.id.qrcode_board_list);
        scrollView.addView(itemLayout);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        items.addAll(QRcodeDbManager.getInstance().queryByType(type));
        refreshItems();
    }

    public void showBoard() {
        setVisibility(VISIBLE);
    }

    /** Closes the open board; false when it was closed already. */
    public boolean handleBack(boolean hide) {
        if (getVisibility() != VISIBLE) {
            return false;
        }
        if (hide) {
            setVisibility(GONE);
        }
        return true;
    }

    /** A newly read code goes first; one that was read before moves to the front. */
    public void addQRcode(QRcodeInfo info) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (info._id != null && info._id.equals(items.get(i)._id)) {
                items.remove(i);
            }
        }
        items.add(0, info);
        refreshItems();
    }

    /** Marks the code that the engine reports as applied (also after undo and redo). */
    public void refreshItem(Long manageId) {
        appliedId = manageId == null ? 0 : manageId;
        refreshItems();
    }

    private void applyItem(QRcodeInfo info) {
        long previous = appliedId;
        appliedId = info._id == null ? 0 : info._id;
        refreshItems();
        callback.addQRcodeModel(info, previous);
    }

    private void pickPicture() {
        if (getContext() instanceof Activity) {
            GalleryLauncher.launchGalleryForRequest((Activity) getContext(), SHOW_MODE_PHOTO, this,
                    REQUEST_PICK_PICTURE, "qrcode");
        }
    }

    private void refreshItems() {
        itemLayout.removeAllViews();
        for (QRcodeInfo info : items) {
            TextView item = new TextView(getContext());
            item.setText(DateFormat.format("MM-dd HH:mm", info.createTime));
            item.setGravity(Gravity.CENTER);
            item.setTextColor(Color.WHITE);
            boolean applied = info._id != null && info._id == appliedId;
            item.setSelected(applied);
            item.setBackgroundColor(getResources().getColor(applied ? R.color.qrcode_item_applied_bg : R.color.qrcode_item_bg));
            item.setOnClickListener(v -> applyItem(info));
            LayoutParams params = new LayoutParams(dp(72), dp(72));
            params.setMargins(dp(8), dp(8), 0, dp(8));
            itemLayout.addView(item, params);
        }
    }

    private int dp(int value) {
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
