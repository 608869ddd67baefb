/*
 * Draws and edits a crop rectangle over whatever lies beneath the view: the area outside the crop
 * is dimmed, L-shaped handles mark its corners, and a thirds grid shows while a drag is in
 * progress. A limit rectangle (the view bounds by default, set on first layout) yields six cached
 * preset rectangles, one free and five with fixed height-to-width ratios, and choosing a ratio
 * copies the matching preset into cropRect. Each touch gesture picks a drag mode on ACTION_DOWN,
 * and each ACTION_MOVE applies the finger delta to the matching edges. constrainCrop then
 * reapplies the ratio, a minimum size and the limit, in that order. All sizes come from
 * CropDimens, and every geometry step reads limitRect, so it must be set before the crop is
 * rebuilt or dragged.
 */
package com.dordeno.vivacut.editor.crop.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * 裁剪
 */
public final class CropView extends View {
    /**
     * Current crop in view pixel coordinates. Drags change this object in place, and it stays null
     * until setLimitRect or the first layout builds it.
     */
    public RectF cropRect;
    /**
     * Cached preset rectangles, one per supported ratio, built by updateRatioRects from limitRect.
     * rectForRatio always hands out a copy, so dragging never changes these caches.
     */
    private RectF freeRect;
    private RectF squareRect;
    private RectF rect9x16;
    private RectF rect16x9;
    private RectF rect4x3;
    private RectF rect3x4;
    /**
     * Bounds the crop may not leave and the area the presets are fitted into. It is null until set
     * explicitly or until the first onLayout fills it with the view bounds.
     */
    private RectF limitRect;
    // Height / width of the crop area; 0 means free cropping.
    private float curRatioMode;
    /**
     * Touch position from the previous event, used to turn each ACTION_MOVE into a delta.
     */
    private float lastX;
    private float lastY;
    // 0 none, 1 move, 2 top-left, 3 top-right, 4 bottom-right, 5 bottom-left, 6 left, 7 top, 8 right, 9 bottom
    private int dragMode;
    /**
     * Paints are created lazily on first use through kotlin.Lazy, so the Paint objects are not
     * allocated until the first draw.
     */
    private final Lazy<Paint> coverPaint;
    private final Lazy<Paint> dragCornerPaint;
    private final Lazy<Paint> divideLinePaint;
    private final Lazy<Paint> limitPaint;
    /**
     * Used in drawCover to erase the crop area out of the dimming layer.
     */
    private final PorterDuffXfermode clearXfermode;
    /**
     * Kotlin property references for the four lazy paints, at indexes 0 to 3, in the same order as
     * the getters below.
     */
    private static final KProperty[] propertyRefs;
    public static final CropView.Companion Companion;

    /**
     * Returns the lazily created translucent paint. It builds the paint on the first call and
     * returns the same instance after that.
     */
    private final Paint getCoverPaint() {
        Lazy<Paint> lazy = this.coverPaint;
        KProperty property = propertyRefs[0];
        return lazy.getValue();
    }

    private final Paint getDragCornerPaint() {
        Lazy<Paint> lazy = this.dragCornerPaint;
        KProperty property = propertyRefs[1];
        return lazy.getValue();
    }

    private final Paint getDivideLinePaint() {
        Lazy<Paint> lazy = this.divideLinePaint;
        KProperty property = propertyRefs[2];
        return lazy.getValue();
    }

    private final Paint getLimitPaint() {
        Lazy<Paint> lazy = this.limitPaint;
        KProperty property = propertyRefs[3];
        return lazy.getValue();
    }

    /**
     * Throws Kotlin's UninitializedPropertyAccessException if it is called before the crop exists,
     * that is, before layout or setLimitRect.
     */
    public final RectF getCropRect() {
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        return crop;
    }

    /**
     * A null argument is rejected by checkParameterIsNotNull with an exception. The given object
     * becomes the live crop and is changed in place by later drags.
     */
    public final void setCropRect(RectF cropRect) {
        Intrinsics.checkParameterIsNotNull(cropRect, "<set-?>");
        this.cropRect = cropRect;
    }

    public final RectF getLimitRect() {
        return this.limitRect;
    }

    /**
     * checkRect throws on a null or inverted rect instead of returning false, so the if only ever
     * sees true. All presets are then rebuilt with forceReset true, and the crop is replaced by a
     * fresh copy of the preset for the current ratio, which discards any user adjustment.
     */
    public final void setLimitRect(RectF rect) {
        if (this.checkRect(rect)) {
            this.limitRect = rect;
            this.updateRatioRects(true);
            this.cropRect = this.rectForRatio(this.curRatioMode);
            this.invalidate();
        }

    }

    public final float getCurRatioMode() {
        return this.curRatioMode;
    }

    /**
     * Negative ratios are stored as 0 (free). The crop is taken from the raw argument, but
     * rectForRatio also falls back to the free preset for any value it does not know, so a
     * negative still yields the free rect. A non-preset ratio such as 2.0 starts from the free
     * rect and only takes that shape once a drag runs enforceRatio.
     */
    public final void setCurRatioMode(float ratio) {
        this.curRatioMode = ratio < (float) 0 ? 0.0F : ratio;
        this.cropRect = this.rectForRatio(ratio);
        this.invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        // -2147483648 is MeasureSpec.AT_MOST. A loosely bounded height copies the width to give a
        // square, for example a width of 1080 with AT_MOST height 2000 measures 1080x1080.
        // Otherwise a loosely bounded width copies the height, and EXACTLY or UNSPECIFIED sizes
        // are taken as given.
        if (heightMode == -2147483648) {
            heightSpecSize = widthSize;
        } else if (widthMode == -2147483648) {
            widthSize = heightSpecSize;
        }

        this.setMeasuredDimension(widthSize, heightSpecSize);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // On the first layout the limit defaults to the full view bounds. This goes through
        // setLimitRect, so all presets and the crop are built here, after the view has its size,
        // which fitWidthRect and fitHeightRect need for centering.
        if (limitRect == null) {
            this.setLimitRect(new RectF(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight()));
        }

        // Mask 1 forces forceReset to false, so this builds only presets that are still missing
        // and leaves existing presets and the user's crop untouched on later layouts.
        updateRatioRectsWithDefaults(this, false, 1, null);
        // Covers the case where limitRect was set before this layout but no crop has been built
        // yet.
        if (cropRect == null) {
            this.cropRect = rectForRatio(this.curRatioMode);
        }

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The drawing order puts the handles on top of the dimming layer. The grid is drawn only
        // while a drag mode is active, that is, between ACTION_DOWN on the crop and ACTION_UP or
        // ACTION_CANCEL.
        if (canvas != null) {
            this.drawCover(canvas);
            this.drawCorners(canvas);
            if (this.dragMode != 0) {
                this.drawGrid(canvas);
            }
        }

    }

    /**
     * Accepts a rect with zero width or height, because only left > right or top > bottom is
     * rejected. Failures are rethrown unchecked through sneakyThrow, so callers get an exception,
     * never false.
     */
    private final boolean checkRect(RectF rectF) {
        try {
            if (rectF == null) {
                throw (Throwable) (new Exception("rectF is null"));
            }

            if (rectF.left > rectF.right || rectF.top > rectF.bottom) {
                throw (Throwable) (new Exception("rectF is not valid"));
            }

            return true;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Mask bit 1 replaces the passed flag with false, whatever its value. The marker argument is
     * ignored.
     */
    static void updateRatioRectsWithDefaults(CropView view, boolean forceReset, int mask, Object marker) {
        boolean forceResetTmp = forceReset;
        if ((mask & 1) != 0) {
            forceResetTmp = false;
        }

        view.updateRatioRects(forceResetTmp);
    }

    /**
     * Each preset is rebuilt only when missing or when forceReset is true. The values are height
     * divided by width: 0 is free, 1 is square, 0.5625 is 9/16, 1.7777778 is 16/9, 1.3333334 is
     * 4/3 and 0.75 is 3/4.
     */
    private final void updateRatioRects(boolean forceReset) {
        freeRect = ratioRect(freeRect, 0.0f, forceReset);
        squareRect = ratioRect(squareRect, 1.0f, forceReset);
        rect9x16 = ratioRect(rect9x16, 0.5625F, forceReset);
        rect16x9 = ratioRect(rect16x9, 1.7777778F, forceReset);
        rect4x3 = ratioRect(rect4x3, 1.3333334F, forceReset);
        rect3x4 = ratioRect(rect3x4, 0.75F, forceReset);
    }

    /**
     * Always returns a new RectF copied from a preset, so the caller can change it freely. The
     * comparisons use the same float literals as updateRatioRects, so only those exact values
     * select a non-free preset, and every other value, including 0, yields the free rect.
     */
    private final RectF rectForRatio(float ratio) {
        RectF rect;
        if (ratio == 0.0F) {
            rect = new RectF(this.freeRect);
        } else if (ratio == 1.0F) {
            rect = new RectF(this.squareRect);
        } else if (ratio == 0.5625F) {
            rect = new RectF(this.rect9x16);
        } else if (ratio == 1.7777778F) {
            rect = new RectF(this.rect16x9);
        } else if (ratio == 1.3333334F) {
            rect = new RectF(this.rect4x3);
        } else if (ratio == 0.75F) {
            rect = new RectF(this.rect3x4);
        } else {
            rect = new RectF(this.freeRect);
        }

        return rect;
    }

    /**
     * Returns the cached rect unchanged unless it is missing or a reset is forced. A missing limit
     * throws, and since the exception is rethrown unchecked, it reaches the caller of setLimitRect
     * or onLayout.
     */
    private final RectF ratioRect(RectF current, float ratio, boolean forceReset) {
        try {
            if (this.limitRect == null) {
                throw (Throwable) (new Exception("limitRect is null"));
            }

            if (current != null && !forceReset) {
                return current;
            }

            RectF result;
            if (ratio > 0) {
                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // With a limit of 1080x1920 (h/w about 1.78) and ratio 1, 1.78 >= 1 picks
                // fitWidthRect, giving a square as wide as the padded limit. With ratio 1.7777778
                // against a 1920x1080 limit, 0.5625 < 1.78 picks fitHeightRect.
                float limitW = limit.right - limit.left;
                float limitH = limit.bottom - limit.top;
                // Fit to the width when the limit area is relatively taller than the requested ratio.
                result = limitH * 1.0F / limitW >= ratio ? this.fitWidthRect(ratio) : this.fitHeightRect(ratio);
            } else {
                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // The free preset is the limit shrunk by the same padding on all four sides.
                float left = limit.left + CropDimens.getZeroPadding();
                float top = limit.top + CropDimens.getZeroPadding();
                float right = limit.right - CropDimens.getZeroPadding();
                float bottom = limit.bottom - CropDimens.getZeroPadding();
                result = new RectF(left, top, right, bottom);
            }
            return result;
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Width is the limit width minus padding on both sides, and height is that width times ratio.
     * The rect is centered vertically on the view's full height, not on the limit. For example,
     * with a limit 1000 wide, padding 20, ratio 0.75 and view height 1600: h = 960 * 0.75 = 720,
     * top = 440, bottom = 1160.
     */
    private final RectF fitWidthRect(float ratio) {
        RectF limit = this.limitRect;
        if (limit == null) {
            Intrinsics.throwNpe();
        }

        float limitW = limit.right - limit.left;
        float h = (limitW - CropDimens.getZeroPadding() * 2.0F) * ratio;
        float left = limit.left + CropDimens.getZeroPadding();
        float top = ((float) this.getHeight() - h) / 2.0F;
        float right = limit.right - CropDimens.getZeroPadding();
        float bottom = (float) this.getHeight() - ((float) this.getHeight() - h) / 2.0F;
        return new RectF(left, top, right, bottom);
    }

    /**
     * Mirror of fitWidthRect: height is the padded limit height, and width is that height divided
     * by ratio, centered horizontally on the view's full width. For example, with a limit 900
     * tall, padding 20, ratio 1.7777778 and view width 1920: w = 860 / 1.7777778 ≈ 483.75, left ≈
     * 718.1.
     */
    private final RectF fitHeightRect(float ratio) {
        RectF limit = this.limitRect;
        if (limit == null) {
            Intrinsics.throwNpe();
        }

        float limitH = limit.bottom - limit.top;
        float w = (limitH - CropDimens.getZeroPadding() * 2.0F) / ratio;
        float left = ((float) this.getWidth() - w) / 2.0F;
        float top = limit.top + CropDimens.getZeroPadding();
        float right = (float) this.getWidth() - ((float) this.getWidth() - w) / 2.0F;
        float bottom = limit.bottom - CropDimens.getZeroPadding();
        return new RectF(left, top, right, bottom);
    }

    private final void drawCover(Canvas canvas) {
        // The offscreen layer is needed so that the CLEAR draw below erases only the cover pixels
        // just drawn into this layer. When the layer is restored, it is composited back, leaving
        // the crop area undimmed over the content underneath.
        int saved = canvas.saveLayer(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), null);
        canvas.drawRect(0.0F, 0.0F, (float) this.getWidth(), (float) this.getHeight(), this.getCoverPaint());
        this.getCoverPaint().setXfermode(this.clearXfermode);
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        canvas.drawRect(crop, this.getCoverPaint());
        // The cover paint is shared between frames. Without this reset, the next frame's full-view
        // cover rect would itself be drawn with CLEAR.
        this.getCoverPaint().setXfermode(null);
        canvas.restoreToCount(saved);
    }

    /**
     * The same L-shaped path is drawn at each corner. The canvas is moved to that corner and
     * rotated so the arms point into the crop: 90 degrees turns them down and left at top-right,
     * -90 turns them up and right at bottom-left, and -180 turns them up and left at bottom-right.
     * Each save is paired with a restore so the transforms do not accumulate.
     */
    private final void drawCorners(Canvas canvas) {
        canvas.save();
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        canvas.translate(crop.left, crop.top);
        this.drawCorner(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(crop.right, crop.top);
        canvas.rotate(90.0F, 0.0F, 0.0F);
        this.drawCorner(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(crop.left, crop.bottom);
        canvas.rotate(-90.0F, 0.0F, 0.0F);
        this.drawCorner(canvas);
        canvas.restore();
        canvas.save();
        canvas.translate(crop.right, crop.bottom);
        canvas.rotate(-180.0F, 0.0F, 0.0F);
        this.drawCorner(canvas);
        canvas.restore();
    }

    /**
     * The path is drawn in corner-local coordinates with arms of CropDimens.getCornerLength()
     * along +x and +y. Both arms are inset by half the stroke width because a stroke is centered
     * on its path, which places the whole stroke inside the corner.
     */
    private final void drawCorner(Canvas canvas) {
        float offset = this.getDragCornerPaint().getStrokeWidth() / (float) 2;
        Path path = new Path();
        path.moveTo(offset, CropDimens.getCornerLength());
        path.lineTo(offset, offset);
        path.lineTo(CropDimens.getCornerLength(), offset);
        canvas.drawPath(path, this.getDragCornerPaint());
    }

    /**
     * Draws two vertical and two horizontal lines at one third and two thirds of the crop size.
     * Translating to the crop origin lets the lines use crop-relative coordinates. For a 300x150
     * crop, the lines fall at x = 100 and 200 and at y = 50 and 100.
     */
    private final void drawGrid(Canvas canvas) {
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        float cropW = crop.right - crop.left;
        float cropH = crop.bottom - crop.top;
        canvas.save();
        canvas.translate(crop.left, crop.top);
        float x1 = cropW / (float) 3;
        canvas.drawLine(x1, 0.0F, x1, cropH, this.getDivideLinePaint());
        float x2 = (float) 2 * cropW / (float) 3;
        canvas.drawLine(x2, 0.0F, x2, cropH, this.getDivideLinePaint());
        float y1 = cropH / (float) 3;
        canvas.drawLine(0.0F, y1, cropW, y1, this.getDivideLinePaint());
        float y2 = (float) 2 * cropH / (float) 3;
        canvas.drawLine(0.0F, y2, cropW, y2, this.getDivideLinePaint());
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Integer action;
        if (event != null) {
            action = event.getAction();
        } else {
            action = null;
        }

        if (action != null && action == MotionEvent.ACTION_DOWN) {
            this.lastX = event.getX();
            this.lastY = event.getY();
            this.detectTouchArea(this.lastX, this.lastY);
        } else if (action != null && action == MotionEvent.ACTION_MOVE) {
            // The delta is measured from the previous event, not from the gesture start, and lastX
            // and lastY are updated only after moveCrop. Each move therefore applies just the
            // increment since the last event.
            this.moveCrop(event.getX() - this.lastX, event.getY() - this.lastY);
            this.lastX = event.getX();
            this.lastY = event.getY();
        } else if (action != null && action == MotionEvent.ACTION_UP || action != null && action == MotionEvent.ACTION_CANCEL) {
            this.dragMode = 0;
        }

        this.invalidate();
        return true;
    }

    /**
     * Checks the handle areas in a fixed order and keeps the first match. Corners are squares of
     * half-side DefaultHandleSize around each corner, tested as top-left, top-right, bottom-left,
     * then bottom-right. Edges are bands of half-width DefaultHalfHandleSize spanning the edge,
     * tested as left, top, right, then bottom. Anything else inside the crop starts a move. A
     * touch matching nothing leaves dragMode unchanged, which is 0 once the previous gesture has
     * ended.
     */
    private final void detectTouchArea(float x, float y) {
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        RectF tlRect = new RectF(crop.left - CropDimens.getDefaultHandleSize(), crop.top - CropDimens.getDefaultHandleSize(), crop.left + CropDimens.getDefaultHandleSize(), crop.top + CropDimens.getDefaultHandleSize());
        if (tlRect.contains(x, y)) {
            this.dragMode = 2;
        } else {
            RectF trRect = new RectF(crop.right - CropDimens.getDefaultHandleSize(), crop.top - CropDimens.getDefaultHandleSize(), crop.right + CropDimens.getDefaultHandleSize(), crop.top + CropDimens.getDefaultHandleSize());
            if (trRect.contains(x, y)) {
                this.dragMode = 3;
            } else {
                RectF blRect = new RectF(crop.left - CropDimens.getDefaultHandleSize(), crop.bottom - CropDimens.getDefaultHandleSize(), crop.left + CropDimens.getDefaultHandleSize(), crop.bottom + CropDimens.getDefaultHandleSize());
                if (blRect.contains(x, y)) {
                    this.dragMode = 5;
                } else {
                    RectF brRect = new RectF(crop.right - CropDimens.getDefaultHandleSize(), crop.bottom - CropDimens.getDefaultHandleSize(), crop.right + CropDimens.getDefaultHandleSize(), crop.bottom + CropDimens.getDefaultHandleSize());
                    if (brRect.contains(x, y)) {
                        this.dragMode = 4;
                    } else {
                        RectF leftRect = new RectF(crop.left - CropDimens.getDefaultHalfHandleSize(), crop.top, crop.left + CropDimens.getDefaultHalfHandleSize(), crop.bottom);
                        if (leftRect.contains(x, y)) {
                            this.dragMode = 6;
                        } else {
                            RectF topRect = new RectF(crop.left, crop.top - CropDimens.getDefaultHalfHandleSize(), crop.right, crop.top + CropDimens.getDefaultHalfHandleSize());
                            if (topRect.contains(x, y)) {
                                this.dragMode = 7;
                            } else {
                                RectF rightRect = new RectF(crop.right - CropDimens.getDefaultHalfHandleSize(), crop.top, crop.right + CropDimens.getDefaultHalfHandleSize(), crop.bottom);
                                if (rightRect.contains(x, y)) {
                                    this.dragMode = 8;
                                } else {
                                    RectF botRect = new RectF(crop.left, crop.bottom - CropDimens.getDefaultHalfHandleSize(), crop.right, crop.bottom + CropDimens.getDefaultHalfHandleSize());
                                    if (botRect.contains(x, y)) {
                                        this.dragMode = 9;
                                    } else if (crop.contains(x, y)) {
                                        this.dragMode = 1;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Only the edges belonging to the active handle take the delta: a move shifts the whole rect,
     * a corner moves its two edges and a side moves one. Mode 0 changes nothing, but constrainCrop
     * still runs on every move.
     */
    private final void moveCrop(float dx, float dy) {
        switch (this.dragMode) {
            case 1: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.offset(dx, dy);
                break;
            }
            case 2: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.left += dx;
                crop.top += dy;
                break;
            }
            case 3: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.right += dx;
                crop.top += dy;
                break;
            }
            case 4: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.right += dx;
                crop.bottom += dy;
                break;
            }
            case 5: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.left += dx;
                crop.bottom += dy;
                break;
            }
            case 6: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.left += dx;
                break;
            }
            case 7: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.top += dy;
                break;
            }
            case 8: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.right += dx;
                break;
            }
            case 9: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                crop.bottom += dy;
                break;
            }
            default:
                break;
        }

        this.constrainCrop();
    }

    /**
     * The order matters. Ratio is restored first, so the minimum-size and limit steps can
     * recompute one edge from the other using curRatioMode and keep the shape.
     */
    private final void constrainCrop() {
        this.enforceRatio();
        this.enforceMinSize();
        this.clampToLimit();
    }

    /**
     * After a corner drag, the edge opposite the moved vertical edge stays fixed. Modes 2 and 3
     * keep the bottom and derive the top, while modes 4 and 5 keep the top and derive the bottom,
     * from height = width * ratio. Side drags correct the other dimension evenly about the center.
     * Free mode (0) and move mode are left as they are.
     */
    private final void enforceRatio() {
        if (this.curRatioMode != 0.0F) {
            switch (this.dragMode) {
                case 2:
                case 3: {
                    RectF crop = this.cropRect;
                    if (crop == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                    }

                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                    break;
                }
                case 4:
                case 5: {
                    RectF crop = this.cropRect;
                    if (crop == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                    }

                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                    break;
                }
                case 6:
                case 8: {
                    RectF crop = this.cropRect;
                    if (crop == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                    }

                    // Half the height error is split between top and bottom. For example, with
                    // width 200, ratio 0.75 and height 140, the target is 150, so vInset = 5, top
                    // moves up 5 and bottom moves down 5.
                    float vInset = (crop.width() * this.curRatioMode - crop.height()) / (float) 2;
                    crop.top += -vInset;
                    crop.bottom += vInset;
                    break;
                }
                case 7:
                case 9: {
                    RectF crop = this.cropRect;
                    if (crop == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                    }

                    // Same idea as above for a vertical drag. For example, with height 150, ratio
                    // 0.75 and width 180, the target width is 200, so hInset = 10 and each side
                    // grows by 10.
                    float hInset = (crop.height() / this.curRatioMode - crop.width()) / (float) 2;
                    crop.left += -hInset;
                    crop.right += hInset;
                    break;
                }
                default:
                    break;
            }
        }

    }

    /**
     * Runs only when either side is below CropDimens.getTouchArea(), named T here, and always
     * anchors the edges away from the dragged handle. In free mode a corner drag raises only the
     * short side to T. With a ratio above 1 (taller than wide), width becomes T and height T *
     * ratio. Otherwise height becomes T and width T / ratio. For example, with ratio 0.75, the
     * height becomes T and the width about 1.33T.
     */
    private final void enforceMinSize() {
        RectF crop = this.cropRect;
        if (crop == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cropRect");
        }

        if (crop.width() >= CropDimens.getTouchArea() && crop.height() >= CropDimens.getTouchArea()) {
            return;
        }

        switch (this.dragMode) {
            case 2:
                if (this.curRatioMode == 0.0F) {
                    if (crop.width() < CropDimens.getTouchArea()) {
                        crop.left = crop.right - CropDimens.getTouchArea();
                    }

                    if (crop.height() < CropDimens.getTouchArea()) {
                        crop.top = crop.bottom - CropDimens.getTouchArea();
                    }
                } else if (this.curRatioMode > 1) {
                    crop.left = crop.right - CropDimens.getTouchArea();
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                } else {
                    crop.top = crop.bottom - CropDimens.getTouchArea();
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }
                break;
            case 3:
                if (this.curRatioMode == 0.0F) {
                    if (crop.width() < CropDimens.getTouchArea()) {
                        crop.right = crop.left + CropDimens.getTouchArea();
                    }

                    if (crop.height() < CropDimens.getTouchArea()) {
                        crop.top = crop.bottom - CropDimens.getTouchArea();
                    }
                } else if (this.curRatioMode > 1) {
                    crop.right = crop.left + CropDimens.getTouchArea();
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                } else {
                    crop.top = crop.bottom - CropDimens.getTouchArea();
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }
                break;
            case 4:
                if (this.curRatioMode == 0.0F) {
                    if (crop.width() < CropDimens.getTouchArea()) {
                        crop.right = crop.left + CropDimens.getTouchArea();
                    }

                    if (crop.height() < CropDimens.getTouchArea()) {
                        crop.bottom = crop.top + CropDimens.getTouchArea();
                    }
                } else if (this.curRatioMode > 1) {
                    crop.right = crop.left + CropDimens.getTouchArea();
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                } else {
                    crop.bottom = crop.top + CropDimens.getTouchArea();
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }
                break;
            case 5:
                if (this.curRatioMode == 0.0F) {
                    if (crop.width() < CropDimens.getTouchArea()) {
                        crop.left = crop.right - CropDimens.getTouchArea();
                    }

                    if (crop.height() < CropDimens.getTouchArea()) {
                        crop.bottom = crop.top + CropDimens.getTouchArea();
                    }
                } else if (this.curRatioMode > 1) {
                    crop.left = crop.right - CropDimens.getTouchArea();
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                } else {
                    crop.bottom = crop.top + CropDimens.getTouchArea();
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }
                break;
            case 6:
                // In free mode a left-edge drag always resets the width to T, whichever side was
                // short. With a ratio, the short side of the shape becomes T: for a ratio of 1 or
                // less, height shrinks evenly to T and width becomes T / ratio.
                if (this.curRatioMode == 0.0F) {
                    crop.left = crop.right - CropDimens.getTouchArea();
                } else if (this.curRatioMode > 1) {
                    crop.left = crop.right - CropDimens.getTouchArea();
                    float vInset = (crop.width() * this.curRatioMode - crop.height()) / (float) 2;
                    crop.top += -vInset;
                    crop.bottom += vInset;
                } else {
                    float vInset = (crop.height() - CropDimens.getTouchArea()) / (float) 2;
                    crop.top += vInset;
                    crop.bottom += -vInset;
                    crop.left = crop.right - CropDimens.getTouchArea() / this.curRatioMode;
                }
                break;
            case 7:
                // The vertical counterpart of the left-edge case. For a ratio above 1, width
                // shrinks evenly to T and the top is derived from bottom - width * ratio.
                // Otherwise the top is placed T above the bottom and width grows evenly to height
                // / ratio.
                if (this.curRatioMode == 0.0F) {
                    crop.top = crop.bottom - CropDimens.getTouchArea();
                } else if (this.curRatioMode > 1) {
                    float hInset = (crop.width() - CropDimens.getTouchArea()) / (float) 2;
                    crop.left += hInset;
                    crop.right += -hInset;
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                } else {
                    crop.top = crop.bottom - CropDimens.getTouchArea();
                    float hInset = (crop.height() / this.curRatioMode - crop.width()) / (float) 2;
                    crop.left += -hInset;
                    crop.right += hInset;
                }
                break;
            case 8:
                if (this.curRatioMode == 0.0F) {
                    crop.right = crop.left + CropDimens.getTouchArea();
                } else if (this.curRatioMode > 1) {
                    crop.right = crop.left + CropDimens.getTouchArea();
                    float vInset = (crop.width() * this.curRatioMode - crop.height()) / (float) 2;
                    crop.top += -vInset;
                    crop.bottom += vInset;
                } else {
                    float vInset = (crop.height() - CropDimens.getTouchArea()) / (float) 2;
                    crop.top += vInset;
                    crop.bottom += -vInset;
                    crop.right = crop.left + CropDimens.getTouchArea() / this.curRatioMode;
                }
                break;
            case 9:
                if (this.curRatioMode == 0.0F) {
                    crop.bottom = crop.top + CropDimens.getTouchArea();
                } else if (this.curRatioMode > 1) {
                    float hInset = (crop.width() - CropDimens.getTouchArea()) / (float) 2;
                    crop.left += hInset;
                    crop.right += -hInset;
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                } else {
                    crop.bottom = crop.top + CropDimens.getTouchArea();
                    float hInset = (crop.height() / this.curRatioMode - crop.width()) / (float) 2;
                    crop.left += -hInset;
                    crop.right += hInset;
                }
                break;
            default:
                break;
        }

    }

    /**
     * Free mode resizes by clamping each edge to the limit, except during a move, which falls
     * through to case 1 in every ratio mode. Reaching cases 2 to 9 therefore implies a non-zero
     * ratio, so the divisions by curRatioMode there cannot divide by zero.
     */
    private final void clampToLimit() {
        if (this.curRatioMode == 0.0F && this.dragMode != 1) {
            RectF crop = this.cropRect;
            if (crop == null) {
                Intrinsics.throwUninitializedPropertyAccessException("cropRect");
            }

            RectF limit = this.limitRect;
            if (limit == null) {
                Intrinsics.throwNpe();
            }

            if (crop.left < limit.left) {
                crop.left = limit.left;
            }

            if (crop.right > limit.right) {
                crop.right = limit.right;
            }

            if (crop.top < limit.top) {
                crop.top = limit.top;
            }

            if (crop.bottom > limit.bottom) {
                crop.bottom = limit.bottom;
            }
            return;
        }

        switch (this.dragMode) {
            case 1: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // Shifting instead of clamping keeps the size. The four checks run left, top,
                // right, bottom, so for a crop wider than the limit the right-edge correction runs
                // last and wins, leaving the left edge outside the limit.
                if (crop.left < limit.left) {
                    crop.offset(limit.left - crop.left, 0.0F);
                }

                if (crop.top < limit.top) {
                    crop.offset(0.0F, limit.top - crop.top);
                }

                if (crop.right > limit.right) {
                    crop.offset(limit.right - crop.right, 0.0F);
                }

                if (crop.bottom > limit.bottom) {
                    crop.offset(0.0F, limit.bottom - crop.bottom);
                }
                break;
            }
            case 2: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // The horizontal edge is clamped first and the top is re-derived from the new
                // width. Then, if the top is still above the limit, it is clamped and the left is
                // re-derived from the new height, so both moving edges end inside the limit while
                // the bottom-right corner stays fixed.
                if (crop.left < limit.left) {
                    crop.left = limit.left;
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                }

                if (crop.top < limit.top) {
                    crop.top = limit.top;
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }
                break;
            }
            case 3: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                if (crop.right > limit.right) {
                    crop.right = limit.right;
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                }

                if (crop.top < limit.top) {
                    crop.top = limit.top;
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }
                break;
            }
            case 4: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                if (crop.right > limit.right) {
                    crop.right = limit.right;
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                }

                if (crop.bottom > limit.bottom) {
                    crop.bottom = limit.bottom;
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }
                break;
            }
            case 5: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                if (crop.left < limit.left) {
                    crop.left = limit.left;
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                }

                if (crop.bottom > limit.bottom) {
                    crop.bottom = limit.bottom;
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }
                break;
            }
            case 6: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // After clamping the left edge, the height is recentered to width * ratio. A top
                // that then overshoots is clamped, and the bottom is pulled in by the same amount
                // so the change is symmetric. For example, with the top 10 above the limit,
                // vOffset = -10, the top moves down 10 and the bottom moves up 10, then left is
                // recomputed from the reduced height.
                if (crop.left < limit.left) {
                    crop.left = limit.left;
                    float vInset = (crop.width() * this.curRatioMode - crop.height()) / (float) 2;
                    crop.top += -vInset;
                    crop.bottom += vInset;
                }

                if (crop.top < limit.top) {
                    float vOffset = crop.top - limit.top;
                    crop.top = limit.top;
                    crop.bottom += vOffset;
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }

                // The bottom overshoot is handled the same way from the other side: vOffset is
                // positive, so the top moves down by the amount the bottom was pulled up, and the
                // right edge stays anchored while left is recomputed.
                if (crop.bottom > limit.bottom) {
                    float vOffset = crop.bottom - limit.bottom;
                    crop.bottom = limit.bottom;
                    crop.top += vOffset;
                    crop.left = crop.right - crop.height() / this.curRatioMode;
                }
                break;
            }
            case 7: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                if (crop.top < limit.top) {
                    crop.top = limit.top;
                    float hInset = (crop.height() / this.curRatioMode - crop.width()) / (float) 2;
                    crop.left += -hInset;
                    crop.right += hInset;
                }

                // An overshooting left edge is clamped, and the right edge moves inward by the
                // same amount, since hOffset is negative here. The top is then re-derived from the
                // fixed bottom, so the shrink stays centered horizontally.
                if (crop.left < limit.left) {
                    float hOffset = crop.left - limit.left;
                    crop.left = limit.left;
                    crop.right = crop.right + hOffset;
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                }

                if (crop.right > limit.right) {
                    float hOffset = crop.right - limit.right;
                    crop.right = limit.right;
                    crop.left = crop.left + hOffset;
                    crop.top = crop.bottom - crop.width() * this.curRatioMode;
                }
                break;
            }
            case 8: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                if (crop.right > limit.right) {
                    crop.right = limit.right;
                    float vInset = (crop.width() * this.curRatioMode - crop.height()) / (float) 2;
                    crop.top += -vInset;
                    crop.bottom += vInset;
                }

                if (crop.top < limit.top) {
                    float vOffset = crop.top - limit.top;
                    crop.top = limit.top;
                    crop.bottom += vOffset;
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }

                if (crop.bottom > limit.bottom) {
                    float vOffset = crop.bottom - limit.bottom;
                    crop.bottom = limit.bottom;
                    crop.top += vOffset;
                    crop.right = crop.left + crop.height() / this.curRatioMode;
                }
                break;
            }
            case 9: {
                RectF crop = this.cropRect;
                if (crop == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("cropRect");
                }

                RectF limit = this.limitRect;
                if (limit == null) {
                    Intrinsics.throwNpe();
                }

                // Same as the top-edge case, but the top stays fixed and the bottom is re-derived
                // after each horizontal correction.
                if (crop.bottom > limit.bottom) {
                    crop.bottom = limit.bottom;
                    float hInset = (crop.height() / this.curRatioMode - crop.width()) / (float) 2;
                    crop.left += -hInset;
                    crop.right += hInset;
                }

                if (crop.left < limit.left) {
                    float hOffset = crop.left - limit.left;
                    crop.left = limit.left;
                    crop.right = crop.right + hOffset;
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                }

                if (crop.right > limit.right) {
                    float hOffset = crop.right - limit.right;
                    crop.right = limit.right;
                    crop.left = crop.left + hOffset;
                    crop.bottom = crop.top + crop.width() * this.curRatioMode;
                }
                break;
            }
            default:
                break;
        }

    }

    /**
     * Uses the defaulting constructor with mask 6, so attrs is null and defStyleAttr is 0.
     */
    public CropView(Context context) {
        this(context, (AttributeSet) null, 0, 6, (DefaultConstructorMarker) null);
    }

    public CropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Mask bits pick defaults: bit value 2 replaces attrs with null and bit value 4 replaces
     * defStyleAttr with 0. The marker is ignored.
     */
    public CropView(Context context, AttributeSet attrs, int defStyleAttr, int defaultMask, DefaultConstructorMarker marker) {
        this(context, (defaultMask & 2) != 0 ? null : attrs, (defaultMask & 4) != 0 ? 0 : defStyleAttr);
    }

    public CropView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.setBackgroundColor(0);
        // Layer type 1 is View.LAYER_TYPE_SOFTWARE, so this view is rendered in software. The
        // transparent background lets the content behind the view show through the undimmed crop
        // area.
        this.setLayerType(1, (Paint) null);
        this.coverPaint = LazyKt.lazy(() -> {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            // Translucent black used for the dimming layer and, with the CLEAR xfermode, for
            // cutting out the crop.
            paint.setColor(0x99000000);
            return paint;
        });
        this.dragCornerPaint = LazyKt.lazy(() -> {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            return paint;
        });
        this.divideLinePaint = LazyKt.lazy(() -> {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            return paint;
        });
        this.limitPaint = LazyKt.lazy(() -> {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            return paint;
        });
        // A single instance is reused on every frame by drawCover.
        this.clearXfermode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    static {
        // Each reference pairs a lazy paint property name with its getter signature. Their
        // positions in the array must match the indexes used by the four getters.
        PropertyReference1Impl coverPaintRef = new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropView.class), "coverPaint", "getCoverPaint()Landroid/graphics/Paint;");
        propertyRefs = new KProperty[]{(KProperty) Reflection.property1(coverPaintRef), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropView.class), "dragCornerPaint", "getDragCornerPaint()Landroid/graphics/Paint;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropView.class), "divideLinePaint", "getDivideLinePaint()Landroid/graphics/Paint;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(CropView.class), "limitPaint", "getLimitPaint()Landroid/graphics/Paint;"))};
        Companion = new CropView.Companion((DefaultConstructorMarker) null);
    }


    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
