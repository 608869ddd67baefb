/*
 * Horizontal slider for one HSL component: a gradient track with a white thumb the user drags.
 * applyHue, applySaturation or applyLightness stores the HSL array, places the thumb from the
 * matching component and builds the track gradient; onTouchEvent then moves the thumb, writes the
 * new component back into that same array and reports it through HslChangeListener, with finished
 * true on release. Apply calls need the view measured first, since thumb position and gradient
 * length come from the sizes set in onMeasure.
 */
package com.dordeno.vivacut.ui.color;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.graphics.ColorUtils;

public final class ColorSlideView extends View {
    private Paint gradientPaint = new Paint();
    private Paint shadowPaint = new Paint();
    /**
     * Hue track colors, used by applyHue as evenly spaced gradient stops across the width.
     */
    private int[] colorArray;
    private int width;
    private int height;
    /**
     * Thumb center in pixels from the track's left end, kept within 0 to width - barWidth.
     */
    private float barCenter;
    private float barWidth;
    private int barHeight;
    /**
     * The caller's HSL array (hue 0..360, saturation and lightness as 0..1 fractions), held by
     * reference and changed in place by drags.
     */
    private float[] hslValues;
    private LinearGradient hueGradient;
    private LinearGradient saturationGradient;
    private LinearGradient lightnessGradient;
    /**
     * Which components a drag edits; the apply methods only set these, so after more than one
     * apply call a drag writes the same fraction into each flagged component.
     */
    private boolean drawHue;
    private boolean drawSaturation;
    private boolean drawLightness;
    private HslChangeListener colorSlideListener;

    public final LinearGradient getHueGradient() {
        return this.hueGradient;
    }

    public final void setHueGradient( LinearGradient hueGradient) {
        this.hueGradient = hueGradient;
    }

    public final LinearGradient getSaturationGradient() {
        return this.saturationGradient;
    }

    public final void setSaturationGradient( LinearGradient saturationGradient) {
        this.saturationGradient = saturationGradient;
    }

    public final LinearGradient getLightnessGradient() {
        return this.lightnessGradient;
    }

    public final void setLightnessGradient( LinearGradient lightnessGradient) {
        this.lightnessGradient = lightnessGradient;
    }

    public final int[] getColorArray() {
        return this.colorArray;
    }

    public final void setColorArray( int[] colorArray) {
        this.colorArray = colorArray;
    }

    public final float getBarCenter() {
        return this.barCenter;
    }

    public final void setBarCenter(float barCenter) {
        this.barCenter = barCenter;
    }

    public final float getBarWidth() {
        return this.barWidth;
    }

    public final void setBarWidth(float barWidth) {
        this.barWidth = barWidth;
    }

    public final void setDrawHue(boolean drawHue) {
        this.drawHue = drawHue;
    }

    public final void setDrawSaturation(boolean drawSaturation) {
        this.drawSaturation = drawSaturation;
    }

    public final void setDrawLightness(boolean drawLightness) {
        this.drawLightness = drawLightness;
    }

    public final HslChangeListener getColorSlideListener() {
        return this.colorSlideListener;
    }

    public final void setColorSlideListener( HslChangeListener colorSlideListener) {
        this.colorSlideListener = colorSlideListener;
    }

    public final void applyHue( float[] hslFloatArray) {
        this.hslValues = hslFloatArray;
        // Hue maps linearly onto 0..width-barWidth; width 300 and barWidth 15 put hue 180 at
        // 142.5.
        this.barCenter = (float)(this.width - this.barWidth) * (this.hslValues[0] / (float)360);
        this.drawHue = true;
        // Null positions spread the colors evenly from x 0 to the view width; CLAMP repeats the
        // end colors beyond it.
        this.hueGradient =  new LinearGradient(0.0F, 0.0F, (float)this.width, 0.0F, this.colorArray, (float[]) null, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader((Shader) this.hueGradient);
        this.invalidate();
    }

    public final void applySaturation( float[] colorArray) {
        this.hslValues = colorArray;
        // Saturation is already a 0..1 fraction, so it scales the track length directly.
        this.barCenter = (float)(this.width - this.barWidth) * this.hslValues[1];
        this.drawSaturation = true;
        // The track runs saturation from 0 to 1 at this color's hue and lightness, previewing each
        // choice.
        this.saturationGradient = new LinearGradient(0.0F, 0.0F, (float)this.width, 0.0F, this.buildSaturationColors(colorArray),  null, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader((Shader) this.saturationGradient);
        this.invalidate();
    }

    public final void applyLightness( float[] colorArray) {
        this.hslValues = colorArray;
        this.barCenter = (float)(this.width - this.barWidth) * this.hslValues[2];
        this.drawLightness = true;
        // As in applySaturation, with lightness as the varied component.
        this.lightnessGradient = new LinearGradient(0.0F, 0.0F, (float)this.width, 0.0F, this.buildLightnessColors(colorArray), null, Shader.TileMode.CLAMP);
        this.gradientPaint.setShader((Shader) this.lightnessGradient);
        this.invalidate();
    }

    /**
     * Works on a copy so the caller's array is unchanged, filling ten stops with saturation 0/9 to
     * 9/9. step is incremented inside the fraction, hence step-1: step 0 writes 0 to colors[0],
     * step 9 writes 1.0 to colors[9], then step is 10 and the loop ends.
     */
    private int[] buildSaturationColors( float[] hsl) {
        int step = 0;
        float[] hslCopy = new float[3];

        for(int index = 0; index <= 2; ++index) {
            hslCopy[index] = hsl[index];
        }
        int[] colors = new int[10];
        do {
            float fraction = (float) (step++) / (float) 9;
            hslCopy[1] = fraction;
            colors[step-1] = ColorUtils.HSLToColor(hslCopy);
        } while(step <= 9);
        return colors;
    }

    /**
     * Same ten-stop scheme as buildSaturationColors, varying lightness from 0 to 1.
     */
    private int[] buildLightnessColors( float[] hsl) {
        int step = 0;
        float[] hslCopy = new float[3];

        for(int index = 0; index <= 2; ++index) {
            hslCopy[index] = hsl[index];
        }

        int[] colors = new int[10];
        do {
            float fraction = (float) (step++) / (float) 9;
            hslCopy[2] = fraction;
            colors[step-1] = ColorUtils.HSLToColor(hslCopy);
        } while(step <= 9);
        return colors;
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        this.width = size;
        this.height = specHeight;
        // The track is 60% of the view height and the thumb half as wide as the track is tall;
        // height 50 gives barHeight 30 and barWidth 15.
        this.barHeight = (int)((double)this.height * 0.6D);
        this.barWidth = (float) this.barHeight * (float)0.5D;
        this.setMeasuredDimension(this.width, this.height);
    }

    protected void onDraw( Canvas canvas) {
        if (this.drawHue || this.drawSaturation || this.drawLightness) {
            // Shifting right by half a thumb keeps the thumb, centered on barCenter in
            // 0..width-barWidth, fully inside the view at both ends.
            canvas.translate(this.barWidth * (float)0.5D, (float)((double)this.height * 0.5D));
            // Track: barHeight tall, centered vertically, width - barWidth long, filled by the
            // current gradient.
            canvas.drawRoundRect(0.0F, (float) ((double)-this.barHeight * 0.5D), (float) this.width - this.barWidth, (float) ((double)this.barHeight * 0.5D), 4.0F, 4.0F, this.gradientPaint);
            // Thumb: barWidth wide and the full view height, centered on barCenter.
            canvas.drawRoundRect(this.barCenter - this.barWidth * (float)0.5D, (float)-this.height * (float)0.5D, (float)((double)this.barCenter + (double)this.barWidth * 0.5D), (float)this.height * (float)0.5D, 2.0F, 2.0F, this.shadowPaint);
        }
    }

    public boolean onTouchEvent( MotionEvent event) {
        // Returning false on ACTION_DOWN drops the rest of the gesture, so a drag must start in
        // the hit area.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return this.isTouchInBar(event);
        } else {
            if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // The raw touch x, without the half-thumb drawing offset, becomes the thumb center
                // and is clamped to the track.
                this.barCenter = event.getX();
                if (this.barCenter < (float)0) {
                    this.barCenter = 0.0F;
                }
                if (this.barCenter > (float)this.width - this.barWidth) {
                    this.barCenter = (float)this.width - this.barWidth;
                }

                if (this.drawHue) {
                    float[] values = this.hslValues;
                    // barHeight * 0.5 equals barWidth, so the divisor is the track length and the
                    // result is 0..1; with width 300 and barHeight 30, x 142.5 gives 142.5 / 285 =
                    // 0.5, hue 180.
                    values[0] = (float)((double)this.barCenter / ((double)this.width - (double)this.barHeight * 0.5D)) * (float)360;
                    if (this.colorSlideListener != null) {
                        // The hue is reported truncated to whole degrees while the array keeps the
                        // fraction.
                        this.colorSlideListener.onHueChanged(this.hslValues, (int) this.hslValues[0], false);
                    }
                }
                if (this.drawSaturation) {
                    float[] values = this.hslValues;
                    values[1] = (float)((double)this.barCenter / ((double)this.width - (double)this.barHeight * 0.5D));
                    if (this.colorSlideListener != null) {
                        // Reported as a truncated whole percentage: 0.567 becomes 56.
                        this.colorSlideListener.onSaturationChanged(this.hslValues, (int)(this.hslValues[1] * (float)100), false);
                    }
                }

                if (this.drawLightness) {
                    float[] values = this.hslValues;
                    values[2] = (float)((double)this.barCenter / ((double)this.width - (double)this.barHeight * 0.5D));

                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onLightnessChanged(this.hslValues, (int)(this.hslValues[2] * (float)100), false);
                    }
                }
                this.invalidate();
            }

            // ACTION_UP resends the last values with finished = true and does not update the
            // position.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (this.drawHue) {
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onHueChanged(this.hslValues, (int) this.hslValues[0], true);
                    }
                }
                if (this.drawSaturation) {
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onSaturationChanged(this.hslValues, (int)(this.hslValues[1] * (float)100), true);
                    }
                }
                if (this.drawLightness) {
                    if (this.colorSlideListener != null) {
                        this.colorSlideListener.onLightnessChanged(this.hslValues, (int)(this.hslValues[2] * (float)100), true);
                    }
                }
            }
            return true;
        }
    }

    /**
     * Accepts x strictly between barCenter and barCenter + 2 * barHeight, with y above the bottom
     * edge; barCenter 135 and barHeight 30 accept x from 135 to 195, both excluded.
     */
    private boolean isTouchInBar( MotionEvent event) {
        return event.getX() > this.barCenter && event.getX() < (float)(2 * this.barHeight) + this.barCenter && event.getY() < (float) this.height;
    }

    public ColorSlideView( Context context) {
        this(context, (AttributeSet) null,0);
    }

    public ColorSlideView( Context context,  AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ColorSlideView( Context context,  AttributeSet attrs,  int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int[] colors = new int[7];
        // Seven packed ARGB values, cast from long keeping their low 32 bits; the first is
        // repeated as the last.
        colors[0] = (int)4294901760L;
        colors[1] = (int)4294967040L;
        colors[2] = (int)4278255360L;
        colors[3] = (int)4278255615L;
        colors[4] = (int)4278190335L;
        colors[5] = (int)4294902015L;
        colors[6] = (int)4294901760L;

        this.colorArray = colors;
        this.hslValues = new float[3];
        this.gradientPaint.setAntiAlias(true);
        this.gradientPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setAntiAlias(true);
        this.shadowPaint.setStyle(Paint.Style.FILL);
        this.shadowPaint.setColor(Color.WHITE);
        this.shadowPaint.setShadowLayer(1.0F, 0.0F, this.barWidth,  Color.BLACK);
    }

    public interface HslChangeListener {
        void onHueChanged(float[] hslFloatArray, int hueValue, boolean finished);

        void onSaturationChanged(float[] hslFloatArray, int saturationValue, boolean finished);

        void onLightnessChanged(float[] hslFloatArray, int lightnessValue, boolean finished);
    }

}
