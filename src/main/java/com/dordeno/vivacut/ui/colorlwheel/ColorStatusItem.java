/*
 * Draws one color swatch as a custom View, either as centered background and foreground drawables
 * or as a rectangle filled with selectedColor whose corners are rounded on the sides given by the
 * radiusDirection bitmask, with left and right swapped in RTL layouts. When the swatch is enabled
 * and selected, draw adds a two-stroke border (outer, then inner) with the same corner shape.
 * Attributes are read from XML in init, and each setter stores its value and calls invalidate so
 * that the next draw uses it; setIgnoreColor is the only setter that skips invalidate. onMeasure
 * switches to a square of at most 36dp when either dimension is AT_MOST.
 */
package com.dordeno.vivacut.ui.colorlwheel;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.ui.R;

public class ColorStatusItem extends View {
    // radiusDirection bits: 1 left, 2 top, 4 right, 8 bottom
    private int radiusDirection = 0;
    /**
     * Corner radius in pixels; at 0 or below, both the fill and the border are drawn with square
     * corners.
     */
    private float radius;

    private float inBorderWidth;
    private float outBorderWidth;
    private int inBorderColor;
    private int outBorderColor;

    private boolean enable;
    /**
     * When true (the default), a foreground drawable is drawn as it is; when false and a
     * background was drawn, the foreground's size only sets the size of a circle filled with
     * selectedColor.
     */
    private boolean ignoreColor = true;
    private Paint paint;

    private int selectedColor = Color.TRANSPARENT;
    private Drawable foregroundDrawable;
    private Drawable backgroundDrawable;

    /**
     * Default edge length for onMeasure, converted from 36dp once when the class loads.
     */
    private static final int DEFAULT_SIZE = DensityUtils.dpToPixel(36.0f);

    public ColorStatusItem(Context context) {
        this(context, null);
    }

    public ColorStatusItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ColorStatusItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Attributes missing from XML, and a null attrs from the one-argument constructor, fall
        // back to the defaults given here: 1.5dp borders, a 3dp radius and no rounded sides.
        TypedArray typeArr = context.obtainStyledAttributes(attrs, R.styleable.ColorStatusItem);
        inBorderColor = typeArr.getColor(R.styleable.ColorStatusItem_inBorderColor, getResources().getColor(R.color.color_181818));
        outBorderColor = typeArr.getColor(R.styleable.ColorStatusItem_outBorderColor, getResources().getColor(R.color.white));

        inBorderWidth = typeArr.getDimensionPixelSize(R.styleable.ColorStatusItem_inBorderWidth, DensityUtils.dpToPixel(1.5f));
        outBorderWidth = typeArr.getDimensionPixelSize(R.styleable.ColorStatusItem_outBorderWidth, DensityUtils.dpToPixel(1.5f));

        radius = typeArr.getDimensionPixelSize(R.styleable.ColorStatusItem_radius, DensityUtils.dpToPixel(3.0f));
        // The default of 0 means no side is rounded, so a swatch is a plain rectangle unless a
        // direction is set, even though the radius defaults to 3dp.
        radiusDirection = typeArr.getInt(R.styleable.ColorStatusItem_radiusDirection, 0);

        backgroundDrawable = typeArr.getDrawable(R.styleable.ColorStatusItem_backgroud);
        foregroundDrawable = typeArr.getDrawable(R.styleable.ColorStatusItem_foreground);

        // recycle hands the TypedArray back to the system, so it must not be read after this.
        typeArr.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super sets the measured size first, and that size is replaced only when a dimension is
        // AT_MOST, so EXACTLY or UNSPECIFIED on both axes keeps the super result.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (widthMode == MeasureSpec.AT_MOST || heightMode == MeasureSpec.AT_MOST) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            int measuredWidth = DEFAULT_SIZE;
            int measuredHeight = DEFAULT_SIZE;
            // The result is a square no larger than DEFAULT_SIZE or the smaller non-zero bound,
            // and an EXACTLY size on the other axis still counts as a bound; e.g. with a 108px
            // default, 200x30 gives 30x30 and 200x0 gives min(108, 200) = 108.
            if (width > height) {
                measuredWidth = Math.min(measuredWidth, height == 0 ? width : height);
                measuredHeight = measuredWidth;
            } else {
                measuredHeight = Math.min(measuredHeight, width == 0 ? height : width);
                measuredWidth = measuredHeight;
            }

            setMeasuredDimension(measuredWidth, measuredHeight);
        }
    }

    /**
     * This flag affects only the selection border, which is drawn only when it and View.isSelected
     * are both true.
     */
    public void setEnable(boolean enable) {
        this.enable = enable;
        invalidate();
    }

    public void setBackgroudDrawable(Drawable drawable) {
        this.backgroundDrawable = drawable;
        invalidate();
    }

    public void setForegroundDrawable(Drawable drawable) {
        this.foregroundDrawable = drawable;
        invalidate();
    }

    public void setSelectedColor(int color) {
        this.selectedColor = color;
        invalidate();
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }

    public void setRadiusDirection(int direction) {
        this.radiusDirection = direction;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        // super.draw paints the View's own background first, so the swatch is layered above it,
        // and the border is drawn last so it sits over the content.
        super.draw(canvas);
        initPaint();

        drawContent(canvas);

        drawSelectionBorder(canvas);
    }

    private void initPaint() {
        // The paint is created on the first draw and then reused; each step that paints with it
        // sets its style and color first.
        if (paint == null) {
            paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setStyle(Paint.Style.FILL);
        }
    }

    // draws the drawable centered in the view, returns false if nothing was drawn
    private boolean drawCenteredDrawable(Canvas canvas, Drawable drawable) {
        boolean drawn = false;
        if (drawable != null) {
            int height = drawable.getIntrinsicHeight();
            int width = drawable.getIntrinsicWidth();
            // A drawable with no intrinsic size, such as a plain color drawable, is stretched to
            // fill the whole view.
            if (height <= 0 || width <= 0) {
                height = getHeight();
                width = getWidth();
            }

            int left = (getWidth() - width) / 2;
            int top = (getHeight() - height) / 2;
            // A drawable larger than the view on either axis gives a negative offset, so it is
            // skipped and false is returned; e.g. a 48px icon in a 36px view is not drawn.
            if (left >= 0 && top >= 0) {
                drawable.setBounds(left, top, left + width, top + height);
                drawable.draw(canvas);
                drawn = true;
            }
        }
        return drawn;
    }

    private void drawContent(Canvas canvas) {
        // A background counts only if it was actually drawn, so an oversized background falls
        // through to the plain color branch.
        if (drawCenteredDrawable(canvas, backgroundDrawable)) { // has background
            if (!ignoreColor && foregroundDrawable != null) {
                int height = foregroundDrawable.getIntrinsicHeight();
                int width = foregroundDrawable.getIntrinsicWidth();
                if (height <= 0 || width <= 0) {
                    // A foreground with no intrinsic size leaves only the background on screen,
                    // with no circle.
                    return;
                }
                // The circle's radius is half the foreground's smaller side, e.g. 24x20 gives 10,
                // and the circle is centered in the view.
                int radius = height > width ? width / 2 : height / 2;
                paint.setColor(selectedColor);
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(getWidth() / 2, getHeight() / 2, radius, paint);
            } else {
                drawCenteredDrawable(canvas, foregroundDrawable);
            }
        } else {
            // With no background drawn, the foreground replaces the color fill only while
            // ignoreColor is true; otherwise selectedColor fills the shape.
            if (ignoreColor && foregroundDrawable != null) {
                drawCenteredDrawable(canvas, foregroundDrawable);
            } else {
                paint.setColor(selectedColor);
                paint.setStyle(Paint.Style.FILL);

                // color
                // no shape radius
                if (radiusDirection == 0 || radius <= 0) {
                    canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
                    // 4 corner radius
                } else if ((radiusDirection & 1) == 1 && (radiusDirection & 4) == 4
                        || (radiusDirection & 2) == 2 && (radiusDirection & 8) == 8) {
                    // Left together with right, or top together with bottom, rounds all four
                    // corners, e.g. 5 (1|4) or 10 (2|8); any other combination takes the first
                    // single side found in the order left, right, top, bottom, so 3 (left+top)
                    // rounds only the left.
                    canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
                    // left corner radius
                } else if ((radiusDirection & 1) == 1) {
                    // In RTL, bit 1 rounds the right side and bit 4 the left, so the rounded side
                    // follows the layout's start and end.
                    if (RtlUtils.isRtl()) {
                        drawRoundedRight(canvas);
                    } else {
                        drawRoundedLeft(canvas);
                    }
                    // right corner radius
                } else if ((radiusDirection & 4) == 4) {
                    if (RtlUtils.isRtl()) {
                        drawRoundedLeft(canvas);
                    } else {
                        drawRoundedRight(canvas);
                    }
                    // top corner radius
                } else if ((radiusDirection & 2) == 2) {
                    drawRoundedTop(canvas);
                } else { // bottom corner radius
                    drawRoundedBottom(canvas);
                }
            }
        }
    }

    private void drawRoundedLeft(Canvas canvas) {
        // A fully rounded rect is drawn first, then a plain rect from x = radius to the right edge
        // covers the right corners, leaving only the left corners rounded.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        canvas.drawRect(radius, 0, getWidth(), getHeight(), paint);
    }

    private void drawRoundedRight(Canvas canvas) {
        // Mirror of the left case: the plain rect stops radius short of the right edge, covering
        // the left corners.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        canvas.drawRect(0, 0, getWidth() - radius, getHeight(), paint);
    }

    private void drawRoundedTop(Canvas canvas) {
        // The plain rect from y = radius down covers the bottom corners, leaving only the top
        // corners rounded.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        canvas.drawRect(0, radius, getWidth(), getHeight(), paint);
    }

    private void drawRoundedBottom(Canvas canvas) {
        // The plain rect stops radius short of the bottom, covering the top corners, so only the
        // bottom corners stay rounded.
        canvas.drawRoundRect(0, 0, getWidth(), getHeight(), radius, radius, paint);
        canvas.drawRect(0, 0, getWidth(), getHeight() - radius, paint);
    }

    private void strokeRoundRect(Canvas canvas, float left, float top, float right, float bottom) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outBorderWidth);
        paint.setColor(outBorderColor);
        // Strokes are centered on their path, so callers inset this rect by half the outer width
        // to keep the outer stroke inside the view.
        canvas.drawRoundRect(left, top, right, bottom, radius, radius, paint);

        paint.setStrokeWidth(inBorderWidth);
        paint.setColor(inBorderColor);
        // Insetting by half of both widths puts the inner stroke right against the outer one; e.g.
        // with 4px widths the outer stroke covers 0–4px from the view edge and the inner stroke
        // covers 4–8px.
        float deltaSpace = (outBorderWidth + inBorderWidth) / 2f;
        float realRadius = radius;
        canvas.drawRoundRect(left + deltaSpace, top + deltaSpace, right - deltaSpace, bottom - deltaSpace,
                realRadius, realRadius, paint);
    }

    private void strokeRect(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(outBorderWidth);
        paint.setColor(outBorderColor);

        canvas.drawRect(outBorderWidth / 2f, outBorderWidth / 2f, getWidth() - outBorderWidth / 2f, getHeight() - outBorderWidth / 2f, paint);

        paint.setStrokeWidth(inBorderWidth);
        paint.setColor(inBorderColor);
        // Here the offset is measured from the view edge rather than from the outer rect, so the
        // inner stroke is centered at outBorderWidth + inBorderWidth/2; with 4px widths that is 6,
        // covering 4–8px.
        float deltaSpace = outBorderWidth + inBorderWidth / 2f;
        canvas.drawRect(deltaSpace, deltaSpace, getWidth() - deltaSpace, getHeight() - deltaSpace, paint);
    }

    private Path outPath;
    private Path inPath;

    /**
     * Each path is created once when still null, then reset and rebuilt on every call.
     */
    private void buildBorderPaths(float left, float top, float right, float bottom, float[] radios) {
        if (outPath == null) {
            outPath = new Path();
        }
        outPath.reset();
        outPath.addRoundRect(left, top, right, bottom, radios, Path.Direction.CW);

        if (inPath == null) {
            inPath = new Path();
        }
        inPath.reset();
        // Same spacing as strokeRoundRect, so the two strokes sit side by side, and both paths use
        // the same radii array.
        float deltaWidth = (outBorderWidth + inBorderWidth) / 2f;
        inPath.addRoundRect(left + deltaWidth, top + deltaWidth, right - deltaWidth, bottom - deltaWidth, radios, Path.Direction.CW);

    }

    private void drawSelectionBorder(Canvas canvas) {
        // View.isSelected is set by ColorsAdapter on each bind, and the border also needs the
        // enable flag.
        if (!enable || !isSelected()) {
            return;
        }

        // These are the same radiusDirection checks as in drawContent, so the border follows the
        // same shape as the fill.
        if (radiusDirection == 0 || radius <= 0) { // no shape radius
            strokeRect(canvas);
        } else if ((radiusDirection & 1) == 1 && (radiusDirection & 4) == 4
                || (radiusDirection & 2) == 2 && (radiusDirection & 8) == 8) { // 4 corner radius
            strokeRoundRect(canvas, outBorderWidth / 2f, outBorderWidth / 2f,
                    getWidth() - outBorderWidth / 2f, getHeight() - outBorderWidth / 2f);
        } else {
            // The array is allocated once and refilled on every draw; each setCorners method
            // writes all eight entries, so nothing carries over from an earlier shape.
            if (cornerRadii == null) {
                cornerRadii = new float[]{0, 0, 0, 0, 0, 0, 0, 0};
            }
            // left corner radius
            if ((radiusDirection & 1) == 1) {
                if (RtlUtils.isRtl()) {
                    setCornersRight();
                } else {
                    setCornersLeft();
                }
            } else if ((radiusDirection & 4) == 4) { // right corner radius
                if (RtlUtils.isRtl()) {
                    setCornersLeft();
                } else {
                    setCornersRight();
                }
            } else if ((radiusDirection & 2) == 2) { // top corner radius
                setCornersTop();
            } else { // bottom corner radius
                setCornersBottom();
            }

            // Insetting by half the outer width keeps the outer stroke inside the view.
            buildBorderPaths(outBorderWidth / 2f, outBorderWidth / 2f,
                    getWidth() - outBorderWidth / 2f, getHeight() - outBorderWidth / 2f, cornerRadii);

            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(outBorderWidth);
            paint.setColor(outBorderColor);
            canvas.drawPath(outPath, paint);

            paint.setStrokeWidth(inBorderWidth);
            paint.setColor(inBorderColor);
            canvas.drawPath(inPath, paint);
        }
    }

    /**
     * Eight values in Path.addRoundRect order: x and y radii for top-left, top-right, bottom-right
     * and bottom-left.
     */
    private float[] cornerRadii;

    private void setCornersLeft() {
        // Corners here use half the radius, while the fill and the four-corner border use the full
        // radius; e.g. a radius of 6 gives 3px corners on the left side.
        cornerRadii[0] = radius / 2f;
        cornerRadii[1] = cornerRadii[0];
        cornerRadii[6] = cornerRadii[0];
        cornerRadii[7] = cornerRadii[0];
        cornerRadii[2] = 0;
        cornerRadii[3] = 0;
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
    }

    private void setCornersRight() {
        cornerRadii[2] = radius / 2f;
        cornerRadii[3] = radius / 2f;
        cornerRadii[4] = radius / 2f;
        cornerRadii[5] = radius / 2f;
        cornerRadii[0] = 0;
        cornerRadii[1] = 0;
        cornerRadii[6] = 0;
        cornerRadii[7] = 0;
    }

    private void setCornersTop() {
        cornerRadii[0] = radius / 2f;
        cornerRadii[1] = radius / 2f;
        cornerRadii[2] = radius / 2f;
        cornerRadii[3] = radius / 2f;
        cornerRadii[4] = 0;
        cornerRadii[5] = 0;
        cornerRadii[6] = 0;
        cornerRadii[7] = 0;
    }

    private void setCornersBottom() {
        cornerRadii[4] = radius / 2f;
        cornerRadii[5] = radius / 2f;
        cornerRadii[6] = radius / 2f;
        cornerRadii[7] = radius / 2f;
        cornerRadii[0] = 0;
        cornerRadii[1] = 0;
        cornerRadii[2] = 0;
        cornerRadii[3] = 0;
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /**
     * Unlike the other setters this doesn't call invalidate, so the change shows up only on the
     * next redraw that something else triggers.
     */
    public void setIgnoreColor(boolean valueIgnoreColor) {
        this.ignoreColor = valueIgnoreColor;
    }

}
