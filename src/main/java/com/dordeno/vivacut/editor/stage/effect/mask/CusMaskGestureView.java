/*
 * Draws an on-screen control overlay for a mask and turns touch gestures into edits of a shared
 * MaskData object. bind or bindAndShow supplies the MaskData, the preview rectangle and its
 * rotation. draw renders handles in the mask's rotated frame. onTouchEvent routes each gesture to
 * moving the center, dragging a softness arrow, dragging an x-radius handle, or two-finger scale
 * and rotate; every edit writes straight into MaskData, redraws and calls onMaskChanged. On
 * release it reports the edit through CollageEventTracker and passes the listener a message id,
 * while a quick tap instead toggles the overlay.
 */
package com.dordeno.vivacut.editor.stage.effect.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageEventTracker;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.MaskValueUtils;

public class CusMaskGestureView extends View {
    private Paint paint;
    private Paint dashPaint;
    private MaskData maskData;
    /**
     * Preview area in view coordinates and its rotation in degrees; a dragged mask center is kept
     * inside this rectangle as rotated by rectRotation.
     */
    public RectF maskRect;
    public float rectRotation;
    /**
     * Upper limits for radius and radiusX during two-finger scaling and x-handle drags, set in
     * bind to twice the screen height.
     */
    public float maxRadius;
    public float maxRadiusX;

    private MaskActionListener listener;

    /**
     * Pixel sizes derived from strokeUnit in initPaints; with 3 px per dp, handleRadius is 18,
     * minOffset 60 and softnessRange 120.
     */
    private int strokeWidth;
    private int handleRadius;
    private int arrowGap;
    private int arrowOffset;
    private int minOffset;
    private float arrowSize;
    private int softnessRange;

    /**
     * When true, draw shows nothing and move events are ignored; a quick tap flips it.
     */
    private boolean hideOperaView = false;
    private int touchMode = 0; // 0移动中心点 1上方箭头调整羽化 2下方箭头调整羽化 3左侧调整x轴半径 4右侧调整x轴半径

    /**
     * pendingTap marks a gesture that may still be a tap and is cleared once the finger moves more
     * than strokeWidth or a second finger appears; touchPending allows single-finger edits and is
     * cleared by any multi-touch move, so a gesture that used two fingers makes no single-finger
     * edits before the next down.
     */
    private boolean pendingTap = false;
    private long downTime;
    private boolean touchPending = false;
    /**
     * Scaling and rotation each start only after their own threshold is passed, so small
     * two-finger jitter changes neither.
     */
    private boolean rotating = false;
    private boolean scaling = false;
    /**
     * Zero means no two-finger baseline yet; the first two-pointer move fills startSpan,
     * startAngle and the start values.
     */
    private float startSpan = 0.0f;
    private float startAngle = 0.0f;

    private float downX;
    private float downY;
    private float downCenterX = 0.0f;
    private float downCenterY = 0.0f;
    private int downSoftness = 0;

    private float startRotation = 0.0f;
    private float startRadius = 0.0f;
    private float startRadiusX = 0.0f;

    private int strokeUnit;

    /**
     * Set by each kind of edit and cleared on release, where each set flag is reported once.
     */
    private boolean moveChanged;
    private boolean rotationChanged;
    private boolean radiusChanged;
    private boolean softnessChanged;
    private boolean radiusXChanged;

    public CusMaskGestureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public CusMaskGestureView(Context context) {
        super(context);
        initPaints(context);
    }

    public CusMaskGestureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    /**
     * Converts one dp to pixels once, and every size here is a multiple of it so the overlay
     * scales with screen density.
     */
    private void initPaints(Context context) {
        strokeUnit = DensityUtils.dpToPixel(1.0f);
        strokeWidth = 2 * strokeUnit;
        handleRadius = 6 * strokeUnit;
        arrowGap = 8 * strokeUnit;
        minOffset = 20 * strokeUnit;
        softnessRange = 40 * strokeUnit;
        arrowSize = (float) (Math.sqrt(strokeWidth));

        paint = new Paint();
        paint.setColor(context.getApplicationContext().getResources().getColor(R.color.color_ff203d));
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);

        dashPaint = new Paint();
        dashPaint.setColor(context.getApplicationContext().getResources().getColor(R.color.color_ff203d));
        dashPaint.setAntiAlias(true);
        dashPaint.setDither(true);
        dashPaint.setStyle(Paint.Style.STROKE);
        dashPaint.setStrokeWidth(strokeUnit);
        // Dashes and gaps are both strokeWidth long, drawn one unit thick, while the solid paint
        // is two units thick.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{strokeWidth, strokeWidth}, 0));
    }

    public void setHideOperaView(boolean hideOperaView) {
        this.hideOperaView = hideOperaView;
        invalidate();
    }

    /**
     * The tracker call and redraw happen even when no MaskData is bound.
     */
    public void setMaskMode(int maskMode, boolean invert) {
        if (maskData != null) {
            maskData.maskMode = maskMode;
            maskData.invert = invert;
        }
        CollageEventTracker.reportMaskTools(maskMode, invert);
        invalidate();
    }

    /**
     * The listener and radius limits are set only here; bindAndShow keeps whatever bind set
     * before.
     */
    public void bind(MaskData maskData, RectF previewRect, float rotation, MaskActionListener maskActionListener) {
        this.maskData = maskData;
        this.maskRect = previewRect;
        this.rectRotation = rotation;
        maxRadius = DimenUtils.getScreenHeight() * 2;
        maxRadiusX = DimenUtils.getScreenHeight() * 2;
        this.listener = maskActionListener;
        invalidate();
    }

    /**
     * Passing show as false leaves the current hidden state unchanged rather than hiding the
     * overlay.
     */
    public void bindAndShow(MaskData maskData, RectF previewRect, float rotation, boolean show) {
        this.maskData = maskData;
        this.maskRect = previewRect;
        this.rectRotation = rotation;
        if (show) {
            hideOperaView = false;
        }
        invalidate();
    }

    public void setMaskData(MaskData maskData) {
        this.maskData = maskData;
        invalidate();
    }

    public MaskData getMaskData() {
        return maskData;
    }

    /**
     * Redraws before notifying, so the overlay reflects the new MaskData even if the listener does
     * nothing.
     */
    private void notifyMaskChanged() {
        invalidate();
        if (listener != null) {
            listener.onMaskChanged();
        }
    }

    public void release() {
        if (listener != null) {
            listener = null;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (hideOperaView) {
            return;
        }
        if (maskData == null) {
            return;
        }

        if (maskData.maskMode == 0) { //不显示控制框
            return;
        }

        canvas.save();
        // Everything below is drawn in the mask's own frame, rotated about its center, so the
        // shapes follow maskData.rotation without rotating any coordinates by hand.
        canvas.rotate(maskData.rotation, maskData.centerX, maskData.centerY);
        canvas.drawCircle(maskData.centerX, maskData.centerY, handleRadius, paint);
        if (maskData.maskMode == 1) { //水平方向
            Path p1 = new Path();
            // Lines run from minus one to two screen widths so they still cross the whole view
            // after the canvas is rotated.
            p1.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY);
            p1.lineTo(maskData.centerX - handleRadius, maskData.centerY);

            Path p2 = new Path();
            p2.moveTo(maskData.centerX + handleRadius, maskData.centerY);
            p2.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY);
            canvas.drawPath(p1, dashPaint);
            canvas.drawPath(p2, dashPaint);
        } else if (maskData.maskMode == 2) {
            Path p1 = new Path();
            p1.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY - maskData.radius);
            p1.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY - maskData.radius);

            Path p2 = new Path();
            p2.moveTo(-1 * DimenUtils.getScreenWidth(), maskData.centerY + maskData.radius);
            p2.lineTo(2 * DimenUtils.getScreenWidth(), maskData.centerY + maskData.radius);
            canvas.drawPath(p1, dashPaint);
            canvas.drawPath(p2, dashPaint);
        } else if (maskData.maskMode == 3) { //椭圆
            // The shape spans radiusX horizontally and radius vertically around the center; the
            // short solid bars just outside its left and right edges mark the x-radius handles.
            canvas.drawOval(maskData.centerX - maskData.radiusX, maskData.centerY - maskData.radius, maskData.centerX + maskData.radiusX, maskData.centerY + maskData.radius, dashPaint);
            canvas.drawLine(maskData.centerX - maskData.radiusX - handleRadius, maskData.centerY - handleRadius, maskData.centerX - maskData.radiusX - handleRadius, maskData.centerY + handleRadius, paint); // l
            canvas.drawLine(maskData.centerX + maskData.radiusX + handleRadius, maskData.centerY - handleRadius, maskData.centerX + maskData.radiusX + handleRadius, maskData.centerY + handleRadius, paint); // r
        } else if (maskData.maskMode == 4) { //矩形
            canvas.drawRect(maskData.centerX - maskData.radiusX, maskData.centerY - maskData.radius, maskData.centerX + maskData.radiusX, maskData.centerY + maskData.radius, dashPaint);
            canvas.drawLine(maskData.centerX - maskData.radiusX - handleRadius, maskData.centerY - handleRadius, maskData.centerX - maskData.radiusX - handleRadius, maskData.centerY + handleRadius, paint); // l
            canvas.drawLine(maskData.centerX + maskData.radiusX + handleRadius, maskData.centerY - handleRadius, maskData.centerX + maskData.radiusX + handleRadius, maskData.centerY + handleRadius, paint); // r
        }

        // draw softness
        arrowOffset = minOffset / 2 + handleRadius + (int) ((float) (maskData.softness / 10000.0f) * softnessRange);
        // arrowOffset, just computed, is half of minOffset plus handleRadius plus softness scaled
        // onto softnessRange; outside mode 1, a radius above half of minOffset takes that half's
        // place. With 3 px per dp, softness 5000 and radius 100 this gives 100 + 18 + 60 = 178.
        // getSingleTouchMode reads this field on the next touch down, so hit testing uses the last
        // drawn layout.
        if (maskData.maskMode != 1) { // 不是水平方向时按半径计算偏移
            if (maskData.radius > minOffset / 2) {
                arrowOffset = (int) maskData.radius + handleRadius + (int) ((float) (maskData.softness / 10000.0f) * softnessRange);
            }
        }
        // Each pair of lines forms a chevron pointing away from the center, one above and one
        // below, that together mark the softness handles.
        canvas.drawLine(maskData.centerX - arrowGap, maskData.centerY - arrowOffset, maskData.centerX + arrowSize / 2.0f, maskData.centerY - arrowOffset - arrowGap - arrowSize, paint);
        canvas.drawLine(maskData.centerX - arrowSize / 2.0f, maskData.centerY - arrowOffset - arrowGap - arrowSize, maskData.centerX + arrowGap, maskData.centerY - arrowOffset, paint);

        canvas.drawLine(maskData.centerX - arrowGap, maskData.centerY + arrowOffset, maskData.centerX + arrowSize / 2.0f, maskData.centerY + arrowOffset + arrowGap + arrowSize, paint);
        canvas.drawLine(maskData.centerX - arrowSize / 2.0f, maskData.centerY + arrowOffset + arrowGap + arrowSize, maskData.centerX + arrowGap, maskData.centerY + arrowOffset, paint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent m) {
        if (maskData == null) {
            return true;
        }

        // getAction is compared without masking, so a second finger going down does not match
        // ACTION_DOWN; the two-finger baseline is taken on the first multi-pointer move instead.
        if (m.getAction() == MotionEvent.ACTION_DOWN) {
            if (m.getPointerCount() == 1 && !pendingTap) {
                pendingTap = true;
                touchPending = true;
                downTime = System.currentTimeMillis();
            }
            if (listener != null) {
                listener.onTouchDown();
            }
            downX = m.getX(0);
            downY = m.getY(0);
            downCenterX = maskData.centerX;
            downCenterY = maskData.centerY;
            downSoftness = maskData.softness;
            startRadiusX = maskData.radiusX;
            // The mode is chosen once per gesture from the press point and kept until the next
            // down.
            touchMode = getSingleTouchMode();
        } else if (m.getAction() == MotionEvent.ACTION_UP || m.getAction() == MotionEvent.ACTION_CANCEL) {
            handleTouchUp();
        } else if (m.getAction() == MotionEvent.ACTION_MOVE && !hideOperaView) {
            if (m.getPointerCount() == 1) { //单点操作
                handleSingleTouchMove(m);
            } else if (m.getPointerCount() > 1) {  //双点操作：缩放和旋转
                handleMultiTouchMove(m);
            }
        }
        return true;
    }

    /**
     * Single-finger moves are measured from the press point and the values saved at ACTION_DOWN,
     * not from the previous event, so small errors do not build up.
     */
    private void handleSingleTouchMove(MotionEvent m) {
        if (!touchPending) {
            return;
        }
        float x = m.getX(0);
        float y = m.getY(0);
        // Movement within strokeWidth of the press point is still treated as a possible tap and
        // changes nothing.
        if (pendingTap) {
            float dis = (float) Math.sqrt((x - downX) * (x - downX) + (y - downY) * (y - downY));
            if (dis <= strokeWidth) {
                return;
            }
            pendingTap = false;
        }
        if (touchMode == 0) { //移动位置
            float nx = downCenterX + (x - downX);
            float ny = downCenterY + (y - downY);
            PointF newCenterPos = new PointF(nx, ny);
            if (maskRect != null) {
                float preCenterX = maskRect.centerX();
                float preCenterY = maskRect.centerY();
                PointF pCenter = new PointF(preCenterX, preCenterY);
                // Turns the candidate center into the preview rectangle's unrotated frame, clamps
                // it to the rectangle's edges, then turns it back, which keeps the center inside
                // the rotated preview area.
                PointF pNew = GestureMathUtils.rotatePoint(newCenterPos, pCenter, -rectRotation);
                if (pNew.x > maskRect.right) {
                    pNew.x = maskRect.right;
                } else if (pNew.x < maskRect.left) {
                    pNew.x = maskRect.left;
                }

                if (pNew.y > maskRect.bottom) {
                    pNew.y = maskRect.bottom;
                } else if (pNew.y < maskRect.top) {
                    pNew.y = maskRect.top;
                }
                newCenterPos = GestureMathUtils.rotatePoint(pNew, pCenter, rectRotation);
            }
            // Because rotatePoint truncates to whole pixels, sub-pixel moves may produce the same
            // center and then trigger no update.
            if (!newCenterPos.equals(maskData.centerX, maskData.centerY)) {
                maskData.centerX = newCenterPos.x;
                maskData.centerY = newCenterPos.y;
                notifyMaskChanged();
                moveChanged = true;
            }
        } else {
            // Both points are turned into the mask's frame so dx and dy run along the mask's own
            // axes whatever its rotation.
            PointF pdown = GestureMathUtils.rotatePoint(new PointF(downX, downY), new PointF(maskData.centerX, maskData.centerY), -maskData.rotation);
            PointF pCurrent = GestureMathUtils.rotatePoint(new PointF(x, y), new PointF(maskData.centerX, maskData.centerY), -maskData.rotation);
            float dx = pCurrent.x - pdown.x;
            float dy = pCurrent.y - pdown.y;
            if (touchMode == 1) { //上方箭头调整羽化
                // A drag across the full softnessRange changes softness by 10000; dragging the top
                // arrow up by 60 px with softnessRange 120 gives dy = -60 and a delta of +5000.
                int softness = (int) (-1.0f * dy * 10000f / (float) (softnessRange));
                applySoftnessDelta(softness);
            } else if (touchMode == 2) { //下方箭头调整羽化
                int softness = (int) (1.0f * dy * 10000f / (float) (softnessRange));
                applySoftnessDelta(softness);
            }  else if (touchMode == 3) { //左侧调整x轴半径
                // Dragging the left handle left makes dx negative and widens the mask:
                // startRadiusX 100 with dx -30 gives 130; results of zero or less are skipped so
                // the width stays positive.
                if (startRadiusX - dx > 0) {
                    maskData.radiusX = startRadiusX - dx;
                    if (maskData.radiusX > maxRadiusX) {
                        maskData.radiusX = maxRadiusX;
                    }
                    radiusXChanged = true;
                    notifyMaskChanged();
                }
            } else if (touchMode == 4) {  //右侧调整x轴半径
                if (startRadiusX + dx > 0) {
                    maskData.radiusX = startRadiusX + dx;
                    if (maskData.radiusX > maxRadiusX) {
                        maskData.radiusX = maxRadiusX;
                    }
                    radiusXChanged = true;
                    notifyMaskChanged();
                }
            }
        }
    }

    /**
     * Works from a baseline captured on the first two-pointer move; later moves compare span and
     * angle against it.
     */
    private void handleMultiTouchMove(MotionEvent m) {
        boolean change = false;
        pendingTap = false;
        touchPending = false;
        if (startSpan > 0.0f) {
            float span = GestureMathUtils.getPointerDistance(m);
            float angle = GestureMathUtils.getPointerAngle(m);
            float scaleDistance = span - startSpan;
            float scaleAngle = angle - startAngle;
            // Mode 1 only rotates; other modes scale radius and radiusX by one shared factor.
            if (maskData.maskMode != 1) { // 水平方向不允许缩放

                float scale = 1.0f;
                if (scaling) {
                    // The factor is capped so neither radius passes its limit: startRadius 500,
                    // maxRadius 2000 and a span ratio of 5 gives 2500, so scale drops to 4.
                    scale = span / startSpan;
                    if (startRadius * scale > maxRadius) {
                        scale = maxRadius / startRadius;
                    }

                    if (startRadiusX * scale > maxRadiusX) {
                        scale = maxRadiusX / startRadiusX;
                    }

                    maskData.radius = startRadius * scale;
                    maskData.radiusX = startRadiusX * scale;
                    radiusChanged = true;
                    change = true;
                } else {
                    // Scaling starts once the span changes by more than handleRadius, and
                    // startSpan is reset then so the factor starts from 1 instead of jumping.
                    if (Math.abs(scaleDistance) > handleRadius) {
                        if (maskData.maskMode != 0 && maskData.maskMode != 1) {
                            scaling = true;
                        }
                        startSpan = GestureMathUtils.getPointerDistance(m);
                    }
                }
            }

            // Rotation adds the finger-angle change to the rotation saved when it began, then
            // normalizes it through MaskValueUtils.
            if (rotating) {
                maskData.rotation = startRotation + scaleAngle;
                maskData.rotation = MaskValueUtils.normalizeRotation(maskData.rotation);
                rotationChanged = true;
                change = true;
            } else {
                // Rotation starts once the angle changes by more than 5 degrees, with the angle
                // and rotation saved then as its new baseline.
                if (Math.abs(scaleAngle) > 5.0f) {
                    rotating = true;
                    startAngle = GestureMathUtils.getPointerAngle(m);
                    startRotation = maskData.rotation;
                }
            }

            if (change) {
                notifyMaskChanged();
            }
        } else {
            startSpan = GestureMathUtils.getPointerDistance(m);
            startAngle = GestureMathUtils.getPointerAngle(m);
            startRotation = maskData.rotation;
            startRadius = maskData.radius;
            startRadiusX = maskData.radiusX;
        }
    }

    private void handleTouchUp() {
        // Resets all gesture state so the next two-finger move sets a fresh baseline.
        startSpan = 0.0f;
        startAngle = 0.0f;
        rotating = false;
        scaling = false;
        touchPending = false;

        AppContextHolder.getContext().getResources();
        // When several kinds of edit happen in one gesture, each is reported but the last check
        // wins the id, in the order move, rotate, scale, softness, x-radius; moving and then
        // scaling gives 106.
        int msgId = -1;
        if (maskData != null) {
            if (moveChanged) {
                moveChanged = false;
                CollageEventTracker.reportMaskMove(maskData.maskMode, maskData.invert);
                msgId = 102;
            }
            if (rotationChanged) {
                rotationChanged = false;
                CollageEventTracker.reportMaskRotate(maskData.maskMode, maskData.invert);
                msgId = 105;
            }
            if (radiusChanged) {
                radiusChanged = false;
                CollageEventTracker.reportMaskScale(maskData.maskMode, maskData.invert);
                msgId = 106;
            }
            if (softnessChanged) {
                softnessChanged = false;
                CollageEventTracker.reportMaskBlur(maskData.maskMode, maskData.invert);
                msgId = 103;
            }

            if (radiusXChanged) {
                radiusXChanged = false;
                CollageEventTracker.reportMaskRectangleWidth(maskData.maskMode, maskData.invert);
                msgId = 101;
            }
        }

        // A tap must end within 300 ms of the press; it toggles the overlay and calls onTap only
        // when the overlay becomes visible. A gesture that made edits reaches onMaskReleased
        // instead, and a slow press with no movement does neither.
        if (pendingTap) {
            pendingTap = false;
            long now = System.currentTimeMillis();
            if (now - downTime < 300) {
                setHideOperaView(!hideOperaView);
                if (!hideOperaView) {
                    if (listener != null) {
                        listener.onTap();
                    }
                }
            }
        } else {
            if (listener != null) {
                listener.onMaskReleased(msgId);
            }
        }
    }

    /**
     * The delta is added to the softness saved at ACTION_DOWN and clamped to 0..10000; an update
     * happens only when the clamped value differs.
     */
    private void applySoftnessDelta(int delta) {
        int softness = delta + downSoftness;
        if (softness > 10000) {
            softness = 10000;
        } else if (softness < 0) {
            softness = 0;
        }
        if (softness != maskData.softness) {
            maskData.softness = softness;
            softnessChanged = true;
            notifyMaskChanged();
        }
    }

    /**
     * Hit-tests the press point in the mask's frame using arrowOffset from the last draw; anything
     * not past an arrow or an x handle counts as moving the center.
     */
    private int getSingleTouchMode() {
        PointF pdown = GestureMathUtils.rotatePoint(new PointF(downX, downY), new PointF(maskData.centerX, maskData.centerY), -maskData.rotation);
        // The area at and beyond the arrow's near edge, arrowOffset plus arrowGap from the center,
        // belongs to that arrow, on the top and bottom sides alike.
        if (pdown.y <= maskData.centerY - arrowOffset - arrowGap) { // 上方箭头
            return 1;
        } else if (pdown.y >= maskData.centerY + arrowOffset + arrowGap) { // 下方箭头
            return 2;
        } else {
            // In modes 3 and 4, a press at or beyond the shape's left or right edge grabs the
            // x-radius handle on that side.
            if ((maskData.maskMode == 4) || (maskData.maskMode == 3)) { // 椭圆和矩形模式可修改x轴半径
                if (pdown.x <= maskData.centerX - maskData.radiusX) { //左侧
                    return 3;
                } else if (pdown.x >= maskData.centerX + maskData.radiusX) { //右侧
                    return 4;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }
        }
    }

    /**
     * Callbacks from this view: touch down, a tap that shows the overlay, each live edit, and the
     * end of an edit gesture with its message id.
     */
    public interface MaskActionListener {
        void onTouchDown();

        void onTap();

        void onMaskChanged();

        void onMaskReleased(int msgId);
    }
}
