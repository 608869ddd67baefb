/*
 * Turns touch gestures into translation, rotation and scale for content sized to a video stream,
 * and reports them to a TransformGestureListener. initLayout must run first: it inflates the inner
 * layout and guide lines and sets contentRect, which the drag, snap and Bezier code rely on.
 * One-finger drags go through the GestureDetector to GestureHandler.onScroll, which updates
 * shiftX/shiftY and, via dispatchPosition, snaps to the layout center with guide lines and
 * vibration. Two-finger moves go to handlePointerMove, which accumulates rotation and span-based
 * scale and reports through applyRotateScale. An optional TouchInterceptor limits movement and
 * scale, and FakeViewListener receives taps and touch-state changes.
 */
package com.dordeno.vivacut.editor.widget.transform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;
import com.dordeno.xiaoying.sdk.utils.LogUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/**
 * 变换视图（辅助编辑工具）
 */
public class TransformFakeView extends RelativeLayout implements TransformOverlayHost {
    /**
     * Per-axis distance from the layout center within which a dragged center snaps; 8 dp converted
     * to pixels.
     */
    private static final int snapDistance = DimenUtils.dpToPixel(8.0f);

    private RelativeLayout fakeLayout;
    private RelativeLayout auxiliaryLine;
    private BezierPointView bezierPointView;
    /**
     * Change in finger span, in pixels, that a two-finger gesture must exceed before it switches
     * to scaling.
     */
    private float dragThreshold = DimenUtils.dpToPixel(6.0f);

    /**
     * Accumulated translation of the content; changed by drags, moveBy and setTransformState, and
     * clamped to the interceptor bounds during pinch-zoom.
     */
    private float shiftX;
    private float shiftY;
    /**
     * Scale at the start of the current pinch; pinch scale is span/startSpan times this, and
     * endGesture copies the final scale back so the next pinch continues from it.
     */
    private float baseScale = 1.0f;

    private final GestureDetector gestureDetector;
    private TransformGestureListener gestureListener;
    private TouchInterceptor touchInterceptor;
    private final Vibrator vibrator;
    /**
     * Finger span baseline for scaling; 0 means none yet, so the first two-finger move only
     * records it. Reset by endGesture.
     */
    private float startSpan;
    /**
     * Set once the span change passes dragThreshold and held until endGesture; while set, onScroll
     * ignores drags.
     */
    private boolean scaling = false;
    private boolean touchEnabled = true;
    private float scale = 1.0f;
    private boolean gestureMoved = false;
    public FakeViewListener fakeViewListener;
    /**
     * Snap zone from the previous dispatchPosition call (-1 none, 0 center, 1 horizontal line, 2
     * vertical line); compared with the new zone to detect entering one.
     */
    private int currentZone = -1;
    /**
     * Span at the last rotation sample; rotation is only sampled after the span moves more than 2
     * px from it.
     */
    private float previousSpan;
    private Matrix mMatrix = new Matrix();
    /**
     * Vector from pointer 1 to pointer 0 at the last rotation sample.
     */
    private PointF lastVector = new PointF();
    /**
     * Angle step from the previous sample, used to repair sign flips of the next step.
     */
    private float previousAngle;
    private float mRotation;
    private RectF contentRect;
    private RectF tempRect;

    private boolean zoneChanged;
    /**
     * Last gesture kind passed to onTransformEnd: 0 after a drag or snap report, 1 after
     * rotate/scale, -1 before either; not reset between gestures.
     */
    private int mode = -1;

    /**
     * True from ACTION_DOWN until any move; endGesture only reports onTransformEnd when it is
     * false, so a plain tap ends silently.
     */
    private boolean singleTouch = false;
    /**
     * Set when a second finger lands and cleared on the next ACTION_DOWN; while set,
     * single-pointer events skip the GestureDetector, so the finger left after a pinch does not
     * drag.
     */
    private boolean multiTouch = false;

    public TransformFakeView(Context context) {
        this(context, null);
    }

    public TransformFakeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TransformFakeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetector(getContext(), new GestureHandler());
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * A null size leaves the view uninflated. The inner layout gets the stream size and is
     * centered, so its center is the snap target; contentRect is the same size at the origin.
     */
    public void initLayout(VeMSize streamSize) {
        if (streamSize == null) {
            return;
        }

        LayoutInflater.from(getContext()).inflate(R.layout.editor_transform_fakeview, this, true);

        fakeLayout = (RelativeLayout) findViewById(R.id.transform_fake_layout);
        auxiliaryLine = (RelativeLayout) findViewById(R.id.transform_auxiliary_line);

        layoutAuxiliaryLines(auxiliaryLine, streamSize);

        LayoutParams layoutParams = new LayoutParams(streamSize.width, streamSize.height);
        layoutParams.addRule(CENTER_IN_PARENT, 1);
        fakeLayout.setLayoutParams(layoutParams);
        fakeLayout.invalidate();

        contentRect = new RectF(0, 0, streamSize.width, streamSize.height);
        tempRect = new RectF();
    }

    private void layoutAuxiliaryLines(RelativeLayout auxiliaryLine, VeMSize streamSize) {
        View left_hori = auxiliaryLine.findViewById(R.id.left_hori);
        View right_hori = auxiliaryLine.findViewById(R.id.right_hori);
        View top_verti = auxiliaryLine.findViewById(R.id.top_verti);
        View bottom_verti = auxiliaryLine.findViewById(R.id.bottom_verti);
        int layoutSize = streamSize.width < streamSize.height ?
                streamSize.width : streamSize.height;
        // Each guide arm runs from an edge toward the center and stops x0/2 short of it, where x0
        // is half the smaller stream side. For 1080x1920, x0 = 540, so the horizontal arms are 540
        // - 270 = 270 wide and the vertical arms 960 - 270 = 690 tall.
        int x0 = layoutSize / 2;
        RelativeLayout.LayoutParams layoutParams = (LayoutParams) left_hori.getLayoutParams();
        layoutParams.width = streamSize.width / 2 - x0 / 2;
        left_hori.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) right_hori.getLayoutParams();
        layoutParams.width = streamSize.width / 2 - x0 / 2;
        right_hori.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) top_verti.getLayoutParams();
        layoutParams.height = streamSize.height / 2 - x0 / 2;
        top_verti.setLayoutParams(layoutParams);
        layoutParams = (LayoutParams) bottom_verti.getLayoutParams();
        layoutParams.height = streamSize.height / 2 - x0 / 2;
        bottom_verti.setLayoutParams(layoutParams);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Without a gesture listener, or while disabled, no event is consumed, so touches pass to
        // views below.
        if (gestureListener == null || !touchEnabled) {
            return false;
        }

        switch (ev.getAction() & MotionEvent.ACTION_MASK) { //针对多点触摸
            case MotionEvent.ACTION_MOVE:

                // Any move, including a one-finger drag, clears singleTouch so endGesture will
                // report the gesture end.
                singleTouch = false;

                if (ev.getPointerCount() > 1) {
                    handlePointerMove(ev);
                }
                // Reports state 2 on every move, with whether anything has moved yet.
                if (null != fakeViewListener)
                    fakeViewListener.onTouchStateChanged(2, gestureMoved);
                break;
            case MotionEvent.ACTION_DOWN:
                multiTouch = false;
                if (ev.getPointerCount() == 1 && !singleTouch) {
                    singleTouch = true;
                }
                if (gestureListener != null) {
                    gestureListener.onTransformStart();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:

                // Baselines are taken only when the second finger lands; a third finger does not
                // reset them.
                if (ev.getPointerCount() == 2) {
                    multiTouch = true;
                    lastVector.set(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
                    previousSpan = getFingerSpan(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // UP and CANCEL both close the gesture; only UP reports state 1, and both report
                // mode -1 before gestureMoved is cleared for the next gesture.
                endGesture();
                if (ev.getAction() == MotionEvent.ACTION_UP) {
                    if (null != fakeViewListener)
                        fakeViewListener.onTouchStateChanged(1, gestureMoved);
                }
                if (null != fakeViewListener)
                    fakeViewListener.onModeChanged(gestureMoved, -1);
                gestureMoved = false;
                break;
        }

        if (ev.getPointerCount() == 1 && gestureDetector != null) {
            if (multiTouch) {
                return false;
            }
            gestureDetector.onTouchEvent(ev);
        }

        // All other events are consumed so the view keeps receiving the rest of the stream.
        return true;
    }

    /**
     * Loads a transform from outside without notifying; both scale fields take scaleBias so the
     * next pinch scales relative to it.
     */
    public void setTransformState(float scaleBias, float shiftX, float shiftY, float rotation) {
        this.shiftX = shiftX;
        this.shiftY = shiftY;
        this.baseScale = scaleBias;
        this.scale = scaleBias;
        this.mRotation = rotation;
    }

    private void endGesture() {
        // Clearing startSpan makes the next two-finger move record a fresh baseline.
        startSpan = 0;
        if (!singleTouch && gestureListener != null) {
            gestureListener.onTransformEnd(mode);
        }
        singleTouch = false;

        // Commits the pinch result as the base for the next pinch.
        if (scaling) {
            baseScale = scale;
            scaling = false;
        }
        setAuxiliaryVisible(false);
        currentZone = -1;
    }

    private void handlePointerMove(MotionEvent ev) {
        boolean doRotateOrScale = false;
        singleTouch = false;

        // a start span exists from an earlier two-finger move
        if (startSpan > 0) {
            float span = getFingerSpan(ev);
            // displacement is measured from the last rotation sample, delta from the scaling
            // baseline.
            float displacement = span - previousSpan;
            float delta = span - startSpan;

            // Rotation is sampled only when the span has changed by more than 2 px since the last
            // sample; the angle between the previous and current finger vectors is added to
            // mRotation.
            if (Math.abs(displacement) > 2) {
                PointF currentVector = new PointF(ev.getX(0) - ev.getX(1), ev.getY(0) - ev.getY(1));
                float angle = angleBetween(lastVector, currentVector);
                float previousAngleTemp = previousAngle;

                // angleBetween can return up to ±360, so a step that differs from the previous one
                // by more than 180 with a sign flip is brought back near it: previous 5 and step
                // -350 gives -350 + 360 = 10; a step within ±180 takes its absolute value.
                if (Math.abs(previousAngleTemp - angle) > 180) {
                    if (previousAngleTemp > 0 && angle < 0) {
                        if (Math.abs(angle) > 180) {
                            angle += 360;
                        } else {
                            angle = Math.abs(angle);
                        }
                    }
                    if (previousAngleTemp < 0 && angle > 0) {
                        if (Math.abs(angle) > 180) {
                            angle -= 360;
                        } else {
                            angle = Math.abs(angle);
                        }
                    }
                }
                mRotation += angle;
                previousAngle = angle;
                lastVector.set(currentVector.x, currentVector.y);
                previousSpan = span;
                doRotateOrScale = true;
            }

            if (scaling) {
                // E.g. startSpan 200, span 300 and baseScale 1 give 1.5.
                float scale = span / startSpan * baseScale;
                if (touchInterceptor != null) {
                    // With an interceptor, zoom below 1 is not applied: such a scale resets to 1
                    // with zero shift. Above 1, when canScale allows, the shift is clamped to the
                    // interceptor bounds: X only if canMoveX, else Y only if canMoveY, else both.
                    if (scale > 1.0f) {
                        this.scale = scale;
                        if (touchInterceptor.canScale(shiftX, shiftY, scale, mRotation)) {
                            if (touchInterceptor.canMoveX(shiftX, scale, mRotation)) {
                                limitShiftX(scale);
                            } else if (touchInterceptor.canMoveY(shiftY, scale, mRotation)) {
                                limitShiftY(scale);
                            } else {
                                limitShiftX(scale);
                                limitShiftY(scale);
                            }
                        }
                        doRotateOrScale = true;
                    } else {
                        this.scale = 1;
                        shiftX = shiftY = 0;
                    }
                } else {
                    // Without an interceptor any scale is applied.
                    doRotateOrScale = true;
                    this.scale = scale;
                }
            } else {
                // Scaling starts once the span has changed by more than dragThreshold;
                // re-baselining startSpan to the current span makes the scale begin at baseScale
                // with no jump.
                if (Math.abs(delta) > dragThreshold) {
                    scaling = true;
                    startSpan = getFingerSpan(ev);
                }
            }

            if (doRotateOrScale) {
                // Rotation snaps near right angles before both values go to the listener; scale
                // here is the field, so a rotation-only step reports the current scale.
                mRotation = normalizeRotation(mRotation);
                applyRotateScale(mRotation, scale);
            }
        } else {
            // The first two-finger move after a reset only records the baseline.
            startSpan = getFingerSpan(ev);
        }
    }
    /**
     * Clamps shiftY into [-bound, bound] for the given scale; needs touchInterceptor.
     */
    private void limitShiftY(float scale) {
        float boundY = touchInterceptor.getBoundY(scale);
        shiftY = Math.max(-boundY, Math.min(boundY, getShiftY()));
    }

    private void limitShiftX(float scale) {
            float shiftX = getShiftX();
            float boundX = touchInterceptor.getBoundX(scale);
            this.shiftX = Math.max(-boundX, Math.min(boundX, shiftX));
    }

    private void applyRotateScale(float rotation, float scale) {
        gestureMoved = true;
        // Marks the gesture as rotate/scale for onTransformEnd.
        mode = 1;
        // Infinite scale is capped to the largest finite float, keeping its sign.
        if (Math.abs(scale) >= Float.MAX_VALUE) {
            if (scale > 0) {
                scale = Float.MAX_VALUE;
            } else {
                scale = -Float.MAX_VALUE;
            }
        }

        if (Math.abs(scale) <= 0) {
            if (scale > 0) {
                scale = 0;
            } else {
                scale = -0.0f;
            }
        }

        if (gestureListener != null) {
            gestureListener.onRotateScale(rotation, scale);
        }
    }

    public void setOnGestureListener(TransformGestureListener callback) {
        this.gestureListener = callback;
    }

    /**
     * Distance between pointers 0 and 1; needs at least two pointers.
     */
    private float getFingerSpan(MotionEvent ev) {
        float x = ev.getX(0) - ev.getX(1);
        float y = ev.getY(0) - ev.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setTouchEnable(boolean enable) {
        touchEnabled = enable;
    }

    public float getRotate() {
        return mRotation;
    }

    /**
     * Adds to the rotation without notifying anyone.
     */
    public void addRotate(float rot) {
        mRotation += rot;
    }

    public float getShiftX() {
        return shiftX;
    }

    public float getShiftY() {
        return shiftY;
    }

    public RectF mapContentRect(float translateX, float translateY, RectF dstRect) {
        // Fills and returns dstRect with contentRect mapped through the matrix, then resets the
        // matrix.
        mMatrix.reset();
        mMatrix.setRotate(mRotation);
        mMatrix.setTranslate(translateX, translateY);

        mMatrix.mapRect(dstRect, contentRect);
        mMatrix.reset();
        return dstRect;
    }

    public float getScale() {
        return scale;
    }

    @Override
    public BezierPointView addBezierView() {
        // Requires initLayout; the overlay fills the inner layout, and the reference is kept so
        // removeBezierView can remove it.
        bezierPointView = new BezierPointView(getContext());
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        bezierPointView.setLayoutParams(layoutParams);
        fakeLayout.addView(bezierPointView);
        return bezierPointView;
    }

    @Override
    public void removeBezierView() {
        if (null != fakeLayout) {
            fakeLayout.removeView(bezierPointView);
        }
    }

    public void addAuxiliaryView(View auxiliaryView, LayoutParams params) {
        // Ignored until initLayout has inflated the inner layout.
        if (fakeLayout != null) {
            fakeLayout.addView(auxiliaryView, params);
        }
    }

    /**
     * Programmatic rotate, scale and move report through notifyListener with action codes -104,
     * -105 and -103.
     */
    public void setRotate(int actFrom, float rot) {
        mRotation = rot;
        notifyListener(actFrom, -104);
    }

    /**
     * Updates baseScale too, so a following pinch continues from this value.
     */
    public void setScale(int actFrom, float scale) {
        this.scale = scale;
        this.baseScale = scale;
        notifyListener(actFrom, -105);
    }

    public void moveBy(int actFrom, int offsetX, int offsetY) {
        // A zero offset changes nothing and notifies no one.
        if (offsetX != 0 || offsetY != 0) {
            shiftX += offsetX;
            shiftY += offsetY;
            notifyListener(actFrom, -103);
        }
    }

    private void notifyListener(int actFrom, int actTo) {
        // actFrom picks the recipient: 0 sends onTouchDown, 2 sends the full transform with
        // justMove false, 1 sends onModeChanged(true, actTo); any other value sends nothing.
        if (actFrom == 0) {
            if (null != fakeViewListener)
                fakeViewListener.onTouchDown();
        } else if (actFrom == 2) {
            if (gestureListener != null) {
                gestureListener.onTransformChanged(shiftX, shiftY, (float) scale, mRotation, false);
            }
        } else if (actFrom == 1) {
            if (null != fakeViewListener)
                fakeViewListener.onModeChanged(true, actTo);
        }
    }

    private void dispatchPosition(float translateX, float translateY) {
        // Finds the snap zone of the content's mapped center. Outside every zone the raw
        // translation is reported with justMove true and mode 0; inside one, handleSnap reports a
        // snapped position instead. currentZone is updated last so zoneChanged reflects entering a
        // zone.
        mMatrix.setRotate(mRotation);
        mMatrix.setTranslate(translateX, translateY);

        mMatrix.mapRect(tempRect, contentRect);
        float x = tempRect.centerX();
        float y = tempRect.centerY();

        int zone = getSnapZone(x, y);
        zoneChanged = currentZone != zone;
        if (zone != -1) {
            handleSnap(x, y);
        } else {// 拖动时脱离了吸附范围
            mode = 0;
            if (gestureListener != null) {
                //脱离了吸附区域
                gestureListener.onTransformChanged(translateX, translateY, baseScale, mRotation, true);
            }
        }
        currentZone = zone;
    }

    private void handleSnap(float x, float y) {
        auxiliaryLine.setVisibility(VISIBLE);
        // Offsets are relative to the inner layout's center; the snapped axis reports 0 so the
        // content locks to that center line while the other axis follows the finger. Snapping does
        // not change shiftX/shiftY.
        float fakeLayoutX = fakeLayout.getWidth() / 2f;
        float fakeLayoutY = fakeLayout.getHeight() / 2f;
        if (Math.abs(x - fakeLayoutX) < snapDistance && Math.abs(y - fakeLayoutY) < snapDistance) {
            // 中心吸附
            vibrateOnSnap();
            notifySnapOffset(0, 0f, 0f);
        } else if (Math.abs(x - fakeLayoutX) < snapDistance) {
            // 垂直吸附
            vibrateOnSnap();
            notifySnapOffset(2, 0f, y - fakeLayoutY);

        } else if (Math.abs(y - fakeLayoutY) < snapDistance) {
            // 水平吸附
            vibrateOnSnap();
            notifySnapOffset(1, x - fakeLayoutX, 0f);

        } else {
            //未曾吸附
            notifySnapOffset(-1, x - fakeLayoutX, y - fakeLayoutY);
            auxiliaryLine.setVisibility(GONE);
        }
    }

    /**
     * @param offsetX 中心吸附X偏移量
     * @param offsetY 中心吸附Y偏移量
     */

    private void notifySnapOffset(int zone, float offsetX, float offsetY) {
        // Zone -1 means no snap, so nothing is reported.
        if (zone == -1) {//未曾吸附
            return;
        }

        if (gestureListener != null) {
            //发生了吸附移动。
            mode = 0;
            gestureListener.onTransformChanged(offsetX, offsetY, baseScale, mRotation, true);
        }
    }

    private void vibrateOnSnap() {
        if (vibrator != null && vibrator.hasVibrator()) {
            // Vibrates for 25 ms only on the first report in a new zone, so staying within a zone
            // buzzes once.
            if (zoneChanged) {
                try {
                    vibrator.vibrate(25);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void setAuxiliaryVisible(boolean visible) {
        auxiliaryLine.setVisibility(visible ? VISIBLE : GONE);
    }

    private int getSnapZone(float x, float y) {
        float center_x = fakeLayout.getWidth() / 2f;
        float center_y = fakeLayout.getHeight() / 2f;
        LogUtils.d("hehe", "fakelayout==x==" + center_x + "==y==" + center_y);
        LogUtils.e("hehe", "cropRect==x==" + x + "==y==" + y);

        // Center is tested first, so it wins over a single axis. If snapDistance is 21 px, a
        // center at (545, 1000) on a 1080x1920 layout is 5 px off in x and 40 px off in y, so the
        // zone is 2 (vertical line).
        if (Math.abs(x - center_x) < snapDistance
                && Math.abs(y - center_y) < snapDistance) {
            return 0;
        }

        if (Math.abs(x - center_x) < snapDistance) {
            return 2;
        }
        if (Math.abs(y - center_y) < snapDistance) {
            return 1;
        }
        return -1;
    }

    private float normalizeRotation(final float rotation) {
        int cycles;
        float extra;

        // Splits the rotation into whole turns (truncated toward zero) and a remainder of the same
        // sign, snaps a remainder within 5° of 0, 90, 180, 270 or 360 (or their negatives) to that
        // value, and rejoins them. E.g. 452 gives 1 turn and 92, snapped to 90, so the result is
        // 450; -178 becomes -180.
        cycles = (int) (rotation / 360);

        extra = rotation % 360;
        if (extra > 0) {
            if (Math.abs(extra) < 5) {
                extra = 0;
            } else if (Math.abs(extra - 360) < 5) {
                extra = 360;
            } else if (Math.abs(extra - 180) < 5) {
                extra = 180;
            } else if (Math.abs(extra - 90) < 5) {
                extra = 90;
            } else if (Math.abs(extra - 270) < 5) {
                extra = 270;
            }
        } else if (extra < 0) {
            if (Math.abs(extra) < 5) {
                extra = 0;
            } else if (Math.abs(extra + 360) < 5) {
                extra = -360;
            } else if (Math.abs(extra + 180) < 5) {
                extra = -180;
            } else if (Math.abs(extra + 90) < 5) {
                extra = -90;
            } else if (Math.abs(extra + 270) < 5) {
                extra = -270;
            }
        }
        return 360 * cycles + extra;
    }

    private float angleBetween(PointF lastVector, PointF currentVector) {
        // Signed difference of the two vectors' atan2 angles, in degrees; it is not wrapped, so it
        // lies in (-360, 360) and the caller repairs jumps.
        float lastAngle = (float) Math.atan2(lastVector.y, lastVector.x);
        float currentAngle = (float) Math.atan2(currentVector.y, currentVector.x);
        return (float) Math.toDegrees(currentAngle - lastAngle);
    }

    public void setOnFakerViewListener(FakeViewListener listener) {
        this.fakeViewListener = listener;
    }

    public void setTouchInterceptor(TouchInterceptor interceptor) {
        this.touchInterceptor = interceptor;
    }

    @Override
    public void setInterceptAndHide(boolean intercept) {
    }

    /**
     * onTouchStateChanged gets 2 on each move and 1 on lift; onModeChanged gets -1 at gesture end,
     * or an action code from the programmatic setters.
     */
    public interface FakeViewListener {
        void onTouchDown();

        void onSingleTap(Point point);

        void onModeChanged(boolean isModeChanged, int mode);

        void onTouchStateChanged(int oldStatus, boolean isModeChanged);
    }

    public class GestureHandler extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            if (null != fakeViewListener) {
                // Reports the tap position as integer coordinates in this view.
                fakeViewListener.onSingleTap(new Point((int) e.getX(), (int) e.getY()));
            }
            return super.onSingleTapUp(e);
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Clears the moved flag at the start of each detected gesture.
            gestureMoved = false;
            if (null != fakeViewListener) {
                fakeViewListener.onTouchDown();
            }
            return super.onDown(e);
        }


        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                                float distanceY) {
            gestureMoved = true;
            // Drags are ignored once a pinch has started scaling. distanceX/Y are the previous
            // position minus the current one, so subtracting them moves the content with the
            // finger.
            if (!scaling) {

                boolean x_limited = false, y_limited = false;

                if (touchInterceptor != null) {

                    // Each axis moves only when the interceptor returns false for the proposed
                    // value; true leaves that axis unchanged and marks it limited.
                    if (!touchInterceptor.canMoveX(shiftX - distanceX, scale,
                            mRotation)) {
                        shiftX -= distanceX;

                    } else {
                        x_limited = true;
                    }
                    if (!touchInterceptor.canMoveY(shiftY - distanceY, scale,
                            mRotation)) {
                        shiftY -= distanceY;

                    } else {
                        y_limited = true;
                    }

                } else {
                    shiftX -= distanceX;
                    shiftY -= distanceY;

                }

                // Guide lines are shown and the position is dispatched unless both axes were
                // blocked.
                if (!x_limited || !y_limited) {
                    setAuxiliaryVisible(true);

                    dispatchPosition(shiftX, shiftY);
                }
            }
            return true;
        }
    }

    /**
     * onScroll treats true from canMoveX/Y as blocking that axis, while handlePointerMove uses the
     * same methods to choose which axis to clamp to getBoundX/Y.
     */
    public interface TouchInterceptor {
        boolean canMoveX(float x, float scale, float rotation);

        boolean canMoveY(float y, float scale, float rotation);

        boolean canScale(float x, float y, float scale, float rotation);

        float getBoundX(float scale);

        float getBoundY(float scale);
    }
}
