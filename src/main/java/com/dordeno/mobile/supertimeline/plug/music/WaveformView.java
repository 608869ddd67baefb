/*
 * Draws one slice of a track's waveform as filled shapes mirrored about the horizontal center.
 * refresh() turns the slice's samples into one closed path per 40 samples in a 40-wide local
 * space. drawWaveform() scales those paths to the current unitWidth and open height on each draw
 * and blends the color by selection progress. Drawing happens only while segment.empty is true,
 * which updateVisibility sets on every position or unit change when the slice is within 100 px of
 * the screen.
 */
package com.dordeno.mobile.supertimeline.plug.music;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import androidx.core.content.ContextCompat;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.WaveformBean;
import com.dordeno.mobile.supertimeline.plug.BasePlugView;
import com.dordeno.mobile.supertimeline.util.ColorUtils2;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.LinkedList;

/**
 * 音频波形片段视图
 */
public class WaveformView extends BasePlugView {


    private WaveformBean segment;
    /**
     * Pixels of wave height per unit of sample value, measured up from the center line.
     */
    private float waveScale;
    /**
     * Constant offset from the center line, so even a zero sample leaves a thin band.
     */
    private float waveBaseline;
    private float trackHeight;
    private float minHeight;
    private Paint wavePaint;
    private int unselectColor;
    private int selectColor;
    /**
     * One closed path per 40 samples in a 40-wide local space; refresh() rebuilds them and
     * drawWaveform scales them.
     */
    private LinkedList<Path> wavePaths;
    private float selectAnimF;
    private float openValue;

    public WaveformView(Context context, WaveformBean segment, ViewProvider timeline) {
        super(context, timeline);
        this.segment = segment;
        this.waveScale = DisplayUtils.dpToPx(getContext(), 17.75f);
        this.waveBaseline = DisplayUtils.dpToPx(getContext(), 0.5f);
        this.trackHeight = DisplayUtils.dpToPx(getContext(), 36);
        this.minHeight = DisplayUtils.dpToPx(getContext(), 28);
        this.wavePaint = new Paint();
        this.unselectColor = ContextCompat.getColor(getContext(),
                R.color.timeline_music_spectrum_un_select_color);
        this.selectColor = ContextCompat.getColor(getContext(),
                R.color.timeline_music_spectrum_select_color);
        this.wavePaths = new LinkedList<>();
        wavePaint.setColor(unselectColor);
        wavePaint.setAlpha(0xff);
        wavePaint.setAntiAlias(true);
    }

    /**
     * 设置当前选择动画进度
     */
    public void setSelectAnimF(float selectAnimF) {
        this.selectAnimF = selectAnimF;
        invalidate();
    }

    /**
     * View的起始位置变化
     */
    @Override
    public void setStartPosition(float startX, long startTime) {
        super.setStartPosition(startX, startTime);
        updateVisibility();
    }

    /**
     * 设置是否已经打开当前轨道
     *
     * @param openValue 打开动画的进度
     */
    public void setOpenValue(float openValue) {
        this.openValue = openValue;
        invalidate();
    }

    @Override
    public void setUnit(float unitWidth, long unitTime) {
        super.setUnit(unitWidth, unitTime);
        updateVisibility();
    }

    @Override
    protected float calcHopeWidth() {
        // Slice length in pixels at the current scale: 10000 with unitWidth 100 gives 100 px.
        return segment.length / unitWidth;
    }

    @Override
    protected float calcHopeHeight() {
        return trackHeight;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWaveform(canvas);
    }


    /**
     * 重绘波形
     */
    public void refresh() {
        if (segment.samples == null)
            return;
        wavePaths.clear();

        // Group count rounds up: 90 samples give 3 paths, the last built from 10 samples.
        int ceil = (int) Math.ceil(segment.samples.length / 40f);
        for (int j = 0; j < ceil; j++) {
            Path wavePath = new Path();
            // Each path starts 1 px below the center line and returns there after its last point,
            // so closing it fills the area between the center and the wave.
            wavePath.moveTo(0, trackHeight / 2f + 1);
            // i runs to 40 inclusive, so each path also takes the first sample of the next group
            // and adjacent paths meet; indexes past the end are skipped.
            for (int i = 0; i <= 40; i++) {
                int index = j * 40 + i;
                if (index > segment.samples.length - 1) {
                    continue;
                }
                float v = segment.samples[index];
                // Height above center is waveBaseline plus waveScale times the sample value.
                wavePath.lineTo(i, trackHeight / 2f - waveBaseline - waveScale * v);
            }
            wavePath.lineTo(40, trackHeight / 2f + 1);
            wavePath.close();
            wavePaths.add(wavePath);
        }
        invalidate();
    }

    /**
     * 绘制音频波形
     */
    private void drawWaveform(Canvas canvas) {
        // Nothing is drawn unless segment.empty is true (set by updateVisibility while on or near
        // the screen) and samples exist.
        if (!segment.empty || segment.samples == null)
            return;
        wavePaint.setColor(ColorUtils2.blend(unselectColor, selectColor, selectAnimF));
        float hopeHeight = minHeight + (trackHeight - minHeight) * openValue;
        for (int i = 0; i < wavePaths.size(); i++) {
            Path path = new Path(wavePaths.get(i));
            Matrix matrix = new Matrix();
            // The x scale maps 40 path units onto 1000 units of time in pixels, so unitWidth 10
            // gives 100 px per path; the y scale shrinks the shape to the current open height.
            matrix.postScale(((float) 1000) / unitWidth / 40, ((float) hopeHeight) / trackHeight);
            // Path i is shifted right by i times 1000 units of time, converted to pixels.
            matrix.postTranslate((i * 1000) / unitWidth, 0);
            path.transform(matrix);
            canvas.drawPath(path, wavePaint);

            Path rePath = new Path(wavePaths.get(i));
            Matrix reMatrix = new Matrix();
            // The copy is first flipped about trackHeight / 2, giving the lower mirror half, then
            // scaled and shifted like the upper one.
            reMatrix.preScale(1, -1, 0, trackHeight / 2);
            reMatrix.postScale(((float) 1000) / unitWidth / 40, ((float) hopeHeight) / trackHeight);
            reMatrix.postTranslate((i * 1000) / unitWidth, 0);
            rePath.transform(reMatrix);
            canvas.drawPath(rePath, wavePaint);
        }
    }

    /**
     * 更新当前View是否可见
     */
    public void updateVisibility() {
        int vw = (int) (startX + getHopeWidth());
        int sw = -100;
        // The slice counts as visible when its right edge is at least -100 px and its left edge is
        // at most 100 px past the screen width; the flag and the redraw change only when this
        // state flips.
        if (vw >= sw && !(startX > DisplayUtils.getScreenWidth(getContext()) + 100)) {
            if (!segment.empty) {
                segment.empty = true;
                invalidate();
            }
        } else if (segment.empty) {
            segment.empty = false;
            invalidate();
        }
    }
}
