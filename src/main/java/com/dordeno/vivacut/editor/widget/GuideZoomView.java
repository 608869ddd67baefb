package com.dordeno.vivacut.editor.widget;

import android.content.Context;

import com.dordeno.vivacut.editor.R;

/**
 * The full-screen overlay that shows once how to pinch the timeline to zoom; a tap closes it.
 */
public class GuideZoomView extends GuideView {
    public GuideZoomView(Context context) {
        super(context);
        setBackgroundColor(0x99000000);
        tvTips.setText(R.string.ve_editor_guide_zoom_tip);
        ((LayoutParams) tvTips.getLayoutParams()).gravity = android.view.Gravity.CENTER;
    }
}
