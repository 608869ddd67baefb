/*
 * Draws one clip on a timeline track as a row of thumbnail bitmaps, with selection decorations,
 * corner masks and labels on top, and turns touches on it into clip events for a ClipListener.
 * Width is the clip length divided by unitWidth plus a leftInset margin on each side, blended
 * toward a one-thumbnail width by sortAnim. updateHopeSize rebuilds the clip paths, rects and the
 * set of screen-wide pages that dispatchDraw walks. Thumbnails come from a ThumbnailManager whose
 * update callback triggers a redraw, and a child KeyframeView, laid out inside the insets, gets
 * the same unit, start position and selection progress. Touch-down posts a LongPressRunnable, and
 * the longPressed flag it sets decides whether later move and up events drag and release the clip
 * or count as a click.
 */
package com.dordeno.mobile.supertimeline.plug.clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugViewGroup;
import com.dordeno.mobile.supertimeline.plug.SelectAnimTarget;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.BitMapPoolMode;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.LinkedList;
import java.util.List;

/**
 * Implements SelectAnimTarget so selection progress drives the decorations, and ThumbnailListener
 * so a loaded thumbnail repaints the view.
 */
public class ClipTimelineView extends BasePlugViewGroup implements SelectAnimTarget, ThumbnailManager.ThumbnailListener {
    public static final String TAG = ClipTimelineView.class.getSimpleName();
    private ClipBean bean;
    private ThumbnailManager thumbnailManager;
    private KeyframeView keyframeView;

    /**
     * Counts the 300 ms redraws posted while a thumbnail is missing; dispatchDraw stops posting at
     * 5, and nothing in this class lowers the count.
     */
    private int retryCount = 0;
    /**
     * A Handler built without a Looper argument binds to the looper of the thread that builds the
     * view; it runs the long-press timer.
     */
    private Handler handler = new Handler();

    public enum ClipMode {
        Normal,
    }

    //current clip mode
    private ClipMode mode = ClipMode.Normal;

    private Paint paint = new Paint();
    private Paint shadowPaint = new Paint();
    private Paint shadowFillPaint = new Paint();
    private Paint strokePaint = new Paint();
    private Path clipPath = new Path();
    private Path leftClipPath = new Path();
    private Path previousClipPath = new Path();
    /**
     * True when the clip has a transition with positive duration; set in updateHopeSize and
     * required before dispatchDraw uses the slanted clip path.
     */
    private boolean hasTail = false;
    /**
     * Part of the content to the right of the transition slant; joined with leftClipPath it forms
     * the trapezoid clip.
     */
    private RectF clipRect = new RectF();
    /**
     * Plain content rect, just inside the left border, used as the clip whenever the slanted path
     * is not used.
     */
    private RectF innerRect = new RectF();
    /**
     * Built lazily by getTimeLineBeanData and rebuilt by updateBean.
     */
    private TimeLineBeanData timeLineBeanData;

    //左右两边的准心宽度
    private int keyframeWidth = (int) DisplayUtils.dpToPx(getContext(), 19);
    //选中状态阴影框宽度
    private int keyframeInset = (int) DisplayUtils.dpToPx(getContext(), 1);
    //左右两边滑动最小切点偏移
    private int minEdgeOffset = (int) DisplayUtils.dpToPx(getContext(), 19);
    //左边缩略图偏移
    private int leftInset = (int) DisplayUtils.dpToPx(getContext(), 19) + keyframeWidth;

    private int cornerRadius = (int) DisplayUtils.dpToPx(getContext(), 8);
    private int shadowHeight = (int) DisplayUtils.dpToPx(getContext(), 2);
    private float borderWidth = DisplayUtils.dpToPx(getContext(), 1);
    /**
     * With thumbnailSize 52dp and yOffset 1dp, each thumbnail leaves a 1dp strip above and below
     * inside the 54dp height.
     */
    private float baseHeight = DisplayUtils.dpToPx(getContext(), 54);
    private float thumbnailSize = DisplayUtils.dpToPx(getContext(), 52);
    private float yOffset = DisplayUtils.dpToPx(getContext(), 1);

    private int keyframeIconWidth = (int) DisplayUtils.dpToPx(getContext(), 3);
    private int keyframeIconHeight = (int) DisplayUtils.dpToPx(getContext(), 14);
    private Paint keyframePaint = new Paint();

    private int muteSize = (int) DisplayUtils.dpToPx(getContext(), 16);
    private int muteMarginX = (int) DisplayUtils.dpToPx(getContext(), 4);
    private int muteMarginY = (int) DisplayUtils.dpToPx(getContext(), 2);

    private Bitmap muteBitmap, cornerBitmap;
    /**
     * Number of screen-wide pages the content spans; valid page indexes run from 0 to maxIndex -
     * 1.
     */
    private int maxIndex;
    private Paint textPaint = new Paint();
    private Paint textBgPaint = new Paint();
    private Paint speedPaint = new Paint();
    private float textHeight;
    private float textPadding = DisplayUtils.dpToPx(getContext(), 2);

    private Matrix matrix = new Matrix();
    /**
     * Page index at the screen center from the last updateVisibleIndexes call; a matching index
     * lets that call skip rebuilding the list.
     */
    private int currentIndex = -9999;
    /**
     * At most three pages (previous, current, next) that dispatchDraw fills with thumbnails.
     */
    private LinkedList<Integer> visibleIndexes = new LinkedList<>();

    private RectF borderRect = new RectF();
    private RectF shadowRect = new RectF();
    private RectF leftIconRect = new RectF();
    private RectF rightIconRect = new RectF();

    /**
     * Selection progress; 0 means unselected, and it scales 255 for the alpha of every selection
     * decoration.
     */
    private float selectAnim;
    /**
     * Sort progress; 0 gives the normal width and 1 the one-thumbnail sort width, and any nonzero
     * value hides the labels and selection decorations.
     */
    private float sortAnim;

    private ClipListener listener;
    /**
     * Down x as an int, compared against mTouchSlop during a drag after a long press.
     */
    private int downXInt;
    /**
     * Down x read by LongPressRunnable to look up keyframes; only set when the down was not an
     * edge touch.
     */
    private float downX;
    //滑动事件标识位
    private boolean moved;
    /**
     * Posted on each non-edge down and removed on up or cancel, so it runs only if the finger
     * stays down for the long-press timeout.
     */
    LongPressRunnable longPressRunnable;
    private int mTouchSlop;

    /**
     * Registers with the thumbnail manager, sets up paints and bitmaps, then builds the
     * KeyframeView with the same height and unit scale as this view.
     */
    public ClipTimelineView(Context context, ClipBean bean, ViewProvider viewProvider) {
        super(context, viewProvider);
        this.bean = bean;
        this.thumbnailManager = viewProvider.getThumbnailLoader();
        this.thumbnailManager.addListener(this);

        init();

        keyframeView = new KeyframeView(getContext(), bean, viewProvider, baseHeight);
        keyframeView.setUnit(unitWidth, unitTime);
        // Added hidden; onLayout still places it between the insets.
        keyframeView.setVisibility(GONE);
        addView(keyframeView);
    }

    /**
     * Pictures report 0; other media report trimStart, which dispatchDraw also uses as the upper
     * bound for thumbnail timestamps.
     */
    @Override
    public long getTotalTime() {
        if (bean.mediaType == ClipBean.MediaType.Pic) {
            return 0;
        }
        return bean.trimStart;
    }

    /**
     * When bean.name is non-empty, a reversed clip loads thumbnails from name and any other clip
     * from filePath; with an empty name the path set at construction stays.
     */
    @Override
    public TimeLineBeanData getTimeLineBeanData() {
        if (timeLineBeanData == null) {
            initBeanData();
        }
        if (!TextUtils.isEmpty(bean.name)) {
            timeLineBeanData.filePath = bean.isReversed ? bean.name : bean.filePath;
        }
        return timeLineBeanData;
    }

    /**
     * Pic maps to Pic, Gif to Gif, and every other media type to Video.
     */
    private void initBeanData() {
        BitMapPoolMode mode = bean.mediaType == ClipBean.MediaType.Pic ? BitMapPoolMode.Pic : bean.mediaType == ClipBean.MediaType.Gif ? BitMapPoolMode.Gif : BitMapPoolMode.Video;
        timeLineBeanData = new TimeLineBeanData(bean.filePath, mode, bean.engineId, bean.getTrackType(), null, bean.isEndFilm);
    }

    /**
     * postInvalidate is used because it may be called from any thread, unlike invalidate.
     */
    @Override
    public void onThumbnailUpdated() {
        postInvalidate();
    }

    @Override
    public boolean isReversed() {
        return bean.isReversed;
    }

    public ClipBean getBean() {
        return bean;
    }

    /**
     * Only the keyframe child is positioned: full height, between leftInset and the width minus
     * leftInset, so its x 0 is this view's leftInset.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        keyframeView.layout(leftInset, 0, (int) getHopeWidth() - leftInset, (int) getHopeHeight());
    }

    public void setTimeLinePopListener(ClipEventListener clipEventListener) {
        keyframeView.setTimeLinePopListener(clipEventListener);
    }

    public void clearSelection() {
        keyframeView.refreshSelection();
    }


    /**
     * Only swaps the reference; updateBean also rebuilds the thumbnail data.
     */
    public void setBean(ClipBean bean) {
        this.bean = bean;
    }

    /**
     * Rebuilds the thumbnail data from the new bean and re-registers with the manager, but does
     * not resize; a new length shows on the next updateHopeSize.
     */
    public void updateBean(ClipBean bean) {
        setBean(bean);
        initBeanData();
        thumbnailManager.removeListener(this);
        thumbnailManager.addListener(this);
    }

    /**
     * Paint colors, text metrics, bitmaps, the long-press runnable and the touch slop are set once
     * here and reused on every draw.
     */
    private void init() {
        paint.setColor(Color.RED);
        shadowPaint.setColor(Color.WHITE);
        shadowPaint.setAntiAlias(true);
        shadowFillPaint.setColor(Color.BLACK);
        shadowFillPaint.setAntiAlias(true);
        keyframePaint.setColor(0xFF666666);
        keyframePaint.setAntiAlias(true);

        muteBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_mute);
        cornerBitmap = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_clip_corner);

        strokePaint.setColor(0xFF202022);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        strokePaint.setStrokeWidth(borderWidth * 2);

        // This color has a zero alpha byte; drawDuration sets the alpha from selectAnim before
        // each draw.
        textPaint.setColor(0xDADADA);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height, used for the
        // duration background height and as the text baseline.
        textHeight = fontMetrics.descent - fontMetrics.ascent;
        textBgPaint.setColor(Color.BLACK);
        textBgPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        longPressRunnable = new LongPressRunnable();

        speedPaint.setColor(0xffffffff);
        speedPaint.setAntiAlias(true);
        speedPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getContext().getResources().getDisplayMetrics()));
        speedPaint.setShadowLayer(DisplayUtils.dpToPx(getContext(), 1), 0, 0, 0x80000000);

        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    public KeyframeView getClipKeyFrameView() {
        return keyframeView;
    }

    /**
     * Forwarded so the keyframe view converts time to pixels with the same scale.
     */
    @Override
    public void setUnit(float unitWidth, long unitTime) {
        super.setUnit(unitWidth, unitTime);
        keyframeView.setUnit(unitWidth, unitTime);
        invalidate();
    }

    /**
     * Linear blend between the two widths, e.g. normal 400, sort 90 and sortAnim 0.5 give 400 +
     * 0.5 × (90 − 400) = 245.
     */
    @Override
    protected float calcHopeWidth() {
        float normalWidth = getNormalWidth();
        float sortWidth = getSortWidth();
        if (sortAnim == 0) {
            return normalWidth;
        } else {
            return normalWidth + sortAnim * (sortWidth - normalWidth);
        }
    }

    @Override
    protected float calcHopeHeight() {
        return baseHeight;
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();

        //比如长度宽度是1.5个屏幕，所以最大是2个index
        maxIndex = (int) Math.ceil((hopeWidth - leftInset * 2) / parentWidth);

        long tailTime = bean.transition == null ? 0 : bean.transition.duration;
        hasTail = tailTime > 0;

        // unitWidth is time per pixel here, so a 500 transition at unitWidth 10 ends the slant
        // 50px right of leftInset.
        float tailX = leftInset + tailTime / unitWidth;
        // Triangle from the bottom at leftInset up to the top at tailX and down again, the slanted
        // strip the incoming transition overlaps.
        leftClipPath.reset();
        leftClipPath.moveTo(leftInset, baseHeight);
        leftClipPath.lineTo(tailX, 0);
        leftClipPath.lineTo(tailX, baseHeight);
        leftClipPath.close();

        // Region left of the slant including the left margin; taps and long presses inside it go
        // to the previous-clip callbacks.
        previousClipPath.reset();
        previousClipPath.moveTo(0, baseHeight);
        previousClipPath.lineTo(leftInset, baseHeight);
        previousClipPath.lineTo(leftInset + tailTime / unitWidth, 0);
        previousClipPath.lineTo(leftInset, 0);
        previousClipPath.lineTo(0, 0);
        previousClipPath.close();

        clipRect.left = leftInset + tailTime / unitWidth;
        clipRect.top = 0;
        clipRect.right = getHopeWidth() - borderWidth - leftInset;
        clipRect.bottom = baseHeight;

        innerRect.left = leftInset + borderWidth;
        innerRect.top = 0;
        innerRect.right = getHopeWidth() - borderWidth - leftInset;
        innerRect.bottom = baseHeight;

        keyframeView.updateHopeSize();
        // Forced because maxIndex and the width may have changed even when the center page has
        // not.
        updateVisibleIndexes(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    public float getNormalWidth() {
        // E.g. length 3000, unitWidth 10 and leftInset 100 give 300 + 200 = 500px.
        float width = bean.length / unitWidth + leftInset * 2;
        return width;
    }

    public float getSortWidth() {
        return thumbnailSize + leftInset * 2;
    }

    public float getSortHeight() {
        return baseHeight;
    }

    public int getXOffset() {
        return -leftInset;
    }

    public int getYOffset() {
        return (int) -yOffset;
    }

    public int getThumbnailSize() {
        return (int) thumbnailSize;
    }

    /**
     * Negative half of the default transition width in pixels, e.g. duration 600 at unitWidth 10
     * gives -30.
     */
    public int getCrossXOffset() {
        if (bean.defaultTransition == null) {
            return 0;
        }
        return (int) (bean.defaultTransition.duration / unitWidth / -2);
    }

    @Override
    public void setStartPosition(float startPosition, long startTime) {
        super.setStartPosition(startPosition, startTime);

        // Shifted by leftInset because the keyframe child is laid out starting at leftInset.
        keyframeView.setStartPosition(startPosition + leftInset, startTime);

        updateVisibleIndexes(false);
    }

    private void updateVisibleIndexes(boolean forceRefresh) {
        // Page under the screen center, e.g. parentWidth 1080, startX -2000 and leftInset 100 give
        // floor((540 + 2000 − 100) / 1080) = 2, so pages 1, 2 and 3 are kept when maxIndex exceeds
        // 3.
        int index = (int) Math.floor((parentWidth / 2.0f - startX - leftInset) / (float) parentWidth);
        if (currentIndex != index || forceRefresh) {
            currentIndex = index;
            visibleIndexes.clear();
            if (currentIndex - 1 >= 0) {
                visibleIndexes.add(currentIndex - 1);
            }
            // The current page is added even when negative or past maxIndex; dispatchDraw clamps
            // and filters its thumbnail range.
            visibleIndexes.add(currentIndex);
            if (currentIndex + 1 < maxIndex) {
                // Guards the case where content lies right of the screen center and currentIndex
                // is -2 or lower.
                if (currentIndex + 1 >= 0) {
                    visibleIndexes.add(currentIndex + 1);
                }
            }
            invalidate();
        }
    }

    /**
     * Paints in layers: selection shadow and white backing, thumbnails per visible page, handles
     * and border strips, mute icon, duration, speed label, corners, and last the keyframe child.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {

        if (selectAnim != 0 && sortAnim == 0) {
            // Shadow blocks reach 20% alpha at full selection.
            shadowFillPaint.setAlpha((int) (255 * selectAnim * 0.2));
            shadowRect.left = keyframeWidth - keyframeInset;
            shadowRect.top = 0;
            shadowRect.right = keyframeWidth - keyframeInset + cornerRadius * 2 + cornerRadius;
            shadowRect.bottom = getHopeHeight();
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowFillPaint);

            shadowRect.left = getHopeWidth() - keyframeWidth + keyframeInset - (cornerRadius * 2 + cornerRadius);
            shadowRect.top = 0;
            shadowRect.right = getHopeWidth() - keyframeWidth + keyframeInset;
            shadowRect.bottom = getHopeHeight();
            canvas.drawRoundRect(shadowRect, cornerRadius, cornerRadius, shadowFillPaint);

            shadowPaint.setAlpha((int) (255 * selectAnim));

            // White rounded backing spanning the handle margins; thumbnails clipped to the inner
            // area cover its middle, leaving the margins visible.
            borderRect.left = keyframeWidth;
            borderRect.top = 0;
            borderRect.right = getHopeWidth() - keyframeWidth;
            borderRect.bottom = getHopeHeight();
            canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, shadowPaint);
        }

        paint.setStyle(Paint.Style.FILL_AND_STROKE);

        // Stays 0 unless a page uses the slanted path; then it holds the slant end x, where
        // drawSpeedText places the speed label.
        float leftClip = 0;
        // trimEnd in pixels, the amount the thumbnail row is shifted left so that time sits at the
        // content start.
        float trim = bean.trimEnd * 1.0f / unitWidth;
        // Time covered by one thumbnail, e.g. 52px at unitWidth 10 is 520.
        float baseTime = thumbnailSize * unitWidth;

        for (Integer visibleIndex : visibleIndexes) {
            float sourceOffset = visibleIndex * parentWidth + leftInset;
            // Starting one thumbnail left of the page edge keeps a thumbnail that overlaps the
            // edge.
            float searchOffset = sourceOffset + trim - leftInset - thumbnailSize; //直接定位到它的最末，然后向左查找
            int startIndex = (int) Math.ceil(searchOffset / thumbnailSize);
            startIndex = startIndex < 0 ? 0 : startIndex;
            int endIndex = (int) Math.floor((sourceOffset + parentWidth + trim - leftInset) / thumbnailSize);
            canvas.save();

            // True when the first thumbnail of this page starts, relative to trimEnd, within the
            // transition duration and a tail exists.
            boolean inClip = (long) (startIndex * baseTime) - bean.trimEnd < (bean.transition == null ? 0 : bean.transition.duration) && hasTail;

            // The slanted shape is only used in the plain state; selected or sorting clips get a
            // straight edge.
            boolean needClipPath = inClip && selectAnim == 0 && sortAnim == 0;

            if (!needClipPath) {
                canvas.clipRect(innerRect);
            } else {
                clipPath.reset();
                clipPath.addRect(clipRect, Path.Direction.CW);
                // Adding the triangle to the rect makes their union the trapezoid clip.
                clipPath.addPath(leftClipPath);

                canvas.clipPath(clipPath);
                leftClip = clipRect.left;
            }
            int nextIndex = startIndex;
            for (; nextIndex <= endIndex; nextIndex++) {
                //取缩略图时间段的中间值
                long timeStamp = (long) (nextIndex * baseTime + baseTime / 2);
                if (timeStamp >= bean.trimStart) {
                    // Clamped to just under trimStart so the last thumbnail never asks for a time
                    // at or past it.
                    timeStamp = bean.trimStart - 1;
                }
                float offset = (nextIndex * thumbnailSize) - trim + leftInset;
                //过滤
                if (offset > getHopeWidth() - leftInset || (offset + thumbnailSize < leftInset)) {
                    continue;
                }

                Bitmap bitmap = thumbnailManager.getThumbnail(this, timeStamp, false);
                if (bitmap == null) {
                    bitmap = thumbnailManager.getDefaultThumbnail();
                    // Up to five delayed redraws in total give missing thumbnails a chance to
                    // load; the placeholder is drawn meanwhile.
                    if (retryCount < 5) {
                        postInvalidateDelayed(300);
                        retryCount++;
                    }
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // Scaling by height makes each thumbnail thumbnailSize tall while keeping its
                    // aspect ratio; scaling about (offset, yOffset) keeps the top-left corner
                    // fixed.
                    float factor = thumbnailSize / bitmap.getHeight();
                    matrix.reset();
                    matrix.setTranslate(offset, yOffset);
                    matrix.postScale(factor, factor, offset, yOffset);
                    canvas.drawBitmap(bitmap, matrix, paint);
                }

            }

            // Draws the dark slant edge in the plain state; this test uses <= and does not read
            // hasTail, so it can differ from inClip at the boundary.
            if (selectAnim == 0 && sortAnim == 0 && (bean.transition != null && (long) (startIndex * baseTime) - bean.trimEnd <= bean.transition.duration)) {
                canvas.drawLine(leftInset, baseHeight, leftInset + bean.transition.duration / unitWidth, 0, strokePaint);
            }

            // Pops this page's clip before the next page sets its own.
            canvas.restore();
        }

        if (selectAnim != 0 && sortAnim == 0) {
            drawSelectHandles(canvas);
            drawSelectBorder(canvas);
        }

        if (sortAnim == 0) {
            //mute icon
            if (selectAnim != 0 && bean.isMute && (getHopeWidth() - leftInset) > (leftInset + muteMarginX + muteSize)) {
                canvas.drawBitmap(muteBitmap, leftInset + muteMarginX, hopeHeight - muteSize - muteMarginY, paint);
            }
        }

        if (selectAnim != 0 && sortAnim == 0) {
            drawDuration(canvas);
        }

        if (bean.mediaType != ClipBean.MediaType.Pic && sortAnim == 0) {
            drawSpeedText(canvas, leftClip);
        }

        //画的方框角
        drawCorners(canvas);

        // Children draw last, so keyframe markers sit above the thumbnails and labels.
        super.dispatchDraw(canvas);
    }

    //画的方框角
    Matrix cornerMatrix = new Matrix();

    /**
     * Skipped while selected. Left corners are drawn when there is no incoming transition, right
     * corners when there is no default transition, and both while sorting; rotations of 0, 270, 90
     * and 180 degrees orient the same bitmap for top-left, bottom-left, top-right and
     * bottom-right.
     */
    private void drawCorners(Canvas canvas) {
        if (selectAnim > 0) {
            return;
        }

        if (sortAnim > 0 || bean.transition == null || bean.transition.duration <= 0) {
            cornerMatrix.reset();
            cornerMatrix.postTranslate(leftInset + borderWidth, yOffset);
            canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);

            cornerMatrix.reset();
            cornerMatrix.postRotate(270, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
            cornerMatrix.postTranslate(leftInset + borderWidth, yOffset + thumbnailSize - cornerBitmap.getHeight());
            canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
        }

        if (sortAnim > 0 || bean.defaultTransition == null || bean.defaultTransition.duration <= 0) {
            cornerMatrix.reset();
            cornerMatrix.postRotate(90, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
            cornerMatrix.postTranslate(getHopeWidth() - leftInset - borderWidth - cornerBitmap.getWidth(), yOffset);
            canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);

            cornerMatrix.reset();
            cornerMatrix.postRotate(180, cornerBitmap.getWidth() / 2f, cornerBitmap.getHeight() / 2f);
            cornerMatrix.postTranslate(getHopeWidth() - leftInset - borderWidth - cornerBitmap.getWidth(), yOffset + thumbnailSize - cornerBitmap.getHeight());
            canvas.drawBitmap(cornerBitmap, cornerMatrix, paint);
        }
    }

    /**
     * Two strips shadowHeight tall along the top and bottom of the content, fading in with
     * selection.
     */
    private void drawSelectBorder(Canvas canvas) {
        shadowPaint.setAlpha((int) (255 * selectAnim));

        canvas.drawRect(leftInset, 0, getHopeWidth() - leftInset, shadowHeight, shadowPaint);

        canvas.drawRect(leftInset, getHopeHeight() - shadowHeight, getHopeWidth() - leftInset, getHopeHeight(), shadowPaint);
    }

    /**
     * Each handle is centered in the margin between keyframeWidth and leftInset; in dp, 19 + (38 −
     * 19 − 3) / 2 = 27 to 19 + (38 − 19 + 3) / 2 = 30 on the left, mirrored on the right, with
     * integer division on pixel values.
     */
    private void drawSelectHandles(Canvas canvas) {
        keyframePaint.setAlpha((int) (255 * selectAnim));

        leftIconRect.left = keyframeWidth + (leftInset - keyframeWidth - keyframeIconWidth) / 2;
        leftIconRect.top = (getHopeHeight() - keyframeIconHeight) / 2f;
        leftIconRect.right = keyframeWidth + (leftInset - keyframeWidth + keyframeIconWidth) / 2;
        leftIconRect.bottom = (getHopeHeight() + keyframeIconHeight) / 2f;
        // A radius of half the icon width rounds both ends fully.
        canvas.drawRoundRect(leftIconRect, keyframeIconWidth / 2, keyframeIconWidth / 2, keyframePaint);

        rightIconRect.left = getHopeWidth() - keyframeWidth - (leftInset - keyframeWidth + keyframeIconWidth) / 2;
        rightIconRect.top = (getHopeHeight() - keyframeIconHeight) / 2f;
        rightIconRect.right = getHopeWidth() - keyframeWidth - (leftInset - keyframeWidth - keyframeIconWidth) / 2;
        rightIconRect.bottom = (getHopeHeight() + keyframeIconHeight) / 2f;
        canvas.drawRoundRect(rightIconRect, keyframeIconWidth / 2, keyframeIconWidth / 2, keyframePaint);
    }

    /**
     * Right-aligned in the top row just under the top border strip, with a black background at
     * half the text alpha; skipped when the content minus padding cannot hold the text.
     */
    private void drawDuration(Canvas canvas) {
        String time = TimeFormatter.formatDuration(bean.length);
        float textWidth = textPaint.measureText(time);

        if ((getHopeWidth() - leftInset * 2 - textPadding * 2) <= textWidth) {
            //too short, no need to draw
            return;
        }

        textPaint.setAlpha((int) (255 * selectAnim));
        textBgPaint.setAlpha((int) (255 * selectAnim / 2));
        canvas.drawRect(hopeWidth - textWidth - leftInset - textPadding * 2, shadowHeight, hopeWidth - leftInset - textPadding, shadowHeight + textHeight, textBgPaint);
        canvas.drawText(time, hopeWidth - textWidth - leftInset - textPadding, textHeight, textPaint);
    }

    private void drawSpeedText(Canvas canvas, float leftClip) {
        // At normal speed the label only shows while selected.
        if (bean.scale == 1 && selectAnim == 0) {
            return;
        }

        String time = TimeFormatter.formatDuration(bean.length);
        float length = textPaint.measureText(time);
        String scaleStr = "x" + bean.scale;
        // Both labels share the top row, so the space check uses the duration width plus the speed
        // text width.
        float speedTextWidth = length + speedPaint.measureText(scaleStr);

        if (speedTextWidth > (getHopeWidth() - leftInset * 2 - textPadding * 4)) {
            //too short, no need to draw
            return;
        }
        //如果trim段在屏幕内，则跟随trim段移动
        if (leftClip != 0) {
            // With a slanted start the label begins at the slant end instead of at the left inset.
            canvas.drawText(scaleStr, leftClip, textHeight, speedPaint);
        } else {
            canvas.drawText(scaleStr, leftInset + textPadding * 2, textHeight, speedPaint);
        }
    }

    @Override
    public void setSelectAnimF(float f) {
        selectAnim = f;
        // Keeps the keyframe child's selection state in step with this view.
        keyframeView.setSelectAnimF(f);
        invalidate();
    }

    public void setSortAnimF(float f) {
        sortAnim = f;
        // Width depends on sortAnim, so sizes, paths and pages are rebuilt.
        updateHopeSize();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                downXInt = (int) x;
                moved = false;
                longPressed = false;

                float edgeZone = 0;
                // With cut points the edge zone is 0, so only touches in the margins outside the
                // insets count as edge touches.
                if (bean != null && bean.cutPoints != null && bean.cutPoints.size() > 0) {
                    edgeZone = 0;
                } else {
                    float leftRightWidth = getHopeWidth() - borderWidth - leftInset * 2;
                    if (leftRightWidth < (minEdgeOffset * 2)) {
                        //用中间点来分割
                        edgeZone = leftRightWidth / 2;
                    } else {
                        edgeZone = minEdgeOffset;
                    }
                }

                // Edge touches only count while selected and never start the long-press timer.
                if (selectAnim != 0 && (x < leftInset + edgeZone || x > (getHopeWidth() - leftInset - edgeZone))) {
                    if (x < leftInset + edgeZone) {
                        if (listener != null) {
                            listener.onLeftEdgeTouched(event, bean);
                        }
                    } else if (x > (getHopeWidth() - leftInset - edgeZone)) {
                        if (listener != null) {
                            listener.onRightEdgeTouched(event, bean);
                        }
                    }
                } else {
                    downX = event.getX();
                    longPressRunnable.saveDownPosition(event);
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
            }
            break;
            case MotionEvent.ACTION_MOVE:
                if (longPressed) {
                    //长按后滑动超过阈值则拖动片段
                    if (listener != null && (moved || Math.abs(x - downXInt) > mTouchSlop)) {
                        moved = true;
                        // x minus leftInset gives the position in content coordinates.
                        listener.onClipMoved(bean, event.getX() - leftInset);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // Removing the runnable first keeps a long press from firing after release.
                handler.removeCallbacks(longPressRunnable);
                if (longPressed) {
                    if (listener != null) {
                        listener.onClipReleased(bean, event.getX());
                    }
                } else {
                    if (sortAnim == 0 && listener != null) {
                        // Taps inside the region left of the transition slant go to the previous
                        // clip.
                        if (isPointInPath(previousClipPath, event.getX(), event.getY())) {
                            listener.onPreviousClipClicked(bean);
                        } else {
                            listener.onClipClicked(bean);
                        }
                    }
                    // Keyframe lookup runs in the keyframe child's coordinates and even while
                    // sorting.
                    List<Long> keyFrames = keyframeView.findKeyframesAt(event.getX() - leftInset, event.getY());
                    if (keyFrames != null && keyFrames.size() > 0) {
                        listener.onKeyFramesSelected(bean, keyFrames);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // Only the timer is cleared; longPressed keeps its value until the next down.
                handler.removeCallbacks(longPressRunnable);
                break;
        }
        return true;
    }

    /**
     * Builds a region from the path clipped to its bounds and tests the point with both truncated
     * to int; new objects are made on each call.
     */
    private boolean isPointInPath(Path path, float x, float y) {
        Region region = new Region();
        RectF rectF = new RectF();
        path.computeBounds(rectF, true);
        region.setPath(path, new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
        return region.contains((int) x, (int) y);
    }

    public void setListener(ClipListener listener) {
        this.listener = listener;
    }

    /**
     * Set by LongPressRunnable through the handler and reset on each down.
     */
    private volatile boolean longPressed = false;


    private class LongPressRunnable implements Runnable {

        /**
         * Shadows the outer downX; run reads the outer one explicitly for the keyframe lookup and
         * these for the path test, and both hold the same down x.
         */
        private float downX, downY;

        public void saveDownPosition(MotionEvent motionEvent) {
            this.downX = motionEvent.getX();
            this.downY = motionEvent.getY();
        }

        @Override
        public void run() {
            longPressed = true;

            // While the keyframe child is selection-animating, a keyframe at the down x takes the
            // long press: the clip is moved to that keyframe's x (time / unitWidth) and the clip
            // long-press callbacks are skipped.
            if (keyframeView.isSelectAnimating()) {
                List<Long> keyFrames = keyframeView.findKeyframesAt(ClipTimelineView.this.downX - leftInset, 0);
                if (keyFrames != null && !keyFrames.isEmpty()) {
                    listener.onKeyFrameLongPressed(bean, keyFrames.get(0));
                    listener.onClipMoved(bean, keyFrames.get(0) / unitWidth);
                    return;
                }
            }

            if (listener != null) {
                if (isPointInPath(previousClipPath, downX, downY)) {
                    listener.onPreviousClipLongPressed(bean);
                } else {
                    listener.onClipLongPressed(bean);
                }
            }
        }
    }

    /**
     * Edge callbacks fire on down, move and release after a long press, clicks and keyframe
     * selection on up without a long press, and long-press callbacks from LongPressRunnable.
     */
    public interface ClipListener {

        void onLeftEdgeTouched(MotionEvent e, ClipBean bean);

        void onRightEdgeTouched(MotionEvent e, ClipBean bean);

        void onKeyFramesSelected(ClipBean bean, List<Long> keyFrames);

        void onKeyFrameLongPressed(ClipBean bean, float time);

        void onClipMoved(ClipBean bean, float x);

        void onClipReleased(ClipBean bean, float x);

        void onPreviousClipClicked(ClipBean bean);

        void onClipClicked(ClipBean bean);

        void onClipLongPressed(ClipBean bean);

        void onPreviousClipLongPressed(ClipBean bean);
    }


}
