/*
 * Draws a color-picker marker at a touch point and reports touch positions to a listener.
 * onTouchEvent stores the point and calls ChromaMoveListener on moves and on release; showColorAt
 * sets the marker's fill color, enables drawing and redraws at the given point. onDraw translates
 * the canvas to that point and draws a white-outlined pin filled with the color above it, plus a
 * small crosshair at the point. Nothing is drawn until canDraw is true.
 */
package com.dordeno.vivacut.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.ColorInt;

import com.dordeno.mobile.component.utils.DimenUtils;

public final class ColorExtractionView extends View {
    private Paint mPaint = new Paint();
    private Paint fillPaint = new Paint();
    private Path path = new Path();
    private Path fillPath = new Path();
    private int width;
    private int height;
    private int radius;
    private boolean canDraw;
    private ChromaMoveListener chromaMoveListener;
    private int touchX;
    private int touchY;

    public final ChromaMoveListener getOnChromaMoveListener() {
        return this.chromaMoveListener;
    }

    public final void setOnChromaMoveListener( ChromaMoveListener value) {
        this.chromaMoveListener = value;
    }

    public final boolean getCanDraw() {
        return this.canDraw;
    }

    public final void setCanDraw(boolean value) {
        this.canDraw = value;
    }

    public boolean onTouchEvent( MotionEvent event) {
        // Action 1 is ACTION_UP and 2 is ACTION_MOVE; down and other actions just return true,
        // which keeps the rest of the gesture coming to this view.
        switch(event.getAction()) {
            case 1:
                this.touchX = (int)event.getX();
                this.touchY = (int)event.getY();
                if (this.chromaMoveListener != null) {
                    // Release reports needCalculateColor false; moves, below, report true.
                    chromaMoveListener.onChromaMove(this.touchX, this.touchY, false);
                }
                break;
            case 2:
                this.touchX = (int)event.getX();
                this.touchY = (int)event.getY();
                if (this.chromaMoveListener != null) {
                    chromaMoveListener.onChromaMove(this.touchX, this.touchY, true);
                }

                return true;
        }

        return true;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Uses the spec sizes as given, whatever the measure mode.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.width = size;
        this.height = specHeight;
        this.setMeasuredDimension(this.width, this.height);
    }

    protected void onDraw( Canvas canvas) {
        if (!this.canDraw) {
            return;
        }

        canvas.translate((float)this.touchX, (float)this.touchY);
        Path outline = this.path;
        // The pin head is a circle of radius r centered 2r above the point (oval from -3r to -r).
        // The arc starts at -225 degrees and sweeps 270 clockwise to 45 degrees, leaving the
        // bottom quarter open between (-r/√2, r/√2 - 2r) and (r/√2, r/√2 - 2r); the path starts at
        // the right end.
        float startX = (float) ((double)this.radius / Math.sqrt((double)2.0F));
        float startY = (float) ((double)this.radius / Math.sqrt((double)2.0F) - (double)this.radius * 2.0D);
        outline.moveTo(startX, startY);
        canvas.drawArc((float)(-this.radius), (float)(-this.radius * 3), (float)this.radius, (float)(-this.radius), -225.0F, 270.0F, false, this.mPaint);
        // The two straight edges meet at (0, -r/2), the pin's tip; with r = 30dp the arc ends sit
        // about 21.2dp either side and 38.8dp above the point, the tip 15dp above.
        this.path.lineTo(0.0F, (float)((double)-this.radius * (double)1 / (double)2));
        canvas.drawPath(this.path, this.mPaint);
        this.path.lineTo((float)(-((double)this.radius / Math.sqrt((double)2.0F))), (float)((double)this.radius / Math.sqrt((double)2.0F) - (double)this.radius * 2.0D));
        canvas.drawPath(this.path, this.mPaint);
        // The same arc and edges are drawn again with the fill paint so the pin is filled with the
        // color.
        canvas.drawArc((float)(-this.radius), (float)(-this.radius * 3), (float)this.radius, (float)(-this.radius), -225.0F, 270.0F, false, this.fillPaint);
        Path fill = this.fillPath;
        startX = (float) ((double)this.radius / Math.sqrt((double)2.0F));
        startY = (float) ((double)this.radius / Math.sqrt((double)2.0F) - (double)this.radius * 2.0D);
        fill.moveTo(startX, startY);
        this.fillPath.lineTo(0.0F, (float)((double)-this.radius * (double)1 / (double)2));
        canvas.drawPath(this.fillPath, this.fillPaint);
        this.fillPath.lineTo((float)(-((double)this.radius / Math.sqrt((double)2.0F))), (float)((double)this.radius / Math.sqrt((double)2.0F) - (double)this.radius * 2.0D));
        canvas.drawPath(this.fillPath, this.fillPaint);
        // An 8dp square outline and four dots 8dp out, drawn with the 2dp stroke, mark the exact
        // point.
        canvas.drawRect(-DimenUtils.dp(4.0F), -DimenUtils.dp(4.0F), DimenUtils.dp(4.0F), DimenUtils.dp(4.0F), this.mPaint);
        canvas.drawPoint(0.0F, DimenUtils.dp(8.0F), this.mPaint);
        canvas.drawPoint(DimenUtils.dp(8.0F), 0.0F, this.mPaint);
        canvas.drawPoint(DimenUtils.dp(-8.0F), 0.0F, this.mPaint);
        canvas.drawPoint(0.0F, DimenUtils.dp(-8.0F), this.mPaint);
    }

    public final void showColorAt(@ColorInt int color, int touchX, int touchY) {
        this.fillPaint.setColor(color);
        this.canDraw = true;
        this.touchX = touchX;
        this.touchY = touchY;
        this.invalidate();
    }

    public ColorExtractionView(Context context) {
        this(context, null);
    }

    public ColorExtractionView( Context context,  AttributeSet attrs) {
        this( context, attrs,0);
    }

    public ColorExtractionView( Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // r is 30dp truncated to whole pixels; the outline paint is a 2dp white stroke and the
        // fill paint takes its color from showColorAt.
        this.radius = (int) DimenUtils.dp(30.0F);
        this.mPaint.setAntiAlias(true);
        this.mPaint.setColor(Color.WHITE);
        this.mPaint.setStyle(Paint.Style.STROKE);
        this.mPaint.setStrokeWidth(DimenUtils.dp(2.0F));
        this.fillPaint.setAntiAlias(true);
        this.fillPaint.setStyle(Paint.Style.FILL);
    }

    public interface ChromaMoveListener {
        void onChromaMove(int x, int y, boolean needCalculateColor);
    }
}
