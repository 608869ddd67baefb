/*
 * Draws a horizontal seek bar on a canvas and lets the user drag its thumb along it. onMeasure
 * lays out a track between the paddings, inset by half the thumb width, and converts the integer
 * progress into a pixel thumb position using pixelsPerStep = trackWidth / range. Drags clamp the
 * thumb to the track, convert it back to progress and report the pixel position (not the progress)
 * to the ProgressListener. Each draw paints the track, then the thumb, then a progress fill whose
 * extent depends on centerMode. applyParams changes range and progress, but pixel values are
 * recomputed only in onMeasure.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.HapticViewUtilsKt;

public class AdjustSeekView extends View {
    /**
     * Bounds of the whole view; ACTION_DOWN outside it is rejected.
     */
    private RectF viewRect;
    /**
     * Shared by the track and the progress fill: drawProgress overwrites left/right, so drawTrack
     * resets them each frame, while top/bottom are set only in onMeasure.
     */
    private RectF trackRect;
    /**
     * Top and bottom come from the padding in onMeasure; left and right are recomputed from thumbX
     * on every draw.
     */
    private RectF thumbRect;
    private Paint trackPaint;
    private Paint progressPaint;
    // 进度指示器的当前的 X轴 位置
    private int thumbX = 0;
    private Paint thumbPaint;
    private int height;
    // length between the beginning of this view to the beginning of the seekbar
    private int trackLeft;
    // length between the beginning of this view to the end of the seekbar
    private int trackRight;
    private int trackWidth;
    /**
     * Integer division drops the remainder, e.g. trackWidth 310 with range 100 gives 3, so
     * setProgress(100) places the thumb at trackLeft + 300, 10 px short of trackRight.
     */
    private int pixelsPerStep;
    /**
     * Track thickness in px (4dp); thumbWidth below is 6dp.
     */
    private int lineHeight;
    private int thumbWidth;
    /**
     * Cleared when a gesture starts outside viewRect, so the following ACTION_MOVE events are
     * refused.
     */
    private boolean draggable = true;

    /**
     * Step index, 0..range when set by dragging; thumbX is derived from it as trackLeft + progress
     * * pixelsPerStep.
     */
    private int progress;
    // 初始化可手动拉动设置范围
    private int range = 100;
    /**
     * max and min are only stored by applyParams; only max has a getter.
     */
    private int max;
    private int min;

    private boolean isRtl;
    private ProgressListener listener;

    /**
     * When non-null, the track is drawn as a gradient of these colors and the progress fill turns
     * light gray.
     */
    private int[] colorArray;
    /**
     * Static, so every instance shares it and the latest applyParams call on any instance sets it
     * for all of them.
     */
    private static int centerThreshold = 50;
    /**
     * In center mode the fill runs from the track start to the thumb; otherwise it runs between
     * the track midpoint and the thumb.
     */
    private boolean centerMode = false;
    private Context context;
    private int backgroundColor;

    /**
     * applyParams uses the absolute difference, so the order of min and max does not change the
     * resulting range.
     */
    public static class Range {
        int min;
        int max;

        public Range(int min, int max) {
            this.min = min;
            this.max = max;
        }
    }

    /**
     * progress starts at -1 and only range has a setter here, so applyParams copies -1 into the
     * view's progress.
     */
    public static final class SeekParams {
        private Range range;
        private int progress = -1;

        public SeekParams setRange(Range range) {
            this.range = range;
            return this;
        }
    }

    /**
     * Every callback receives the thumb's pixel x position and the current centerMode as newStyle.
     */
    public interface ProgressListener {
        void onStartTracking(int position, boolean newStyle);

        void onStopTracking(int thumbX, boolean newStyle);

        void onProgressChanged(int thumbX, boolean isInit, boolean newStyle);

    }

    public AdjustSeekView(Context context) {
        this(context, null);
    }

    public AdjustSeekView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other constructors funnel into this one; the background color is read before initView so
     * drawTrack can use it.
     */
    public AdjustSeekView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        backgroundColor = ContextCompat.getColor(context, R.color.editor_adjust_seekbar_background_color);
        initView();
    }

    /**
     * Sizes are converted from dp once, and the RTL direction is read only at creation.
     */
    private void initView() {
        trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackPaint.setStrokeWidth(1);
        trackPaint.setStyle(Paint.Style.FILL);
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        progressPaint.setStrokeWidth(1);
        progressPaint.setStyle(Paint.Style.FILL);
        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStrokeWidth(1);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(Color.WHITE);
        lineHeight = (int) DimenUtils.dpToPxFloat(4F);
        thumbWidth = (int) DimenUtils.dpToPxFloat(6F);
        trackRect = new RectF();
        thumbRect = new RectF();
        viewRect = new RectF();
        isRtl = RtlHelper.isRtl();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        height = getMeasuredHeight();
        trackLeft = getPaddingLeft() + thumbWidth / 2;
        trackRight = width - getPaddingRight() - thumbWidth / 2;
        trackWidth = trackRight - trackLeft;
        pixelsPerStep = trackWidth / range;
        viewRect.set(0, 0, width, height);
        trackRect.set(trackLeft, (height - lineHeight) / 2f, trackRight, (height + lineHeight) / 2f);
        thumbX = trackLeft + progress * pixelsPerStep;
        thumbRect.top = getPaddingTop();
        thumbRect.bottom = height - getPaddingBottom();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawTrack(canvas);
        drawThumb(canvas);
        drawProgress(canvas);
    }

    /**
     * Both gradient endpoints share the same y, so the gradient is purely horizontal. With null
     * positions the colors are spread evenly, and CLAMP repeats the end colors outside the track.
     */
    private void drawTrack(Canvas canvas) {
        if (colorArray != null) {
            trackPaint.setColor(Color.WHITE);
            trackPaint.setShader(new LinearGradient(trackLeft, lineHeight / 2f, trackRight, lineHeight / 2f, colorArray, null, Shader.TileMode.CLAMP));
        } else {
            // The paint is reused, so the shader from an earlier gradient must be removed here.
            trackPaint.setShader(null);
            trackPaint.setColor(backgroundColor);
        }
        trackRect.left = trackLeft;
        trackRect.right = trackRight;
        canvas.drawRoundRect(trackRect, lineHeight / 2f, lineHeight / 2f, trackPaint);
    }

    /**
     * The corner radius is 5 raw pixels, not dp.
     */
    private void drawThumb(Canvas canvas) {
        thumbRect.left = thumbX - thumbWidth / 2f;
        thumbRect.right = thumbX + thumbWidth / 2f;
        canvas.drawRoundRect(thumbRect, 5f, 5f, thumbPaint);
    }

    /**
     * In center mode the fill ends at the thumb's left edge and is clamped into the track. In RTL
     * it instead starts at the thumb's right edge and runs to trackRight. When the thumb is at the
     * start, the left side is moved only half a thumb, which is the same point: trackLeft + 3 for
     * a 6 px thumb.
     */
    private void drawProgress(Canvas canvas) {
        if (colorArray == null) {
            progressPaint.setColor(ContextCompat.getColor(context, R.color.main_color));
        } else {
            progressPaint.setColor(Color.LTGRAY);
        }
        if (centerMode) {
            trackRect.left = trackLeft;
            trackRect.right = thumbX - thumbWidth / 2f;
            if (trackRect.right > trackRight) {
                trackRect.right = trackRight;
            }
            if (trackRect.right < trackRect.left) {
                trackRect.right = trackRect.left;
            }
            if (isRtl) {
                trackRect.left = trackRect.right == trackRect.left ? trackRect.right + thumbWidth / 2f : trackRect.right + thumbWidth;
                trackRect.right = trackRight;
                if (trackRect.right < trackRect.left) {
                    trackRect.right = trackRect.left;
                }
            }
        } else {
            // 判断应该哪边绘制进度
            if (progress <= centerThreshold) {
                trackRect.right = trackLeft + trackWidth / 2f;
                trackRect.left = thumbX + thumbWidth / 2f;
            } else {
                trackRect.left = trackLeft + trackWidth / 2f;
                trackRect.right = thumbX - thumbWidth / 2f;
            }
            if (trackRect.left > trackRect.right) {
                return;
            }
        }
        canvas.drawRoundRect(trackRect, 2f, 2f, progressPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                draggable = true;
                if (!containsPoint(viewRect, event.getX(), event.getY())) {
                    draggable = false;
                    return false;
                }
                if (listener != null) {
                    listener.onStartTracking(thumbX, centerMode);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int moveX = (int) event.getX();
                if (draggable) {
                    moveThumbTo(moveX);
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onStopTracking(thumbX, centerMode);
                }

                break;
            default:
                break;
        }
        return true;
    }

    private boolean containsPoint(RectF rect, float x, float y) {
        return rect != null && rect.contains(x, y);
    }

    /**
     * isEdge is true only when the finger reaches or passes an end while the thumb is not already
     * there, so the haptic fires once per arrival. The listener gets true for isInit here and
     * false from setProgress.
     */
    private void moveThumbTo(int xFrom) {
        boolean isEdge = (xFrom <= trackLeft && thumbX != trackLeft) ||
                (xFrom >= trackRight && thumbX != trackRight);
        HapticViewUtilsKt.performHapticOnEdge(this, isEdge);
        if (xFrom < trackLeft) {
            thumbX = trackLeft;
        } else {
            thumbX = Math.min(xFrom, trackRight);
        }
        // Example: thumbX - trackLeft = 155 with 3 px per step gives 51. The result is clamped
        // to range.
        progress = Math.min((thumbX - trackLeft) / pixelsPerStep, range);
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(thumbX, true, centerMode);
        }

    }

    /**
     * Redraws only when the mode actually changes.
     */
    public void setCenterMode(boolean centerMode) {
        if (this.centerMode != centerMode) {
            this.centerMode = centerMode;
            invalidate();
        }
    }

    public boolean isCenterMode() {
        return centerMode;
    }

    /**
     * A value equal to the current one returns without redrawing or notifying. Before the first
     * measure, trackLeft and pixelsPerStep are still 0, so thumbX is 0 until onMeasure recomputes
     * it from progress.
     */
    public void setProgress(int progress) {
        int tmpProgress = Math.abs(this.progress - progress);
        if (tmpProgress < 1) {
            return;
        }
        this.progress = progress;
        thumbX = trackLeft + progress * pixelsPerStep;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(thumbX, false, centerMode);
        }
    }

    /**
     * Example: Range(-50, 50) gives range 100 and centerThreshold 50. Without a Range, the
     * threshold is recomputed from the current range. Nothing is redrawn, and pixelsPerStep and
     * thumbX wait for the next onMeasure.
     */
    public void applyParams(SeekParams params) {
        if (params.range != null) {
            range = Math.abs(params.range.max - params.range.min);
            max = params.range.max;
            min = params.range.min;
        }
        centerThreshold = range / 2;
        progress = params.progress;
    }

    public int getMax() {
        return max;
    }

    public int getRange() {
        return range;
    }

    public int getProgress() {
        return progress;
    }

    public void setOnprogressChanged(ProgressListener outListener) {
        listener = outListener;
    }

    /**
     * A null array switches back to the solid background track.
     */
    public void setColorArray(int[] colorArray) {
        this.colorArray = colorArray;
        invalidate();
    }

}
