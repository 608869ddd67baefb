package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A one-time tip bubble over the editor: a text on a pointing background. The controller adds it
 * to its layout, places it, then calls show(); until then it takes its place but stays invisible,
 * so that its width can be read for the placement.
 */
public class GuideView extends FrameLayout {
    protected final TextView tvTips;

    public GuideView(Context context) {
        super(context);
        tvTips = new TextView(context);
        tvTips.setTextColor(0xFFFFFFFF);
        tvTips.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10,
                context.getResources().getDisplayMetrics());
        tvTips.setPadding(padding, padding, padding, padding);
        tvTips.setGravity(Gravity.CENTER);
        addView(tvTips, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setVisibility(INVISIBLE);
    }

    public void setTvTips(String tips) {
        tvTips.setText(tips);
    }

    public void setBackGround(int resId) {
        tvTips.setBackgroundResource(resId);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
