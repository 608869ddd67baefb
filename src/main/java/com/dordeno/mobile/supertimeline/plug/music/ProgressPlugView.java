/*
 * Draws a rounded bar as wide as totalTime / unitWidth pixels, with an icon and a text label, and
 * forwards clicks on the view to an AddClickListener. The bar's drawn height moves from
 * closedHeight to fullHeight as openProgress goes from 0 to 1, while the measured height stays
 * fullHeight. The icon and label are placed at scrollX plus fixed paddings, so setTimeLineScrollX
 * moves them within the bar.
 */
package com.dordeno.mobile.supertimeline.plug.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

public class ProgressPlugView extends BasePlugView {
    private long totalTime;
    private float textWidth;
    private Bitmap bitmap;
    private float fullHeight = DisplayUtils.dpToPx(getContext(), 36);
    private float closedHeight = DisplayUtils.dpToPx(getContext(), 28);
    private Paint paint = new Paint();
    private float inset = DisplayUtils.dpToPx(getContext(), 1);
    private RectF rect;
    private float openProgress;
    private int scrollX;
    private int cornerRadius = (int) DisplayUtils.dpToPx(getContext(), 1);

    private Style style = Style.Normal;
    private float iconPadding;
    private Paint textPaint;
    private String label;
    private float textLeftPadding;
    private float textBaseline;

    public enum Style {
        Normal
    }

    private ProgressPlugView.AddClickListener clickListener;

    public interface AddClickListener {
        void onClick();
    }

    /**
     * init reads getTimeline() for the icon bitmap, so the timeline passed here must not be null.
     */
    public ProgressPlugView(Context context, ViewProvider timeline) {
        super(context, timeline);
        rect = new RectF();
        iconPadding = DisplayUtils.dpToPx(getContext(), 4);
        textPaint = new Paint();
        label = "添加音乐";
        textLeftPadding = DisplayUtils.dpToPx(getContext(), 27);
        init();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_music_back_color));
        textPaint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_music_add_music_color));
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Offset that centers the text around a y line: e.g. top -12 and bottom 3 give 6 - 1.5 =
        // 4.5, which onDraw adds to half the current height.
        textBaseline = -metrics.top / 2 - metrics.bottom / 2;
        bitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_add_music);

        // Measures the default label with the text paint just configured.
        setLabel(label);

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick();
                }
            }
        });
    }

    @Override
    public void setUnit(float unitWidth, long unitTime) {
        super.setUnit(unitWidth, unitTime);

        invalidate();
    }

    public void setTimeLineScrollX(int scrollX) {
        this.scrollX = scrollX;
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // Reads totalTime only when updateHopeSize runs, so a later setTotalProgress changes the
        // width only after the next setUnit or setParentWidth.
        return totalTime * 1.0f / unitWidth;
    }

    @Override
    protected float calcHopeHeight() {
        return fullHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measure specs are ignored in favor of the cached desired size, truncated to int.
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Example: closedHeight 28dp, fullHeight 36dp and openProgress 0.5 give 32dp.
        float currentHeight = closedHeight + (fullHeight - closedHeight) * openProgress;
        if (openProgress == 0) {
            // The bar spans the measured width inset by 1dp on each side, from the top down to the
            // current height.
            rect.left = inset;
            rect.top = 0;
            rect.right = getMeasuredWidth() - inset;
            rect.bottom = closedHeight;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        } else {
            rect.left = inset;
            rect.top = 0;
            rect.right = getMeasuredWidth() - inset;
            rect.bottom = closedHeight + (fullHeight - closedHeight) * openProgress;
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
        }

        canvas.drawText(label, scrollX + textLeftPadding, currentHeight / 2 + textBaseline, textPaint);
        // The icon is centered vertically in the current bar height and drawn with the bar paint.
        canvas.drawBitmap(bitmap, scrollX + iconPadding, (currentHeight - bitmap.getHeight()) / 2, paint);
    }

    /**
     * Stores and measures the label but does not redraw.
     */
    public void setLabel(String label) {
        this.label = label;
        textWidth = textPaint.measureText(label);
    }

    /**
     * 0 draws the closed height and 1 the full height; values in between interpolate linearly.
     */
    public void setOpenValue(float openProgress) {
        this.openProgress = openProgress;
        invalidate();
    }

    public void setTotalProgress(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setListener(ProgressPlugView.AddClickListener clickListener) {
        this.clickListener = clickListener;
    }
}
