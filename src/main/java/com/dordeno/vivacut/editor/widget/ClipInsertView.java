/*
 * Inflates a layout holding an insert button into this LinearLayout, then sets the button's start
 * margin to half the screen width minus half of 56dp. A 56dp-wide button therefore starts at the
 * horizontal center of the screen, shifted back by half its width.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;

public class ClipInsertView extends LinearLayout {
    private static final int MIN_VALUE = DimenUtils.dpToPx(36);
    private static final int MAX_VALUE = DimenUtils.dpToPx(56);

    ImageButton insertBtn;

    public ClipInsertView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipInsertView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.editor_clip_insert_view_layout, this, true);
        insertBtn = findViewById(R.id.btn_insert);
        updateInsertBtnMargin();
    }

    private void updateInsertBtnMargin() {
        // Example: a 1080 px screen at density 3 gives 540 - 84 = 456 px.
        int startMargin = DimenUtils.getScreenWidth() / 2 - MAX_VALUE / 2;
        LayoutParams layoutParams = (LayoutParams) insertBtn.getLayoutParams();
        // setMarginStart exists from API 17 and follows layout direction; older versions fall back
        // to a left margin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(startMargin);
        } else {
            layoutParams.leftMargin = startMargin;
        }
        // Needed so the changed layout params take effect.
        insertBtn.requestLayout();
    }

    public ImageButton getInsertBtn() {
        return insertBtn;
    }
}
