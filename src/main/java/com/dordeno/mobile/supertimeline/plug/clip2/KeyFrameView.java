/*
 * Draws the key frames of one track (a TrackBean) and tracks which key frame of the current
 * KeyFrameType is selected. Frames of other types are drawn under a dark shadow, and frames of the
 * current type are drawn above it. setKeyFrameType or commitSelectedKeyFrame must run first to
 * load the icons and turn the view on; until then onDraw draws nothing. setStartPosition,
 * setKeyFrameActive, setKeyFrameType and commitSelectedKeyFrame all find the frame nearest the
 * playhead with findNearestKeyFrame. They report the old and new selection through
 * KeyFrameListener.onKeyFrameChanged.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameIcons;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.ArrayList;
import java.util.List;

public class KeyFrameView extends BasePlugView {
    public static final String TAG = KeyFrameView.class.getSimpleName();
    //<editor-fold desc="核心变量">
    private KeyFrameListener listener;

    /**
     * 控件是否显示
     */
    private boolean active = false;
    //</editor-fold>

    //<editor-fold desc="数据变量">
    /**
     * 以相对时间表示，0代表轨道起始
     */
    private Long selectedKeyFramePoint = null;

    /**
     * Relative point of the long-pressed key frame, or -1 for none. A current-type frame at this
     * point is left out of the normal and selected passes in onDraw and is drawn once with the dim
     * icon instead.
     */
    private long longClickPoint = -1;
    //</editor-fold>

    //<editor-fold desc="绘制相关">
    private Paint keyFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final float density;

    private KeyFrameType keyFrameType = KeyFrameType.UNKNOWN;

    private Bitmap keyFrameBitmap;
    private Bitmap selectedKeyFrameBitmap;
    private int bitmapWidth;
    private int bitmapHeight;

    /**
     * findNearestKeyFrame returns null while this is below 1, so nothing gets selected until the
     * selection animation has reached its end.
     */
    private float selectAnimFraction;

    /**
     * 上下方预留给绘制霓虹框留的白色边框宽度
     */
    protected float framePadding = DisplayUtils.dpToPx(getContext(), 2);

    /**
     * 轨道
     */
    private TrackBean clipBean;

    private float viewHeight;

    /**
     * 判定触摸范围
     */
    private int hitRange;
    //</editor-fold>

    public KeyFrameView(Context context, TrackBean clipBean, float viewHeight, ViewProvider viewProvider) {
        super(context, viewProvider);
        this.density = DisplayUtils.getScreenWidth(context);
        this.clipBean = clipBean;
        this.viewHeight = viewHeight;

        shadowPaint.setColor(ContextCompat.getColor(context, R.color.opacity_6_black));
    }

    public void setTimeLinePopListener(KeyFrameListener keyFrameListener) {
        this.listener = keyFrameListener;
    }

    /**
     * 计算期望宽带
     *
     * @return hopeWidth
     */
    @Override
    protected float calcHopeWidth() {
        // Converts the track length from time into pixels. onDraw and getKeyFramesAt use the same
        // division for frame points, so a point equal to the length lands on the right edge.
        return clipBean.length / unitWidth;
    }

    /**
     * 计算期望高度
     *
     * @return hopeHeight
     */
    @Override
    protected float calcHopeHeight() {
        return viewHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both bitmaps are null until loadBitmaps runs, and bitmapWidth and bitmapHeight are still
        // 0 until then, so drawing is skipped.
        if (!active || keyFrameBitmap == null || selectedKeyFrameBitmap == null) {
            return;
        }
        List<KeyFrameBean> keyFrames = clipBean.keyFrames;
        //画其他类型的关键帧
        Long selectedPoint = null;
        // Holds the current-type frame under a long press. It is drawn with the dim icon before
        // the shadow, so the shadow darkens it too.
        KeyFrameBean dim = null;
        for (KeyFrameBean frame : keyFrames) {
            if (frame == null) {
                continue;
            }
            if ((frame.type == keyFrameType)) {
                if (frame.point == longClickPoint) {
                    dim = frame;
                }
                continue;
            }
            // Centres the icon on the frame's x position. Example: point 1000, unitWidth 10 and
            // bitmapWidth 40 give 100 - 20 = 80. The icon is also centred vertically in
            // viewHeight.
            float leftPos = frame.point / unitWidth - bitmapWidth / 2f;
            float topPos = (viewHeight - bitmapHeight) / 2f;
            canvas.drawBitmap(getTimeline().getBitmapCache().getBitmap(KeyFrameIcons.getIconRes(frame.type, false)), leftPos, topPos, keyFramePaint);
        }
        if (dim != null) {
            float leftPos = dim.point / unitWidth - bitmapWidth / 2f;
            float topPos = (viewHeight - bitmapHeight) / 2f;
            canvas.drawBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_keyframe_dim), leftPos, topPos, keyFramePaint);
        }

        //画阴影 阴影覆盖掉没选中的bitmap
        canvas.drawRect(0, framePadding, hopeWidth, viewHeight - framePadding, shadowPaint);
        // Second pass, drawn after the shadow, so current-type frames stay bright while other
        // types stay shaded.
        for (KeyFrameBean frame : keyFrames) {
            if (frame == null || frame.type != keyFrameType) {
                continue;
            }
            if (frame.point == longClickPoint) {
                continue;
            }
            // The selected frame is only remembered here. It is drawn after the loop so that it
            // sits on top of any overlapping unselected icons.
            if (selectedKeyFramePoint != null && selectedKeyFramePoint.equals(frame.point)) {
                selectedPoint = selectedKeyFramePoint;
            } else {
                //画未选中的
                float leftPos = frame.point / unitWidth - bitmapWidth / 2f;
                float topPos = (viewHeight - bitmapHeight) / 2f;
                canvas.drawBitmap(keyFrameBitmap, leftPos, topPos, keyFramePaint);
            }
        }
        if (selectedPoint != null && !selectedPoint.equals(longClickPoint)) {
            //画选中的
            float leftPos = selectedPoint / unitWidth - bitmapWidth / 2f;
            float topPos = (viewHeight - bitmapHeight) / 2f;
            canvas.drawBitmap(selectedKeyFrameBitmap, leftPos, topPos, keyFramePaint);
        }
    }

    /**
     * 提交 Timeline确认更改关键帧
     */
    public void commitSelectedKeyFrame() {
        // The listener receives the previous selection and the new one, which can be null when no
        // frame of this type is within range.
        Long frame = findNearestKeyFrame();
        if (listener != null) {
            listener.onKeyFrameChanged(selectedKeyFramePoint, frame, keyFrameType);
        }
        selectedKeyFramePoint = frame;
        // Reloads the icons for the current type, so this is also a way to prepare the bitmaps
        // before the first draw.
        loadBitmaps();
        invalidate();
    }

    public void setLongClickPoint(long longClickPoint) {
        this.longClickPoint = longClickPoint;
        // Setting -1 to clear the long press does not redraw, so the dim icon stays until the next
        // invalidate.
        if (this.longClickPoint >= 0) {
            invalidate();
        }
    }

    public long getLongClickPoint() {
        return longClickPoint;
    }

    public KeyFrameType getKeyFrameType() {
        return this.keyFrameType;
    }

    /**
     * 查找某一段距离内的关键帧，返回该关键帧
     */
    private Long findNearestKeyFrame() {
        // Returns null while the view is inactive or the select animation is unfinished. Every
        // caller then treats that as "no selection".
        if (selectAnimFraction < 1 || !active) {
            return null;
        }
        List<KeyFrameBean> keyFrames = clipBean.keyFrames;
        long startTime = clipBean.startTime;
        //先检查有没有重合了的，如果有重合直接返回重合
        if (KeyFrameIcons.containsKeyFrame(keyFrames, this.startTime - startTime, keyFrameType)) {
            // Points are relative to the clip start. Example: this.startTime 1500 and startTime 1000
            // give offset 500.
            return this.startTime - startTime;
        }

        // Playhead offset relative to the clip start, the same unit as KeyFrameBean.point.
        long totalDiff = this.startTime - startTime;
        Long point = null;
        Long diffResult = null;
        for (KeyFrameBean frame : keyFrames) {
            if (frame == null || frame.type != keyFrameType) {
                continue;
            }
            long p = frame.point;
            long diff = Math.abs(p - totalDiff);
            // Only frames of the current type closer than 33 time units count. Example: with
            // totalDiff 500, the points 480, 510 and 530 give diffs 20, 10 and 30, so 510 wins.
            if (diff >= 33) {
                continue;
            }
            if (point == null) {
                point = p;
                diffResult = diff;
            } else if (diff < diffResult) {
                point = p;
                diffResult = diff;
            } else {
                // Stops at the first in-range frame that is no closer than the best so far. In the
                // example above, 530 ends the loop with 510 chosen.
                break;
            }
        }
        return point;
    }

    /**
     * 是否处于活跃状态，activeStatus 代表开启或者关闭
     */
    public void setKeyFrameActive(boolean activeStatus) {
        if (activeStatus == active) {
            return;
        }
        active = activeStatus;
        if (active) {
            // When turning on, the nearest frame becomes the selection. It is stored only inside
            // the listener branch.
            Long keyFrame = findNearestKeyFrame();
            if (listener != null) {
                listener.onKeyFrameChanged(selectedKeyFramePoint, keyFrame, keyFrameType);
                selectedKeyFramePoint = keyFrame;
            }
        } else {
            // Turning off clears the selection without calling the listener.
            selectedKeyFramePoint = null;
        }
        invalidate();
    }

    /**
     * 设定关键帧图标
     */
    public void setKeyFrameType(KeyFrameType keyFrameType) {
        // Re-selecting the same type is a no-op only while active. A call with the same type while
        // inactive reactivates the view and reloads the icons.
        if (keyFrameType == this.keyFrameType && active) {
            return;
        }
        active = true;
        this.keyFrameType = keyFrameType;
        // The selection is cleared before the search, so the listener always gets null as the
        // previous point after a type change.
        selectedKeyFramePoint = null;
        // 切换关键帧类型的时候也要及时更新界面的数据
        Long keyFrame = findNearestKeyFrame();
        if (listener != null) {
            listener.onKeyFrameChanged(selectedKeyFramePoint, keyFrame, keyFrameType);
            selectedKeyFramePoint = keyFrame;
        }
        loadBitmaps();
        invalidate();
    }

    private void loadBitmaps() {
        // Both icons come from the timeline's bitmap cache by type, with the second argument
        // choosing the selected variant. The unselected icon sets the size used for layout and hit
        // testing.
        keyFrameBitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameIcons.getIconRes(keyFrameType, false));
        selectedKeyFrameBitmap = getTimeline().getBitmapCache().getBitmap(KeyFrameIcons.getIconRes(keyFrameType, true));
        bitmapHeight = keyFrameBitmap.getHeight();
        bitmapWidth = keyFrameBitmap.getWidth();
        //画布点击检测范围 减了几个像素
        hitRange = bitmapWidth / 2 - 5;
    }

    @Override
    public void setStartPosition(float startPosX, long time) {
        super.setStartPosition(startPosX, time);
        // Runs after super has updated startTime, so the search uses the new playhead. The
        // listener and redraw fire only when the found frame differs from the stored selection.
        Long found = findNearestKeyFrame();
        boolean invalidate = false;
        if (found == null) {
            if (selectedKeyFramePoint != null) {
                if (listener != null) {
                    listener.onKeyFrameChanged(selectedKeyFramePoint, null, keyFrameType);
                }
                selectedKeyFramePoint = null;
                invalidate = true;
            }
        } else {
            if (!found.equals(selectedKeyFramePoint)) {
                if (listener != null) {
                    listener.onKeyFrameChanged(selectedKeyFramePoint, found, keyFrameType);
                }
                selectedKeyFramePoint = found;
                invalidate = true;
            }
        }
        if (invalidate) {
            invalidate();
        }
    }

    public void setSelectAnimF(float animF) {
        this.selectAnimFraction = animF;
    }

    /**
     * 此方法只检测与当前关键帧类型相符的点
     *
     * @param xPos         绝对坐标
     * @return 与xPos左右hitRange距离以内的关键帧，轨道没有关键帧则返回null
     */
    public List<KeyFrameBean> getKeyFramesAt(float xPos, float yPos) {
        // Returns null for a track with no key frames. Otherwise it returns a list, which is empty
        // when nothing of the current type is within hitRange.
        if (clipBean.keyFrames == null || clipBean.keyFrames.size() == 0) {
            return null;
        }
        List<KeyFrameBean> frames = new ArrayList<>();
        for (KeyFrameBean frame : clipBean.keyFrames) {
            if (frame == null || frame.type != this.keyFrameType) {
                continue;
            }
            // Measures the distance in pixels from xPos and truncates it to an int. Example: with
            // hitRange 15, a frame at x 100 matches for xPos from 85.5 to 114.5.
            int distance = (int) (frame.point / unitWidth - xPos);
            if (Math.abs(distance) < hitRange) {
                frames.add(frame);
            }
        }
        return frames;
    }


    /**
     * 是否处于活跃状态
     */
    public boolean isActive() {
        return active;
    }
}
