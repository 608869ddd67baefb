/*
 * Shows one curve as circles joined by lines, scaling curve coordinates 0..255 to the view size
 * with y growing upward, and edits it in place. A touch down picks the nearest point. Each move
 * writes the clamped touch position into that point and reports the whole curve to the callback
 * with curveListMode false.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust.curve;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.xiaoying.sdk.editor.action2.ColorCurveOp;

import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.utils.QPoint;

/**
 * Colour curve board: draws the rgb curve of the first key frame (points on 0..255) and lets a
 * drag move the nearest control point; each move is handed to the callback.
 */
public class AdjustCurveView extends View {

    private final CurveCallback callback;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private QKeyFrameColorCurveData curveData;
    /**
     * Index of the point being dragged, or -1 when no drag is active.
     */
    private int dragIndex = -1;

    public AdjustCurveView(Context context, CurveCallback callback) {
        super(context);
        this.callback = callback;
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(4f);
        setBackgroundColor(0xff202024);
    }

    /**
     * Reloads the curve from the callback each time the board is shown.
     */
    public void onShow() {
        setCurveData(callback.getCurColorCurveData());
    }

    public void setCurveData(QKeyFrameColorCurveData data) {
        // a clip or overlay without a curve yet shows the straight one, ready to be dragged
        curveData = data != null ? data : ColorCurveOp.createDefaultCurve();
        invalidate();
    }

    private QPoint[] rgbPoints() {
        if (curveData == null || curveData.values == null || curveData.values.length == 0) {
            return null;
        }
        // Only the first key frame's rgb points are shown and edited.
        return curveData.values[0].rgb;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        QPoint[] points = rgbPoints();
        if (points == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        for (int i = 0; i < points.length; i++) {
            // For example, width 510 and x 128 give 256 px, and y 0 lands on the bottom edge
            // because y is flipped.
            float x = points[i].x * getWidth() / 255f;
            float y = getHeight() - points[i].y * getHeight() / 255f;
            canvas.drawCircle(x, y, 8f, paint);
            if (i > 0) {
                canvas.drawLine(points[i - 1].x * getWidth() / 255f,
                        getHeight() - points[i - 1].y * getHeight() / 255f, x, y, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        QPoint[] points = rgbPoints();
        if (points == null || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        // Touches outside the view are clamped to the edge, so points stay within 0..255.
        int x = Math.max(0, Math.min(255, (int) (event.getX() * 255 / getWidth())));
        int y = Math.max(0, Math.min(255, (int) ((getHeight() - event.getY()) * 255 / getHeight())));
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            dragIndex = -1;
            int best = Integer.MAX_VALUE;
            for (int i = 0; i < points.length; i++) {
                int distance = Math.abs(points[i].x - x) + Math.abs(points[i].y - y);
                // The strict < keeps the first of equally near points. For example, a touch at
                // (100,100) picks (128,128) at distance 56 over (0,0) at distance 200.
                if (distance < best) {
                    best = distance;
                    dragIndex = i;
                }
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && dragIndex >= 0) {
            // The array belongs to curveData, so this write changes the very data passed to
            // saveCurveData.
            points[dragIndex].x = x;
            points[dragIndex].y = y;
            invalidate();
            callback.saveCurveData(curveData, false);
        } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragIndex = -1;
        }
        // Returns true for every event while a curve exists, so the view keeps receiving moves
        // after the down.
        return true;
    }
}
