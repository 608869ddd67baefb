/*
 * Draws a video segment as a row of thumbnails sampled along source time and shifted left by
 * trimEnd converted to pixels, with a mute icon when the bean is muted. updateHopeSize and
 * setStartPosition feed updateIndexes, which keeps the screen-wide page under the view centre and
 * its neighbours in indexes. onDraw draws only the cells of those pages. updateHopeSize must run
 * before maxIndex matters, since it is 0 until then. onThumbnailUpdated schedules a redraw when
 * the manager reports new thumbnails.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.LinkedList;

public class VideoClipView extends BaseClipView implements ThumbnailManager.ThumbnailListener {
    private VideoBean bean;
    private TimeLineBeanData timeLineBean;
    private ThumbnailManager thumbnailManager;
    private Matrix matrix = new Matrix();
    private Bitmap muteIcon;
    private int muteIconWidth;
    private int maxIndex;
    private Path clipPath = new Path();
    protected RectF clipRect = new RectF();
    private int currentIndex = -9999;
    private LinkedList<Integer> indexes = new LinkedList<>();

    public VideoClipView(Context context, VideoBean videoClipView, float hopeHeight2, ViewProvider viewProvider) {
        super(context, videoClipView, hopeHeight2, viewProvider);
        this.bean = videoClipView;
        this.thumbnailManager = getTimeline().getThumbnailLoader();
        thumbnailManager.addListener(this);
        init();
    }

    private void init() {
        // The icon width is cached so onDraw can skip the icon on clips no wider than it.
        muteIcon = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_mute);
        muteIconWidth = muteIcon.getWidth();
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        // Pages needed to cover the clip, rounded up, then a forced rebuild because the neighbours
        // depend on this count.
        maxIndex = (int) Math.ceil(hopeWidth / parentWidth);
        updateIndexes(true);
    }

    @Override
    public void setStartPosition(float startX, long startTimestamp) {
        super.setStartPosition(startX, startTimestamp);
        updateIndexes(false);
    }

    // Keeps the screen-wide page in view and its neighbours for drawing
    private void updateIndexes(boolean forced) {
        // Page under the parent's centre; parentWidth 1000 and startX 300 give floor(200 / 1000) =
        // 0.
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
        canvas.clipRect(clipRect);

        // trimEnd in pixels: 2000 / 10 = 200.
        float offsetX = bean.trimEnd * 1f / unitWidth;
        float perScreenTime = itemWidth * unitWidth;

        for (Integer index : indexes) {
            float offsetStartX = index * parentWidth;
            // Cell range shifted by offsetX with one spare cell per side; page 0, itemWidth 100
            // and offsetX 200 give cells 1 to 12.
            int startIndex = (int) Math.ceil((offsetStartX + offsetX - itemWidth) / itemWidth);
            if (startIndex < 0) {
                startIndex = 0;
            }
            int endIndex = (int) Math.floor((offsetStartX + parentWidth + offsetX) / itemWidth);
            for (int i = startIndex; i <= endIndex; i++) {
                // Middle of cell i in source time. With perScreenTime 1000, cell 2 samples 2500,
                // clamped below trimStart.
                long time = (long) (i * perScreenTime + (perScreenTime / 2f));

                if (time >= bean.trimStart) {
                    time = bean.trimStart - 1;
                }
                // Cells are laid out from source time 0 and pulled left by offsetX, so cell 2
                // starts at x 0 and cell 1 at -100, where the clip cuts it.
                float positionX = i * itemWidth - offsetX;
                if (positionX > getHopeWidth() || positionX + itemWidth < 0) {
                    continue;
                }

                Bitmap bitmap = thumbnailManager.getBitmap(this, time);
                if (bitmap == null || bitmap.isRecycled()) {
                    continue;
                }
                // Scaled so height equals itemWidth, pivoting at the cell's top-left.
                float scaleSize = itemWidth / bitmap.getHeight();
                matrix.reset();
                matrix.setTranslate(positionX, topMargin);
                matrix.postScale(scaleSize, scaleSize, positionX, topMargin);
                canvas.drawBitmap(bitmap, matrix, paint);
            }
        }

        canvas.restore();

        // Drawn after restore, so the icon sits at the bottom-left, outside the thumbnail clip.
        if (bean.muted && getHopeWidth() > muteIconWidth) {
            canvas.drawBitmap(muteIcon, 0, getHopeHeight() - muteIcon.getHeight(), paint);
        }
    }

    @Override
    public long getTotalTime() {
        return bean.trimStart;
    }

    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        // Created once and cached, tagging thumbnail requests with Video mode.
        if (timeLineBean == null) {
            timeLineBean = new TimeLineBeanData(bean.filePath,
                    BitMapPoolMode.Video,
                    bean.engineId, bean.getTrackType(), bean.type, false);
        }
        return timeLineBean;
    }

    @Override
    public void onThumbnailUpdated() {
        postInvalidate();
    }

    public VideoBean getBean() {
        return bean;
    }

    @Override
    public boolean isReversed() {
        return false;
    }
}
