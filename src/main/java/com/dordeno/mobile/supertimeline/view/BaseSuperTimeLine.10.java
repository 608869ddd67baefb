package com.dordeno.mobile.supertimeline.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.SparseArray;
import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.plug.LayoutConfig;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.LinkedList;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;

public class BaseSuperTimeLine extends MyScrollView {

    protected long currentTime;
    protected BitmapProvider bitmapProvider2;
    protected ItemManager itemManager;
    private LayoutConfig layoutConfig;
    protected TrackItem selectedItem;
    protected int deleteIconTop = (int) DisplayUtils.dpToPx(getContext(), 196.0F);
    protected float scrollOffset = 0.0F;
    /**
     * Default scale is 1500 time units across 52dp; at a 3x density, 52dp is 156px, so about 9.6
     * units per pixel.
     */
    protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52.0F);

    //region 播放时间游标游标
    class PlayheadCursor {
        RectF cursorHead = new RectF();

        RectF cursorLine = new RectF();


        //绘制画笔
        Paint paint;
        //绘制线的宽度
        float lineWidth;
        //绘制线
        float lineTop;
        float lineLength;

        //绘制阴影画笔
        Paint shadowPaint;
        //阴影宽度
        float shadowWidth;
        float headTop;
        float headHeight;


        public void setTranslationY(float offsetY) {
        }

        PlayheadCursor() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);

            lineWidth = DisplayUtils.dpToPx(getContext(), 1.5F);
            lineTop = DisplayUtils.dpToPx(getContext(), 20);
            lineLength = DisplayUtils.dpToPx(getContext(), 180);
            paint.setStrokeWidth(lineWidth);
            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(0x80000000);
            shadowWidth = DisplayUtils.dpToPx(getContext(), 2.5F);


            headTop = DisplayUtils.dpToPx(getContext(), 19.5F);
            headHeight = DisplayUtils.dpToPx(getContext(), 181);

            shadowPaint.setStrokeWidth(lineWidth);
        }


        void onDraw(Canvas canvas) {
            // Adding getScrollX() keeps the cursor at the horizontal centre of the visible area,
            // not of the content.
            cursorLine.left = getWidth() / 2 + getScrollX() - lineWidth / 2.0F;
            cursorLine.top = lineTop;
            cursorLine.right = getWidth() / 2 + getScrollX() + lineWidth / 2.0F;
            cursorLine.bottom = lineTop + lineLength;

            cursorHead.left = getWidth() / 2 + getScrollX() - shadowWidth / 2.0F;
            // The head is 1dp taller than the line, so it sticks out 0.5dp above (19.5 - 0.5 =
            // 19dp) and extends to 200.5dp at the bottom.
            cursorHead.top = headTop - (headHeight - lineLength) / 2.0f;
            cursorHead.right = getWidth() / 2 + getScrollX() + shadowWidth / 2.0F;
            cursorHead.bottom = headTop + headHeight;
            // The cursor is hidden whenever scrollOffset is non-zero, and DeleteIcon draws only
            // then, so the two never show together.
            if (scrollOffset != 0) {
                return;
            }

            canvas.drawRoundRect(cursorHead, shadowWidth / 2, shadowWidth / 2, shadowPaint);
            canvas.drawRoundRect(cursorLine, lineWidth / 2, lineWidth / 2, paint);

        }

        public void onTouchStart(MotionEvent event) {
        }

        public void onTouchEnd(MotionEvent event) {
        }
    }
    //endregion

    //region 删除icon
    class DeleteIcon {
        Matrix matrix;
        Paint paint;
        Bitmap deleteBitmap;
        float scale;


        public void setScale(float scale) {
            this.scale = scale;
            invalidate();
        }

        DeleteIcon() {
            matrix = new Matrix();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
            // bitmapProvider2 must be set before this icon is created.
            deleteBitmap = bitmapProvider2.getBitmap(R.drawable.super_timeline_delete_n);
        }


        void onDraw(Canvas canvas) {
            if (scrollOffset == 0) {
                return;
            }
            // scrollOffset is used as a 0..1 fade; 0.5 gives alpha 127.
            paint.setAlpha((int) (scrollOffset * 255));
            matrix.reset();
            matrix.postTranslate((getWidth() - deleteBitmap.getWidth()) / 2 + getScrollX(), deleteIconTop);
            // The scale is applied after the translate and pivots on the icon centre, so the icon
            // grows in place.
            matrix.postScale(scale, scale, getWidth() / 2 + getScrollX(), deleteIconTop + deleteBitmap.getHeight() / 2);
            canvas.drawBitmap(deleteBitmap, matrix, paint);
        }
    }
    //endregion

    //region item 管理
    //region item组
    static class ItemGroup {

        List<TrackBean> list = new LinkedList<>();
    }
    //endregion

    class ItemManager {


        void layoutLeaningItems() {
            for (TrackBean item : layerViews.keySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                // All start positions are updated first, because the second pass reads
                // isLeftInside.
                group.setStartPosition(group.getX() - getScrollX(), currentTime);
            }
            int leaningIndex = 0;
            // Groups that are left-inside get consecutive indices from 0, counted from the last
            // key down. All other groups get 0.
            for (TrackBean item : layerViews.descendingKeySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                if (group.isLeftInside()) {
                    group.setLeaningYOffsetIndex(leaningIndex++);
                } else {
                    group.setLeaningYOffsetIndex(0);
                }
            }


        }


        //region 更新各item的时间刻度
        void applyZoomToItems() {
            for (TrackBean item : layerViews.keySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                group.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            }

        }
        //endregion

        //region 根据手指的触摸位置，找到被触摸的item
        private TrackBean findItemAt(TrackBean init, MotionEvent event) {
            LabelPlugGroup initView = layerViews.get(init);
            if (initView != null) {
                // This shifts the caller's MotionEvent itself, so the caller sees the offset
                // coordinates afterwards.
                event.offsetLocation(initView.getLeft() - getScrollX(), initView.getTop());
            }

            // instanceof is false for null, so when nothing is selected the plain search below is
            // used.
            boolean ifSelectedMove = selectedItem instanceof TrackBean;

            if (ifSelectedMove) {
                TrackBean sub = ((TrackBean) selectedItem);
                LabelPlugGroup group = layerViews.get(sub);
                ifSelectedMove = group != null && group.isTouchOnSelectIcon(event, getScrollX());
            }

            // A touch on the selected item's icon goes to another overlapping item instead. Later
            // keys are collected first, then earlier ones. The last one collected wins, so an
            // earlier hit takes priority over a later one.
            if (ifSelectedMove) {
                SparseArray<TrackBean> temp = new SparseArray<>();
                int index = 0;
                TrackBean vs = (TrackBean) selectedItem;
                NavigableSet<TrackBean> set = itemManager.layerViews.tailMap(vs, false).navigableKeySet();
                for (TrackBean tempKey : set) {
                    if (tempKey == selectedItem) {
                        continue;
                    }
                    LabelPlugGroup group = itemManager.layerViews.get(tempKey);

                    if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                        temp.put(index++, tempKey);
                    }
                }

                Set<TrackBean> set2 = itemManager.layerViews.headMap(vs).keySet();
                for (TrackBean tempKey : set2) {
                    LabelPlugGroup group = itemManager.layerViews.get(tempKey);
                    if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                        temp.put(index++, tempKey);
                    }
                }

                if (temp.size() == 0) {
                    // No other item is under the touch, so the selection stays as it is.
                    return vs;
                } else {
                    return temp.get(temp.size() - 1);
                }

            }

            // Searching from the last key down means the last matching item wins.
            Set<TrackBean> mSet = itemManager.layerViews.descendingKeySet();
            for (TrackBean tempKey : mSet) {
                LabelPlugGroup group = itemManager.layerViews.get(tempKey);
                if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                    return tempKey;
                }
            }

            // Returns init even when nothing was hit.
            return init;
        }
        //endregion


    }
    //endregion


    public enum LayoutMode {
        Normal, Pop, Music
    }

}
