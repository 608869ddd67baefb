/*
 * Draws the beats of a MusicBean that fall within [trimEnd, trimEnd + length] as small round dots.
 * In selecting mode it also tracks which beat sits close to a reference x. setStartPosition,
 * setSelecting and refreshSelection look up that beat with findNearestBeat and report changes
 * through MusicPointCallback as (old, new). The selected beat is skipped in the main loop and
 * drawn last as a larger ring and dot whose colors blend in with selectAnimProgress. currentHeight
 * shifts every dot vertically.
 */
package com.dordeno.mobile.supertimeline.plug.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.ColorUtils2;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.List;

public class MusicPointListener extends BasePlugView {
    private static final String TAG = MusicPointListener.class.getSimpleName();
    private float screenWidth;
    private float leftPadding;
    /**
     * Total view height; the constructor adds headerHeight to the height passed in.
     */
    private float height = 0;
    //头部高度
    public float headerHeight = DisplayUtils.dpToPx(getContext(), 12);
    private float normalTop = DisplayUtils.dpToPx(getContext(), 4);
    private float outerTop = DisplayUtils.dpToPx(getContext(), 1.5f);
    private float innerTop = DisplayUtils.dpToPx(getContext(), 3);
    private float outerSize = DisplayUtils.dpToPx(getContext(), 10);
    private float innerSize = DisplayUtils.dpToPx(getContext(), 7);
    /**
     * Diameter of an unselected dot; findNearestBeat also uses it as the pixel tolerance around
     * the reference x.
     */
    private float normalSize = DisplayUtils.dpToPx(getContext(), 5);
    /**
     * This shadows the inherited unitWidth, and only this copy is read in this class. setUnit
     * assigns it before super.setUnit runs calcHopeWidth.
     */
    private float unitWidth = 0;
    /**
     * True while selecting mode is on; it controls both the dot colors and whether any beat can be
     * found as nearest.
     */
    private boolean selecting;
    private float selectAnimProgress = 0;
    private float currentHeight = 0;
    private RectF pointRect = new RectF();
    private Paint paint = new Paint();
    private int normalColor = 0xff56565c;
    private int blendTargetColor = 0xff69bb87;

    private int innerTargetColor = 0xffff203d;
    private int outerTargetColor = 0xffffffff;

    //绘制选中音符的时候，需要绘制在最后
    private Long selectedPoint = null;
    private MusicBean music;
    private MusicPointCallback callback;

    public MusicPointListener(Context context, int leftPading, float height, MusicBean music, ViewProvider timeline) {
        super(context, timeline);

        this.music = music;
        this.screenWidth = DisplayUtils.getScreenWidth(context);
        this.height = height + headerHeight;
        this.leftPadding = leftPading;
        paint.setAntiAlias(true);
    }

    public void setMusicPointListener(MusicPointCallback callback) {
        this.callback = callback;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    protected float calcHopeWidth() {
        // Rounded up so music.length in pixels plus leftPadding on both sides fits in whole
        // pixels; the division uses the local unitWidth.
        return (float) Math.ceil(music.length / unitWidth + leftPadding * 2);
    }

    @Override
    protected float calcHopeHeight() {
        return height;
    }

    @Override
    public void setUnit(float unitWidth, long unitTime) {
        this.unitWidth = unitWidth;
        super.setUnit(unitWidth, unitTime);
    }

    /**
     * Only stores the value; no redraw is requested, and findNearestBeat reports nothing until the
     * value reaches 1.
     */
    public void setSelectAnimF(float percent) {
        this.selectAnimProgress = percent;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        //绘制音符刻度
        Long selectStatePoint = null;
        for (Long beat : music.beats) {
            // Only beats within [trimEnd, trimEnd + length], both ends included, are drawn.
            if (beat < music.trimEnd || beat > music.trimEnd + music.length) {
                continue;
            }
            if (selecting) {
                if (selectedPoint != null && selectedPoint.equals(beat)) {
                    //带选中状态的音符，放到最后绘制
                    selectStatePoint = selectedPoint;
                    continue;
                }

                //绘制音符公共样式
                paint.setColor(ColorUtils2.blend(normalColor, blendTargetColor, selectAnimProgress));
                // Width and height are both normalSize and the radius is half of that, so the
                // round rect is a circle centered on x = beat / unitWidth + leftPadding.
                pointRect.left = beat / unitWidth + leftPadding - normalSize / 2;
                pointRect.top = normalTop + currentHeight;
                pointRect.right = beat / unitWidth + leftPadding + normalSize / 2;
                pointRect.bottom = normalTop + normalSize + currentHeight;
                float radius = (pointRect.bottom - pointRect.top) / 2;
                canvas.drawRoundRect(pointRect, radius, radius, paint);
            } else {
                paint.setColor(normalColor);
                pointRect.left = beat / unitWidth + leftPadding - normalSize / 2;
                pointRect.top = normalTop + currentHeight;
                pointRect.right = beat / unitWidth + leftPadding + normalSize / 2;
                pointRect.bottom = normalTop + normalSize + currentHeight;
                float radius = (pointRect.bottom - pointRect.top) / 2;
                canvas.drawRoundRect(pointRect, radius, radius, paint);
            }

        }

        //绘制选中音符状态：外边
        if (selectStatePoint != null) {
            // Drawn after the loop so the enlarged selected beat overlaps its neighbours.
            drawSelectedPoint(canvas, selectStatePoint, selectAnimProgress);
        }
    }

    /**
     * Outer and inner shapes share one center: outer 1.5 + 10/2, inner 3 + 7/2 and a normal dot 4
     * + 5/2 all give 6.5dp below currentHeight.
     */
    private void drawSelectedPoint(Canvas canvas, Long selectStatePoint, float animProgress) {
        paint.setColor(ColorUtils2.blend(normalColor, outerTargetColor, animProgress));
        pointRect.left = selectStatePoint / unitWidth + leftPadding - outerSize / 2;
        pointRect.top = outerTop + currentHeight;
        pointRect.right = selectStatePoint / unitWidth + leftPadding + outerSize / 2;
        pointRect.bottom = outerTop + outerSize + currentHeight;
        float selectedRadius = (pointRect.bottom - pointRect.top) / 2;
        canvas.drawRoundRect(pointRect, selectedRadius, selectedRadius, paint);

        //绘制选中音符状态：内部
        paint.setColor(ColorUtils2.blend(normalColor, innerTargetColor, animProgress));
        pointRect.left = selectStatePoint / unitWidth + leftPadding - innerSize / 2;
        pointRect.top = innerTop +  currentHeight;
        pointRect.right = selectStatePoint / unitWidth + leftPadding + innerSize / 2;
        pointRect.bottom = innerTop + innerSize  + currentHeight;
        float radius = (pointRect.bottom - pointRect.top) / 2;
        canvas.drawRoundRect(pointRect, radius, radius, paint);
    }

    /**
     * Pixel offset of a beat from half the screen width, given the current startX. Example: startX
     * -500, leftPadding 0, trimEnd 0, time 10000, unitWidth 10 and screenWidth 1080 give -500 +
     * 1000 - 540 = -40.
     */
    private float timeToX(float time) {
        return startX + leftPadding
                + (time - music.trimEnd) / unitWidth
                - screenWidth / 2;
    }

    //如果在一个音符容忍半径，则展示选中样式
    private Long findNearestBeat() {
        // Nothing is selectable until selecting is on and the select animation has reached 1.
        if (selectAnimProgress < 1 || !selecting) {
            return null;
        }
        //如果恰好跳到一个节点的位置
        if (music.beats.contains(startTime)
                && startTime >= music.trimEnd && startTime <= music.trimEnd + music.length) {
            return startTime;
        }
        List<Long> beats = music.beats;
        //query nearly point
        Long nearest = null;
        Float distance = null;
        // Keeps the closest in-range beat that is under normalSize pixels away. It stops at the
        // first candidate within tolerance that is not closer than the best so far, so later beats
        // are not examined, and ties keep the earlier beat.
        for (Long beat : beats) {
            if (beat < music.trimEnd || beat > music.trimEnd + music.length) {
                continue;
            }

            float distance0 = Math.abs(timeToX(beat));
            if (distance0 < normalSize) {
                if (distance == null) {
                    distance = distance0;
                    nearest = beat;
                } else {
                    if (distance0 < distance) {
                        distance = distance0;
                        nearest = beat;
                    } else {
                        break;
                    }
                }
            }
        }
        return nearest;
    }

    public void setSelecting(boolean selecting) {
        this.selecting = selecting;

        if (selecting) {//进入选中状态
            // selectedPoint is only updated when a callback is set, and it is null whenever the
            // select animation has not reached 1.
            Long nearsetPoint = findNearestBeat();
            if (callback != null) {
                callback.onPointChanged(selectedPoint, nearsetPoint);
                selectedPoint = nearsetPoint;
            }
        } else {
            //退出选中状态
            selectedPoint = null;
        }
        invalidate();
    }

    @Override
    public void setStartPosition(float startX, long startTime) {
        super.setStartPosition(startX, startTime);
        //选中状态，实时监测自己的位置

        Long nearsetPoint = findNearestBeat();
        boolean needPostInvalidate = false;
        //当前刚好达到了某一个音符
        if (nearsetPoint == null) {
            if (selectedPoint != null) {
                //需要做一下取消操作
                if (callback != null) {
                    callback.onPointChanged(selectedPoint, null);
                }
                selectedPoint = null;
                needPostInvalidate = true;
            }
        } else if (!nearsetPoint.equals(selectedPoint)) {
            if (callback != null) {
                callback.onPointChanged(selectedPoint, nearsetPoint);
            }
            selectedPoint = nearsetPoint;
            needPostInvalidate = true;
        }

        if (needPostInvalidate) {
            invalidate();
        }
    }

    /**
     * Vertical offset added to the top of every dot.
     */
    public void setCurrentHeight(float height) {
        this.currentHeight = height;
        invalidate();
    }

    /**
     * Unlike setStartPosition, this always notifies the callback and redraws, even when the
     * nearest beat is unchanged.
     */
    public void refreshSelection() {
        Long nearsetPoint = findNearestBeat();
        if (callback != null) {
            callback.onPointChanged(selectedPoint, nearsetPoint);
        }
        selectedPoint = nearsetPoint;
        invalidate();
    }

    /**
     * Either argument may be null: old when nothing was selected, now when the selection is
     * cleared.
     */
    public interface MusicPointCallback {
        /**
         * 选中的音符由 old 变为 now
         */
        void onPointChanged(Long old, Long now);
    }
}
