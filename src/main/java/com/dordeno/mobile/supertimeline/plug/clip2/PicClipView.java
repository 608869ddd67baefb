/*
 * Draws a picture segment by repeating one thumbnail, fetched from the ThumbnailManager at time 0,
 * across cells itemWidth wide. updateHopeSize and setStartPosition feed updateIndexes, which keeps
 * in indexes the screen-wide page under the view centre and its neighbours. onDraw draws only the
 * cells of those pages. updateHopeSize must run first, since maxIndex stays 0 until then and
 * limits the right neighbour. Redraws are scheduled when the manager reports new thumbnails.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.LinkedList;

public class PicClipView extends BaseClipView implements ThumbnailManager.ThumbnailListener {
    private PicBean bean;
    private TimeLineBeanData timeLineBean;
    private ThumbnailManager thumbnailManager;
    private Matrix matrix = new Matrix();
    private int maxIndex;
    private Path clipPath = new Path();
    protected RectF clipRect = new RectF();
    private int currentIndex = -9999;
    private LinkedList<Integer> indexes = new LinkedList<>();

    public PicClipView(Context context, PicBean bean, float hopeHeight2, ViewProvider viewProvider) {
        super(context, bean, hopeHeight2, viewProvider);
        this.bean = bean;
        this.thumbnailManager = viewProvider.getThumbnailLoader();
        thumbnailManager.addListener(this);
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        // Number of parent-wide pages, rounded up; 1500 px on a 1000 px parent gives 2.
        maxIndex = (int) Math.ceil(hopeWidth / parentWidth);
        // The rebuild is forced because a changed maxIndex can alter the neighbours without moving
        // the page.
        updateIndexes(true);
    }

    @Override
    public void setStartPosition(float startX, long startTimestamp) {
        super.setStartPosition(startX, startTimestamp);
        updateIndexes(false);
    }

    // Keeps the screen-wide page in view and its neighbours for drawing
    private void updateIndexes(boolean forced) {
        // With parentWidth 1000 and startX 0, floor(500 / 1000) = 0, so indexes holds page 0, plus
        // page 1 if maxIndex exceeds 1.
        int newIndex = (int) Math.floor((parentWidth / 2f - startX) / parentWidth);
        if (currentIndex != newIndex || forced) {
            currentIndex = newIndex;
            indexes.clear();
            if (currentIndex - 1 >= 0) {
                indexes.add(currentIndex - 1);
            }
            indexes.add(currentIndex);
            if (currentIndex + 1 < maxIndex && currentIndex + 1 >= 0) {
                indexes.add(currentIndex + 1);
            }
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.save();

        clipPath.reset();
        clipRect.left = 0;
        clipRect.top = topMargin;
        clipRect.right = getHopeWidth();
        clipRect.bottom = clipBottom;
        // Thumbnails are cut to the strip from topMargin to clipBottom and to the clip's width.
        canvas.clipRect(clipRect);

        for (Integer index : indexes) {
            float offsetStartX = index * parentWidth;
            // Adds one extra cell on each side of the page; itemWidth 100 and page 0 give cells 0
            // (raised from -1) to 10.
            int startIndex = (int) Math.ceil((offsetStartX - itemWidth) / itemWidth);
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = (int) Math.floor((offsetStartX + parentWidth) / itemWidth);
            for (int i = startIndex; i <= endIndex; i++) {
                float positionX = i * itemWidth;
                if (positionX > getHopeWidth() || positionX + itemWidth < 0) {
                    continue;
                }
                // Each cell asks for time 0, so one image repeats along the strip.
                Bitmap bitmap = thumbnailManager.getBitmap(this, 0);
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                // Scaled so the bitmap height equals itemWidth, with width in proportion, anchored
                // at the cell's top-left.
                float scaleSize = itemWidth / bitmap.getHeight();
                matrix.reset();
                matrix.setTranslate(positionX, topMargin);
                matrix.postScale(scaleSize, scaleSize, positionX, topMargin);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        canvas.restore();
    }

    @Override
    public long getTotalTime() {
        return 0;
    }

    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        // Created on first use and cached, tagging requests with Pic mode.
        if (timeLineBean == null) {
            timeLineBean = new TimeLineBeanData(bean.filePath,
                    BitMapPoolMode.Pic,
                    bean.engineId, bean.getTrackType(), bean.type, false);
        }
        return timeLineBean;
    }

    @Override
    public void onThumbnailUpdated() {
        postInvalidate();
    }

    public PicBean getBean() {
        return bean;
    }

    @Override
    public boolean isReversed() {
        return false;
    }
}
