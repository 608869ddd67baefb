/*
 * Draws one clip's keyframes as icons over a shaded band and tracks which keyframe lies near the
 * timeline's current time. Keyframe times in cutPoints become x positions by dividing them by
 * unitWidth. setSelectAnimF controls visibility. Selection is searched only at full progress with
 * animation enabled; changes are reported to the ClipEventListener and drawn with the selected
 * icon. findKeyframesAt maps a touch x back to keyframe times.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class KeyframeView extends BasePlugView {
    public static final String TAG = KeyframeView.class.getSimpleName();

    private float viewHeight;

    private Bitmap normalBitmap;
    private Bitmap selectedBitmap;
    private Bitmap dimBitmap;

    // 图片宽高
    private int bitmapWidth;
    private int bitmapHeight;

    private float selectAnimProgress;
    private boolean selectAnimEnabled = true;

    private Long selectedTime = null;

    // 长按点击的关键帧时间戳位置
    // -1表示不显示
    private long longClickPoint = -1L;

    private Paint bitmapPaint = new Paint();
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private ClipBean keyframeBean;
    private ClipEventListener keyframeListener;

    protected float shadowMargin = DisplayUtils.dpToPx(getContext(), 2);

    // 关键帧点击判断范围
    private int hitRange;

    private final float density;

    public KeyframeView(Context context, ClipBean keyframeBean, ViewProvider viewProvider, float viewHeight) {
        super(context, viewProvider);

        density = DisplayUtils.getScreenWidth(context);
        this.keyframeBean = keyframeBean;
        this.viewHeight = viewHeight;
        normalBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_n);

        bitmapHeight = normalBitmap.getHeight();
        bitmapWidth = normalBitmap.getWidth();
        // Touch tolerance in pixels, five less than half the icon width; a 30-pixel icon gives 10.
        hitRange = bitmapWidth / 2 - 5;

        selectedBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_p);
        dimBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_dim);

        setWillNotDraw(false);
        shadowPaint.setColor(ContextCompat.getColor(context, R.color.opacity_5_black));
    }

    @Override
    protected float calcHopeWidth() {
        return keyframeBean.length / unitWidth;
    }

    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Nothing is drawn when selection is disabled and the animation sits at zero.
        if (!selectAnimEnabled && selectAnimProgress == 0) {
            return;
        }
        List<Long> pointList = keyframeBean.cutPoints;
        Long selectedPosition = null;
        canvas.drawRect(0, shadowMargin, hopeWidth, viewHeight - shadowMargin, shadowPaint);

        // Each icon is centered on its keyframe's x and centered vertically; e.g. time 500,
        // unitWidth 5 and a 20-pixel icon give x 90. The long-pressed keyframe gets the dim icon,
        // and the selected one is skipped here and drawn after the loop so it lies on top of its
        // neighbours.
        for (Long i : pointList) {

            if (longClickPoint == i) {
                float pointX = (i) / unitWidth - bitmapWidth / 2.0f;
                float pointY = (viewHeight - bitmapHeight) / 2.0f;
                canvas.drawBitmap(dimBitmap, pointX, pointY, bitmapPaint);
                continue;
            }

            if (selectedTime != null && selectedTime.equals(i)) {
                selectedPosition = selectedTime;
                continue;
            }
            float pointX = (i) / unitWidth - bitmapWidth / 2.0f;
            float pointY = (viewHeight - bitmapHeight) / 2.0f;
            canvas.drawBitmap(normalBitmap, pointX, pointY, bitmapPaint);
        }

        if (selectedPosition != null) {
            float pointX = (selectedPosition) / unitWidth - bitmapWidth / 2.0f;
            float pointY = (viewHeight - bitmapHeight) / 2.0f;
            canvas.drawBitmap(selectedBitmap, pointX, pointY, bitmapPaint);
        }

    }

    public void refreshSelection() {
        // Notifies the listener with the old and new selection even when they are equal, unlike
        // setStartPosition, which reports only changes.
        setVisibility(selectAnimProgress == 0.0f ? GONE : VISIBLE);
        Long newTime = findNearestKeyframe();
        if (keyframeListener != null) {
            keyframeListener.onRangeChanged(selectedTime, newTime);
        }
        selectedTime = newTime;

        // While hidden, the selection is still updated but no redraw is requested.
        if (selectAnimProgress == 0) {
            return;
        }

        invalidate();

    }

    /**
     * 查找距离当前时间最近的关键帧所在的时间
     * 如果当前时间距离附近的关键帧差距达到33，则不算
     */
    private Long findNearestKeyframe() {
        // A selection exists only once the animation reaches progress 1 or more and is enabled.
        if (selectAnimProgress < 1.0f || !selectAnimEnabled) {
            return null;
        }

        List<Long> pointList = keyframeBean.cutPoints;
        long startTime = keyframeBean.startTime;
        long tempTime = 0;
        Long pointPosition = null;

        // this.startTime is inherited from BasePlugView; subtracting the clip's start puts it on
        // the same time base that onDraw uses for cutPoints.
        long currentTime = this.startTime - startTime;
        if (keyframeBean.cutPoints.contains(currentTime)) {
            return currentTime;
        }

        // Keeps the closest point under 33 away and stops at the first in-range point that is no
        // closer than the best so far; e.g. current time 100 with points 80, 95 and 110 gives
        // distances 20, 5 and 10, so 95 is returned. With no point in range the result is null.
        for (Long i : pointList) {
            long diff = Math.abs(i - currentTime);
            if (diff < 33) {
                if (pointPosition == null) {
                    tempTime = diff;
                    pointPosition = i;
                } else if (diff < tempTime) {
                    tempTime = diff;
                    pointPosition = i;
                } else {
                    break;
                }
            }
        }
        return pointPosition;

    }

    @Override
    public void setStartPosition(float startLocation, long startTime) {
        super.setStartPosition(startLocation, startTime);
        Long newKeyframeTime = findNearestKeyframe();
        boolean needUpdate = false;
        // The listener fires and a redraw is requested only when the selected time actually
        // changes, including a change to null.
        if (newKeyframeTime == null) {
            if (selectedTime != null) {
                if (keyframeListener != null) {
                    keyframeListener.onRangeChanged(selectedTime, null);
                }
                selectedTime = null;
                needUpdate = true;
            }
        } else if (!newKeyframeTime.equals(selectedTime)) {
            if (keyframeListener != null) {
                keyframeListener.onRangeChanged(selectedTime, newKeyframeTime);
            }
            selectedTime = newKeyframeTime;
            needUpdate = true;
        }

        if (needUpdate) {
            invalidate();
        }

    }

    public void setSelectAnimF(float f) {
        selectAnimProgress = f;
        // Progress 0 hides the view with GONE, so it takes no layout space; any other value shows
        // it.
        setVisibility(selectAnimProgress == 0.0f ? GONE : VISIBLE);
        invalidate();
    }

    public boolean isSelectAnimating() {
        return selectAnimProgress != 0;
    }

    public void setLongClickPoint(long longTime) {
        // A negative value such as the default -1 means no long-pressed keyframe; only
        // non-negative values request a redraw.
        this.longClickPoint = longTime;
        if (longTime >= 0) {
            invalidate();
        }
    }

    public long getLongClickPoint() {
        return this.longClickPoint;
    }

    //有可能没找到 时间戳
    public List<Long> findKeyframesAt(float x, float y) {
        List<Long> pointList = keyframeBean.cutPoints;
        // Returns null when the clip has no keyframes, and an empty list when none lies within
        // hitRange of x.
        if (pointList == null || pointList.size() == 0) {
            return null;
        }
        List<Long> targetList = new ArrayList<>();

        for (Long i : pointList) {
            // This is the pixel distance between the keyframe and the touch x, truncated toward
            // zero before the comparison.
            int pointX = (int) ((i) / unitWidth - x);
            if (Math.abs(pointX) < hitRange) {
                targetList.add(i);
            }
        }

        return targetList;
    }

    public void setTimeLinePopListener(ClipEventListener timeLinePopListener) {
        this.keyframeListener = timeLinePopListener;
    }

}
