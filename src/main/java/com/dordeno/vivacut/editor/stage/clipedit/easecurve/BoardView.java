package com.dordeno.vivacut.editor.stage.clipedit.easecurve;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;

import xiaoying.utils.QBezierCurve;

/**
 * Ease curve board: one button per preset curve. A tap applies the preset's control points (0..10000,
 * speeds as the callback takes them) and marks it; Back leaves the stage.
 */
public class BoardView extends LinearLayout {

    /**
     * Per curve id: start progress, start speed, end progress, end speed.
     */
    static final int[][] CURVES = {
            {3333, 6667, 6667, 3333},
            {4200, 10000, 10000, 0},
            {0, 10000, 5800, 0},
            {4200, 10000, 5800, 0}
    };

    private final EaseCurveStageCallback callback;

    public BoardView(Context context, EaseCurveStageCallback callback) {
        super(context);
        this.callback = callback;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xff202024);
        String[] names = context.getResources().getStringArray(R.array.editor_ease_curve_names);
        for (int id = 0; id < CURVES.length; id++) {
            final int curveId = id;
            TextView item = new TextView(context);
            item.setText(names[id]);
            item.setPadding(24, 24, 24, 24);
            item.setOnClickListener(v -> selectCurve(curveId));
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    void selectCurve(int curveId) {
        int[] curve = CURVES[curveId];
        callback.applyBezierCurve(curve[0], curve[1], curve[2], curve[3], curveId);
        callback.onCurveSelected(curveId);
        markSelected(curveId);
    }

    public void show() {
        setVisibility(VISIBLE);
        refreshCurve();
    }

    /**
     * Marks the curve the key frame holds now; a stored curve without a known id marks none.
     */
    public void refreshCurve() {
        QBezierCurve curve = callback.getInitBezierCurve();
        markSelected(curve == null ? 0 : callback.getInitEaseCurveInfoId());
    }

    private void markSelected(int curveId) {
        for (int i = 0; i < getChildCount(); i++) {
            ((TextView) getChildAt(i)).setTextColor(i == curveId ? Color.YELLOW : Color.WHITE);
        }
    }

    public Boolean onBackPressed() {
        callback.exitStage();
        return Boolean.TRUE;
    }
}
