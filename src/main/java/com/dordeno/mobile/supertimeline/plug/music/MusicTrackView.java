/*
 * Draws one music track on the timeline as a view group. The track is a rounded content area
 * between two side margins that hold the trim handles. Over it sit a MusicPointListener child and
 * one WaveformView child for each 10000 units of musicTrack.trimStart. The constructor sizes
 * everything in dp and init() builds the children, so later methods can rely on musicPoints
 * existing. Callers drive two animation values: setOpenValue sets the height between the collapsed
 * and open size, and setSelectAnimF fades in the selected look. Both values are pushed to the
 * children before a redraw. Samples from musicTrack.waveform reach the slices only through
 * updateSegmentSpectrum. Touches go to the MusicListener as edge touches, clicks or long presses.
 */
package com.dordeno.mobile.supertimeline.plug.music;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.WaveformBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugViewGroup;
import com.dordeno.mobile.supertimeline.plug.SelectAnimTarget;
import com.dordeno.mobile.supertimeline.util.ColorUtils2;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 单个音频Track
 */
public class MusicTrackView extends BasePlugViewGroup implements SelectAnimTarget {
    /**
     * Key-point layer laid over the whole track; it receives the same unit, start, select and open
     * values as this view and reports key points through setMusicPointListener.
     */
    private MusicPointListener musicPoints;
    private Paint paint;
    private MusicBean musicTrack;
    /**
     * Maps each slice descriptor created in init() to its waveform child; segments holds the same
     * descriptors in time order so updateSegmentSpectrum can address them by index.
     */
    private HashMap<WaveformBean, WaveformView> childViews;
    private ArrayList<WaveformBean> segments;
    private Bitmap selectedIcon;
    private Bitmap unselectedIcon;
    private String name;
    private Paint namePaint;
    private Paint iconPaint;
    private Paint backgroundPaint;
    private float selectAnimF;
    private int cornerRadius;
    /**
     * Margin on each side before the content area, iconPadding plus 16dp; handles are drawn in the
     * gap between iconPadding and contentStart, and the hope width adds this margin on both sides.
     */
    private int contentStart;
    private int iconPadding;
    private float iconStart;
    private float trackHeight;
    private float minHeight;
    private float iconHeight;
    private float iconInset;
    private Paint fillPaint;
    private int unselectedBgColor;
    private int selectedBgColor;
    private RectF tempRect;
    private Paint dividerPaint;
    private float dividerWidth;
    private RectF dividerRect;
    private boolean showName;
    private Paint borderPaint;
    private int handleHeight;
    private int handleWidth;
    private Paint handlePaint;
    private int touchZone;
    private int topInset;
    private int edgeRadius;
    /**
     * Open animation progress from 0 (collapsed, minHeight) to 1 (open, trackHeight);
     * currentHeight is derived from it in setOpenValue.
     */
    private float openValue;
    private float currentHeight;
    private RectF clipRect;
    private float labelPadding;
    private Paint durationBgPaint;
    private Paint durationPaint;
    private float textBaseline;
    private float textLineHeight;
    private float nameBaseline;
    /**
     * Handler on the creating thread's looper, used only to delay longPressRunnable; ACTION_UP and
     * ACTION_CANCEL remove a pending run.
     */
    private Handler handler = new Handler();
    /**
     * Reports a long press on this track; it is scheduled only on ACTION_DOWN of a selected track
     * outside the edge zones.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLongPress(musicTrack);
            }
        }
    };

    public MusicTrackView(Context context, MusicBean musicTrack, ViewProvider timeline) {
        super(context, timeline);
        this.iconPadding = (int) DisplayUtils.dpToPx(getContext(), 16);
        this.contentStart = (int) DisplayUtils.dpToPx(getContext(), 16) + iconPadding;
        this.cornerRadius = (int) DisplayUtils.dpToPx(getContext(), 4);
        this.topInset = (int) DisplayUtils.dpToPx(getContext(), 2f);
        this.edgeRadius = (int) DisplayUtils.dpToPx(getContext(), 1f);
        this.touchZone = (int) DisplayUtils.dpToPx(getContext(), 16);
        this.handleWidth = (int) DisplayUtils.dpToPx(getContext(), 2f);
        this.handleHeight = (int) DisplayUtils.dpToPx(getContext(), 12f);
        this.handlePaint = new Paint();
        this.childViews = new HashMap<>();
        this.segments = new ArrayList<>();
        this.paint = new Paint();
        this.namePaint = new Paint();
        this.iconPaint = new Paint();
        this.iconStart = DisplayUtils.dpToPx(getContext(), 30);
        this.trackHeight = DisplayUtils.dpToPx(getContext(), 36);
        this.minHeight = DisplayUtils.dpToPx(getContext(), 28);
        this.iconHeight = DisplayUtils.dpToPx(getContext(), 20);
        this.iconInset = DisplayUtils.dpToPx(getContext(), 8);
        this.fillPaint = new Paint();
        this.backgroundPaint = new Paint();
        this.borderPaint = new Paint();
        this.unselectedBgColor = ContextCompat.getColor(getContext(),
                R.color.timeline_music_bg_un_select_color);
        this.selectedBgColor = ContextCompat.getColor(getContext(),
                R.color.timeline_music_bg_select_color);
        this.tempRect = new RectF();
        this.clipRect = new RectF();
        this.dividerPaint = new Paint();
        this.dividerWidth = DisplayUtils.dpToPx(getContext(), 1);
        this.dividerRect = new RectF();
        this.showName = true;
        this.labelPadding = (int) DisplayUtils.dpToPx(getContext(), 1);
        this.durationBgPaint = new Paint();
        this.durationPaint = new Paint();
        this.musicTrack = musicTrack;
        init();
    }


    /**
     * 设置当前选择动画进度
     */
    @Override
    public void setSelectAnimF(float selectAnimF) {
        this.selectAnimF = selectAnimF;
        for (WaveformView view : childViews.values()) {
            view.setSelectAnimF(this.selectAnimF);
        }
        // musicPoints is created by init() during construction, so it exists here.
        musicPoints.setSelectAnimF(selectAnimF);

        // Any progress below fully selected ends the key-point selecting state that setNameHidden
        // may have switched on.
        if (selectAnimF < 1) {
            musicPoints.setSelecting(false);
        }

        invalidate();
    }

    @Override
    protected void onLayout(boolean change, int left, int top, int right, int bottom) {
        // Child height follows the open progress: with minHeight 28dp and trackHeight 36dp,
        // openValue 0.5 gives 32dp.
        int hopeHeight = (int) (minHeight + (trackHeight - minHeight) * openValue);
        // Right edge of the content area; slices are cut off here so none extends into the right
        // margin.
        int maxEnd = (int) (getHopeWidth() - contentStart);
        for (WaveformBean segment : childViews.keySet()) {
            WaveformView childView = childViews.get(segment);
            if (childView == null) {
                continue;
            }
            // A slice starts at its sampleInterval shifted left by trimEnd, converted to pixels
            // and offset by the left margin; sampleInterval 20000, trimEnd 5000 and unitWidth 100
            // give contentStart + 150.
            int leftVisible = contentStart + (int) ((segment.sampleInterval - musicTrack.trimEnd) / unitWidth);
            int rightVisible = (int) (leftVisible + childView.getHopeWidth());

            // Slices starting at or past the content end get a zero-size layout and show nothing;
            // the rest are clamped on the right.
            if (leftVisible < maxEnd) {
                if (rightVisible > maxEnd) {
                    rightVisible = maxEnd;
                }
                childView.layout(leftVisible, 0, rightVisible, hopeHeight);
            } else {
                if (rightVisible < 0) {
                    childView.layout(0, 0, 0, 0);
                } else {
                    childView.layout(0, 0, 0, 0);
                }
            }
        }

        // The key-point layer is shifted left by trimEnd in pixels, so positions inside it line up
        // with the untrimmed track, while its right edge stays at this view's hope width.
        int leftMusic = (int) (-musicTrack.trimEnd / unitWidth);
        musicPoints.layout(leftMusic, 0, (int) getHopeWidth(), (int) getHopeHeight());
        musicPoints.invalidate();
    }

    private void init() {
        paint.setAntiAlias(true);
        paint.setColor(0xff373643);

        backgroundPaint.setColor(0xffffffff);
        backgroundPaint.setAntiAlias(true);
        handlePaint.setColor(0xff666666);
        handlePaint.setAntiAlias(true);
        borderPaint.setColor(0xff003017);
        dividerPaint.setColor(ContextCompat.getColor(getContext(), R.color.timeline_music_divider_color));

        selectedIcon = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_music_icon);
        unselectedIcon = getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_music_un_select_icon);
        name = musicTrack.name;
        namePaint.setAntiAlias(true);
        namePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getContext().getResources().getDisplayMetrics()));
        namePaint.setTextAlign(Paint.Align.LEFT);
        Paint.FontMetrics nftm = namePaint.getFontMetrics();
        // Offset from the vertical center to the baseline that centers the 11sp name text, half of
        // minus top minus bottom.
        nameBaseline = -nftm.top / 2f - nftm.bottom / 2f;


        durationBgPaint.setColor(0x80000000);
        durationBgPaint.setAntiAlias(true);
        durationPaint.setColor(0xffdadada);
        durationPaint.setAntiAlias(true);
        durationPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9,
                getContext().getResources().getDisplayMetrics()));
        Paint.FontMetrics tftm = durationPaint.getFontMetrics();
        textLineHeight = tftm.descent - tftm.ascent;
        // drawDuration subtracts this value from the label's bottom edge (topInset plus one line
        // height, descent minus ascent) to place the text baseline.
        textBaseline = ((tftm.descent - tftm.ascent) / 2) - tftm.descent;

        // musicPoints is added before any waveform child, so with the default drawing order it is
        // drawn first, under the slices.
        musicPoints = new MusicPointListener(getContext(), contentStart, trackHeight, musicTrack, getTimeline());
        musicPoints.setUnit(unitWidth, unitTime);
        addView(musicPoints);


        // One slice per 10000 units of trimStart, rounded up: trimStart 25000 gives 3 slices at
        // sampleInterval 0, 10000 and 20000, and a trimStart of 0 creates none.
        int segmentCount = (int) Math.ceil(musicTrack.trimStart / (10 * 1000f));

        for (int i = 0; i < segmentCount; i++) {
            WaveformBean segment = new WaveformBean();
            segment.length = 10 * 1000L;
            segment.sampleInterval = i * 10 * 1000;
            WaveformView record = new WaveformView(getContext(), segment, getTimeline());
            record.setUnit(unitWidth, unitTime);
            segments.add(segment);
            childViews.put(segment, record);
            addView(record);
        }
    }

    @Override
    public void setUnit(float unitWidth, long unitTime) {
        // The key-point layer and every slice need the new scale, or their widths and positions
        // fall out of step with this view's hope width.
        super.setUnit(unitWidth, unitTime);
        musicPoints.setUnit(unitWidth, unitTime);
        for (WaveformView waveform : childViews.values()) {
            waveform.setUnit(unitWidth, unitTime);
        }
    }


    @Override
    protected float calcHopeWidth() {
        // Track length in pixels plus a margin on each side, rounded up: length 30000 with
        // unitWidth 100 and contentStart 64 px gives 300 + 128 = 428.
        return (float) Math.ceil(musicTrack.length / unitWidth + contentStart * 2);
    }

    @Override
    protected float calcHopeHeight() {
        // Height is taken from the key-point layer rather than from trackHeight.
        return musicPoints.getHopeHeight();
    }


    /**
     * 有间隔的view需要自定义偏移
     */
    public int getXOffset() {
        // The content area begins contentStart pixels inside the view, so the offset is its
        // negative.
        return -contentStart;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Measured size is always the hope size, whatever specs are passed in.
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }


    @Override
    public void setStartPosition(float startX, long startTime) {
        super.setStartPosition(startX, startTime);
        for (WaveformView waveform : childViews.values()) {
            if (waveform == null) {
                continue;
            }
            // Each slice gets its own absolute start, the track start plus its x inside this view,
            // which WaveformView uses to decide whether it is near the screen.
            waveform.setStartPosition(waveform.getX() + startX, startTime);
        }
        musicPoints.setStartPosition(startX, startTime);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The edge zone is touchZone wide, or half the content width when the content is
                // narrower than two zones: content 20 px with touchZone 32 px gives 10 px zones,
                // so every tap on the content lands in one edge.
                float curTouchZone = touchZone;
                float contentWidth = getHopeWidth() - contentStart * 2;
                if (contentWidth < touchZone * 2) {
                    curTouchZone = contentWidth / 2f;
                }

                // Edge touches are reported only once selection has started; elsewhere on a
                // selected track a long press is scheduled, and on an unselected one only
                // ACTION_UP reacts.
                if (selectAnimF != 0 && (touchX < contentStart + curTouchZone || touchX > (getHopeWidth() - contentStart - curTouchZone))) {
                    if (touchX < contentStart + curTouchZone) {
                        if (listener != null) {
                            listener.onLeftEdgeTouch(event, musicTrack);
                        }
                    } else if (touchX > getHopeWidth() - contentStart - curTouchZone) {
                        if (listener != null) {
                            listener.onRightEdgeTouch(event, musicTrack);
                        }
                    }
                } else if (selectAnimF > 0) {
                    // Delayed by the system long-press timeout; onLongPress runs unless UP or
                    // CANCEL removes it first.
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_UP:
                // UP always reports a click, also after an edge touch or a long press has already
                // been reported.
                handler.removeCallbacks(longPressRunnable);
                if (listener != null) {
                    listener.onClick(musicTrack);
                }
                break;
        }
        // Every event is consumed, so this view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }


    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // Waveform slices are clipped to the content area inset by topInset at top and bottom; the
        // key-point layer is drawn unclipped.
        if (child instanceof WaveformView) {
            clipRect.left = contentStart;
            clipRect.top = topInset;
            clipRect.right = getHopeWidth() - contentStart;
            clipRect.bottom = currentHeight - topInset;
            canvas.clipRect(clipRect);
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    /**
     * 绘制其他的视图信息
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        // White rounded backing spanning the handle gaps, fading in with selection progress.
        backgroundPaint.setAlpha((int) (selectAnimF * 255));
        tempRect.left = iconPadding;
        tempRect.top = 0;
        tempRect.right = getHopeWidth() - iconPadding;
        tempRect.bottom = currentHeight;
        canvas.drawRoundRect(tempRect, cornerRadius, cornerRadius, backgroundPaint);

        drawHandles(canvas);

        fillPaint.setAlpha(255);
        // Fill moves from the unselected to the selected color as selection progresses; at exactly
        // 0 the unselected color is used without blending.
        if (selectAnimF == 0) {
            fillPaint.setColor(unselectedBgColor);
        } else {
            int color = ColorUtils2.blend(unselectedBgColor, selectedBgColor, selectAnimF);
            fillPaint.setColor(color);
        }

        // Until fully selected, the full-height rounded fill and the right divider are drawn; once
        // selection has started, the inset rectangle below is also filled behind the waveforms.
        if (selectAnimF != 1) {
            paint.setAlpha((int) ((1 - selectAnimF) * 255));
            tempRect.left = contentStart;
            tempRect.top = 0;
            tempRect.right = getHopeWidth() - contentStart - dividerWidth;
            tempRect.bottom = currentHeight;
            canvas.drawRoundRect(tempRect, edgeRadius, edgeRadius, fillPaint);
            drawDivider(canvas, currentHeight);
        }

        clipRect.left = contentStart;
        clipRect.top = topInset;
        clipRect.right = getHopeWidth() - contentStart;
        clipRect.bottom = currentHeight - topInset;
        if (selectAnimF != 0) {
            canvas.drawRect(clipRect, fillPaint);
        }

        // Children are drawn after the fills so waveforms and key points sit on top, and before
        // the icon, name and duration so those stay on top of the waveforms.
        super.dispatchDraw(canvas);

        tempRect.left = iconInset + contentStart;
        tempRect.top = 0;
        tempRect.right = getHopeWidth() - iconInset - contentStart;
        tempRect.bottom = currentHeight;
        // Icon and name are clipped to the content area minus iconInset on each side, so a long
        // name is cut before the right margin; restore below undoes this clip.
        canvas.save();
        canvas.clipRect(tempRect);
        if (showName) {
            // Icon is centered in the current height; the unselected bitmap is used only at
            // exactly zero selection.
            canvas.drawBitmap(selectAnimF == 0 ? unselectedIcon : selectedIcon, iconInset + contentStart, (currentHeight - iconHeight) / 2f, iconPaint);
        }

        namePaint.setColor(ContextCompat.getColor(getContext(), selectAnimF == 0 ? R.color.timeline_music_name_un_select_color : R.color.timeline_music_name_select_color));
        if (showName && name != null) {
            canvas.drawText(name, iconStart + contentStart, currentHeight / 2f + nameBaseline, namePaint);
        }
        canvas.restore();

        drawDuration(canvas);

    }

    /**
     * 绘制分割线
     */
    private void drawDivider(Canvas canvas, float hopeHeight) {
        dividerRect.left = getHopeWidth() - contentStart - dividerWidth;
        dividerRect.top = 0;
        dividerRect.right = getHopeWidth() - contentStart;
        dividerRect.bottom = hopeHeight;
        canvas.drawRect(dividerRect, dividerPaint);
    }


    /**
     * 绘制音频总长度
     */
    protected void drawDuration(Canvas canvas) {
        // The label appears only when the track is fully open and at least partly selected, and it
        // fades with selection.
        if (openValue < 1 || selectAnimF == 0) {
            return;
        }
        durationPaint.setAlpha((int) (selectAnimF * 255));

        String duration = TimeFormatter.formatDuration(musicTrack.length);
        float width = durationPaint.measureText(duration);
        //预览手柄占据的位置
        float maxWidth = getHopeWidth() - contentStart * 2;
        // Skipped when the label plus padding on both sides is wider than the content area.
        if (maxWidth < width + labelPadding * 2) {
            //当前手柄所占区域放不下显示标签
            return;
        }

        // Dark box at the top right of the content, topInset down, one text line high, as wide as
        // the text plus padding.
        canvas.drawRect((int) (getHopeWidth() - contentStart - width - labelPadding * 2), topInset, getHopeWidth() - contentStart, topInset + textLineHeight, durationBgPaint);
        canvas.drawText(duration, getHopeWidth() - contentStart - width - labelPadding, topInset + textLineHeight - textBaseline, durationPaint);

    }


    /**
     * 绘制手柄
     */
    private void drawHandles(Canvas canvas) {
        if (selectAnimF == 0) {
            return;
        }

        handlePaint.setAlpha((int) (255 * selectAnimF));

        // The handles are centered on a height derived from selectAnimF, not openValue, so they
        // move with the selection animation.
        int hopeHeight = (int) (minHeight + (trackHeight - minHeight) * selectAnimF);

        // Each handle is handleWidth wide and centered in the gap between iconPadding and
        // contentStart: with iconPadding 32 px, contentStart 64 px and handleWidth 4 px it spans
        // 46 to 50 around 48.
        tempRect.left = (contentStart - iconPadding - handleWidth) / 2 + iconPadding;
        tempRect.top = (hopeHeight - handleHeight) / 2;
        tempRect.right = (contentStart - iconPadding + handleWidth) / 2 + iconPadding;
        tempRect.bottom = (hopeHeight + handleHeight) / 2;
        canvas.drawRoundRect(tempRect, handleWidth / 2, handleWidth / 2, handlePaint);

        // Right handle mirrors the left one, measured from the view's right edge.
        tempRect.left = getHopeWidth() - (contentStart - iconPadding + handleWidth) / 2 - iconPadding;
        tempRect.top = (hopeHeight - handleHeight) / 2;
        tempRect.right = getHopeWidth() - (contentStart - iconPadding - handleWidth) / 2 - iconPadding;
        tempRect.bottom = (hopeHeight + handleHeight) / 2;
        canvas.drawRoundRect(tempRect, handleWidth / 2, handleWidth / 2, handlePaint);

    }

    /**
     * 设置是否已经打开当前轨道
     *
     * @param openValue 打开动画的进度
     */
    public void setOpenValue(float openValue) {
        this.openValue = openValue;
        for (WaveformView waveformView : childViews.values()) {
            waveformView.setOpenValue(openValue);
        }
        // currentHeight drives the backing, fill, clip and text positions in dispatchDraw and is
        // shared with the key-point layer.
        currentHeight = minHeight + (trackHeight - minHeight) * openValue;
        musicPoints.setCurrentHeight(currentHeight);
        invalidate();
    }


    public void setNameHidden(boolean hidden) {
        // Hiding the name also puts the key-point layer into its selecting state; showing it
        // clears that state.
        musicPoints.setSelecting(hidden);
        showName = !hidden;
        invalidate();
    }

    public void resetMusicPoints() {
        musicPoints.refreshSelection();
        invalidate();
    }

    public interface MusicListener {
        public void onLeftEdgeTouch(MotionEvent event, MusicBean music);

        public void onRightEdgeTouch(MotionEvent event, MusicBean music);

        public void onClick(final MusicBean music);

        public void onLongPress(final MusicBean music);
    }

    private MusicListener listener;

    public void setListener(MusicListener listener) {
        this.listener = listener;
    }


    /**
     * 更新频谱数据
     */
    public void updateSegmentSpectrum() {
        if (musicTrack.waveform == null)
            return;
        // Number of slices that have data, at 40 samples per 1000 units of time and so 400 per
        // slice: 1000 samples give ceil(2.5) = 3. The loop also stops at the number of slices
        // built in init().
        int waveformCount = musicTrack.waveform == null ? 0 : (int) Math.ceil((musicTrack.waveform.length / 40f) * 1000 / (10 * 1000));
        for (int j = 0; j < waveformCount && j < segments.size(); j++) {
            WaveformBean segment = segments.get(j);
            // Loaded slices are skipped, so repeated calls only fill slices still waiting for
            // samples.
            if (segment.loaded)
                continue;
            WaveformView record = childViews.get(segment);
            if (record == null) {
                continue;
            }

            int start = j * 10 * 40;
            int end = (j + 1) * 10 * 40;
            // A slice that would run past the available samples gets only what exists and stays
            // unloaded, so a later call with a longer waveform refills it. With 1000 samples,
            // slice 2 takes 800 to 1000 and is retried. A slice ending exactly at the array end is
            // marked loaded.
            if (end > musicTrack.waveform.length) {
                end = musicTrack.waveform.length;
            } else {
                segment.loaded = true;
            }
            // Samples are copied into the slice, then refresh rebuilds its paths from them.
            segment.samples = Arrays.copyOfRange(musicTrack.waveform, start, end);
            record.refresh();
        }
    }

    /**
     * 关键点监听
     */
    public void setMusicPointListener(MusicPointListener.MusicPointCallback listener) {
        musicPoints.setMusicPointListener(listener);
    }
}
