/*
 * Draws a time ruler: a dot and a timecode label for every unitTime step across totalTime, plus
 * two fainter dots at one and two thirds of each step. setUnit and setTotalProgress rebuild the
 * tick lists, and onDraw only paints them. setSortAnimF fades everything out as its progress rises
 * toward 1. A time maps to x = time / unitWidth + sidePadding, so unitWidth is time per pixel.
 */
package com.dordeno.mobile.supertimeline.plug;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.TypedValue;

import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.HashMap;
import java.util.LinkedList;

public class TimeRulerView extends BasePlugView {

    private Paint tickPaint;
    private Paint textPaint;
    private Paint subTickPaint;
    private float strokeWidth;
    private float tickY;
    private float textHeight;
    private float sidePadding;

    private long totalTime;
    private float rulerHeight;
    private LinkedList<RulerTick> ticks;
    private LinkedList<Float> subTicks;
    private float animProgress;
    private HashMap<Integer, Float> textWidthCache;

    public TimeRulerView(Context context, ViewProvider timeline) {
        super(context, timeline);
        tickPaint = new Paint();
        textPaint = new Paint();
        subTickPaint = new Paint();
        strokeWidth = DisplayUtils.dpToPx(getContext(), 2);
        tickY = DisplayUtils.dpToPx(getContext(), 15.5f);
        sidePadding = DisplayUtils.dpToPx(getContext(), 20);
        rulerHeight = DisplayUtils.dpToPx(getContext(), 17.5f);
        textWidthCache = new HashMap<>();

        init();
    }

    private void init() {
        tickPaint.setAntiAlias(true);
        tickPaint.setColor(0xffe0e0e0);
        tickPaint.setStrokeWidth(strokeWidth);
        tickPaint.setStrokeCap(Paint.Cap.ROUND);

        textPaint.setColor(0xff8b8b8d);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float top = metrics.top;//为基线到字体上边框的距离
        float bottom = metrics.bottom;//为基线到字体下边框的距离
        // Font height from ascent to descent; onDraw uses it as the text baseline y, so labels sit
        // at the top of the ruler.
        textHeight = (metrics.descent - metrics.ascent);

        subTickPaint.setAntiAlias(true);
        subTickPaint.setColor(0xffe0e0e0);
        subTickPaint.setStrokeWidth(strokeWidth);
        subTickPaint.setStrokeCap(Paint.Cap.ROUND);
        subTickPaint.setAlpha(127);

        ticks = new LinkedList<>();
        subTicks = new LinkedList<>();
    }

    //设置 x 轴和时间轴 之间的关系
    @Override
    public void setUnit(float unitWidth, long unitTime) {
        super.setUnit(unitWidth, unitTime);
        rebuildTicks();

        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // Example: totalTime 10000 and unitWidth 10 give 1000 px of ticks, plus sidePadding on
        // each side.
        return totalTime * 1.0f / unitWidth + sidePadding * 2;
    }

    @Override
    protected float calcHopeHeight() {
        return rulerHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The measure specs are ignored; the cached desired size, truncated to int, always wins.
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // All three paints fade to zero alpha as animProgress goes from 0 to 1. Sub-ticks fade
        // from the 127 alpha set on subTickPaint in init.
        tickPaint.setAlpha((int) (255 * (1 - animProgress)));
        textPaint.setAlpha((int) (255 * (1 - animProgress)));
        subTickPaint.setAlpha((int) (127 * (1 - animProgress)));
        for (RulerTick rulerTick : ticks) {
            canvas.drawPoint(rulerTick.left, tickY, tickPaint);
            //文字以刻度为中心
            canvas.drawText(rulerTick.timeStr, rulerTick.left-rulerTick.textWidth/2, textHeight, textPaint);
        }
        for (Float aFloat : subTicks) {
            canvas.drawPoint(aFloat, tickY, subTickPaint);
        }
    }

    public void setSortAnimF(float animProgress) {
        this.animProgress = animProgress;
        invalidate();
    }

    /**
     * Negative padding; rebuildTicks subtracts it, which shifts every tick right by sidePadding.
     */
    public int getXOffset() {
        return (int) -sidePadding;
    }

    //只是用 x 轴的位置
    class RulerTick {
        long time;
        String timeStr;
        float left;
        float textWidth;
    }

    /**
     * Only rebuilds ticks; the desired width is recomputed on the next setUnit or setParentWidth,
     * and no redraw is requested here.
     */
    public void setTotalProgress(long totalTime) {
        this.totalTime = totalTime;

        rebuildTicks();
    }

    private void rebuildTicks() {
        ticks.clear();
        // Long division, so unitTime must be nonzero. Example: totalTime 2500 and unitTime 1000
        // give unitCount 2 and, with the inclusive loop, ticks at 0, 1000 and 2000.
        int unitCount = (int) (totalTime / unitTime);
        for (int i = 0; i <= unitCount; i++) {
            RulerTick rulerTick = new RulerTick();
            rulerTick.time = i * unitTime;
            rulerTick.timeStr = TimeFormatter.formatTimecode(rulerTick.time, unitTime);
            rulerTick.textWidth = getTextWidth(rulerTick.timeStr);

            // Example: time 2000, unitWidth 10 and sidePadding 40 px give left 200 + 40 = 240.
            rulerTick.left = rulerTick.time / unitWidth - getXOffset();
            ticks.add(rulerTick);
        }
        subTicks.clear();
        // Pixel gap between two main ticks, split into thirds for the sub-ticks.
        float eachTickWidth = unitTime / unitWidth;
        // Sub-ticks follow every main tick, including the last, so two of them lie beyond the
        // final labelled tick.
        for (RulerTick tick : ticks) {
            subTicks.add(tick.left + eachTickWidth / 3);
            subTicks.add(tick.left + 2 * eachTickWidth / 3);
        }
    }


    /***
     * 获得文字的宽度：按文字长度缓存
     */
    private float getTextWidth(String str) {
        if (TextUtils.isEmpty(str)) {
            return 0;
        }
        // Widths are cached per string length, so every label of the same length reuses the width
        // of the first one measured.
        int len = str.length();
        if (textWidthCache.containsKey(len)) {
            Float obj = textWidthCache.get(len);
            return obj != null ? obj : 0;
        }
        float width = textPaint.measureText(str);
        textWidthCache.put(str.length(), width);
        return width;
    }
}
