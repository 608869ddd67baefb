/*
 * Draws a white rectangle, rotated by the state's degrees, for an effect and turns touches into
 * edits of its own copy of that state. A down records the start and begins an offset-model
 * transform; one-finger moves shift the centre, two-finger moves scale the size and add the change
 * in finger angle to mDegree; up or cancel updates the offset model and reports the end. On each
 * event the GestureCallback, GestureListener and TransformListener are called in that order where
 * they apply. actionId records what the gesture did, 0 when nothing changed.
 */
package com.dordeno.vivacut.editor.widget.scalerotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

/**
 * The frame drawn over an effect on the preview: one finger moves it, two fingers scale and turn
 * it. It edits its own copy of the effect's state; the host reads it back with getScaleViewState.
 */
public class ScaleRotateView extends View {
    /** Action ids handed to the transform listener: a move, and a scale or turn. */
    public static final int ACTION_MOVE = 64;
    /**
     * Both scaling and turning report this one id.
     */
    public static final int ACTION_SCALE = 32;

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Gets the gesture's starting position at down, its final position at up or cancel, and each
     * two-finger step's scale ratio.
     */
    private final BaseFakeViewModel offsetModel = new BaseFakeViewModel();
    /**
     * Fed every touch event the frame accepts, so double taps are seen alongside drags.
     */
    private final GestureDetector doubleTapDetector;
    /**
     * Null means nothing is drawn and touches are refused.
     */
    private ScaleRotateViewState state;
    private boolean rotateEnabled = true;
    private boolean scaleEnabled = true;
    private GestureListener gestureListener;
    private GestureCallback gestureCallback;
    private TransformListener transformListener;
    private float lastX;
    /**
     * Last single-finger position, for the per-event deltas.
     */
    private float lastY;
    /** The centre the finger puts the frame at, before PlayerFakeView snaps it to a centre line. */
    private float freeX;
    /**
     * Moves write freeX and freeY into the position instead of adding to it, so a snap does not
     * stick: free x 545 is snapped to 540, the finger moves +10, and the centre becomes 555, off
     * the line.
     */
    private float freeY;
    private double lastDistance;
    /**
     * Distance and angle between the first two fingers, taken when the second lands and refreshed
     * on each two-finger step.
     */
    private double lastAngle;
    /**
     * Reset to 0 at each down; the last kind of change in the gesture is the one reported.
     */
    private int actionId;

    public ScaleRotateView(Context context) {
        this(context, null);
    }

    public ScaleRotateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
        doubleTapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                if (gestureListener != null) {
                    gestureListener.onDoubleTap(e);
                }
                // The double tap is always claimed, whether or not a listener is set.
                return true;
            }
        });
    }

    public void setScaleViewState(ScaleRotateViewState state) {
        // Copied so that later gestures do not touch the caller's object; invalidate redraws the
        // frame at once.
        this.state = state == null ? null : new ScaleRotateViewState(state);
        invalidate();
    }

    /**
     * Returns the internal copy itself, which PlayerFakeView edits in place for snapping and
     * setPreviewRect.
     */
    public ScaleRotateViewState getScaleViewState() {
        return state;
    }

    public BaseFakeViewModel getOffsetModel() {
        return offsetModel;
    }

    /** The frame's rectangle on the surface, or null when no state is shown. */
    public RectF getDrawRectF() {
        return state == null ? null : state.getRectArea();
    }

    public void setRotateEnabled(boolean rotateEnabled) {
        this.rotateEnabled = rotateEnabled;
    }

    public void setScaleEnabled(boolean scaleEnabled) {
        this.scaleEnabled = scaleEnabled;
    }

    public void setGestureListener(GestureListener gestureListener) {
        this.gestureListener = gestureListener;
    }

    public void setGestureCallback(GestureCallback gestureCallback) {
        this.gestureCallback = gestureCallback;
    }

    public void setTransformListener(TransformListener transformListener) {
        this.transformListener = transformListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        RectF rect = getDrawRectF();
        if (rect == null) {
            return;
        }
        canvas.save();
        // Turns the canvas about the rectangle's centre; save and restore keep the turn from
        // reaching later drawing.
        canvas.rotate(state.mDegree, rect.centerX(), rect.centerY());
        canvas.drawRect(rect, framePaint);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (state == null || state.mPosInfo == null || getVisibility() != VISIBLE) {
            // Refusing the down means this view gets none of the gesture's later events.
            return false;
        }
        doubleTapDetector.onTouchEvent(event);
        StylePositionModel pos = state.mPosInfo;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                freeX = pos.getmCenterPosX();
                // The free centre starts where the frame is, so the first move is measured from
                // there.
                freeY = pos.getmCenterPosY();
                actionId = 0;
                offsetModel.beginTransform(pos.getmCenterPosX(), pos.getmCenterPosY(), state.mDegree, state.getRectArea());
                if (gestureCallback != null) {
                    gestureCallback.onTouchDown(event);
                }
                if (gestureListener != null) {
                    gestureListener.onTouchPoint(event);
                }
                if (transformListener != null) {
                    transformListener.onDown();
                }
                // Returning true on down claims the whole gesture for this view.
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The count includes the new finger, so 2 means the second one just landed; a
                // third finger does not reset the baselines.
                if (event.getPointerCount() == 2) {
                    lastDistance = GeometryUtils.calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = GeometryUtils.calcAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1), 0);
                    if (scaleEnabled && gestureListener != null) {
                        gestureListener.onScaleChanged(true);
                    }
                    if (rotateEnabled && gestureListener != null) {
                        gestureListener.onRotateChanged(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                // With three or more fingers only pointers 0 and 1 are used.
                if (event.getPointerCount() >= 2) {
                    onTwoFingerMove(event, pos);
                } else {
                    // Fires once per gesture, on the first one-finger move; a gesture that scaled
                    // or turned first does not fire it.
                    if (actionId == 0 && gestureListener != null) {
                        gestureListener.onDragStart();
                    }
                    actionId = ACTION_MOVE;
                    // Example: freeX 300, lastX 100, new x 130 gives freeX 330.
                    freeX += event.getX() - lastX;
                    freeY += event.getY() - lastY;
                    pos.setmCenterPosX(freeX);
                    pos.setmCenterPosY(freeY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                if (gestureCallback != null) {
                    gestureCallback.onTouchMove(event);
                }
                invalidate();
                // Nothing is reported while actionId is 0, e.g. two-finger moves with both scaling
                // and turning disabled.
                if (actionId != 0 && transformListener != null) {
                    transformListener.onTransform(actionId);
                }
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The count still includes the lifting finger, so 2 means two fingers are becoming
                // one.
                if (event.getPointerCount() == 2) {
                    endTwoFingerGesture();
                }
                // Takes the position of a finger that stays down: when index 0 lifts, pointer 1's
                // position is used, so the next one-finger move does not jump.
                lastX = event.getX(event.getActionIndex() == 0 ? 1 : 0);
                lastY = event.getY(event.getActionIndex() == 0 ? 1 : 0);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offsetModel.updateTransform(pos.getmCenterPosX(), pos.getmCenterPosY(), state.mDegree, state.getRectArea());
                // A cancel may arrive with two fingers still down, so it ends the two-finger
                // gesture itself; a plain up comes after POINTER_UP has already done so.
                if (event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (event.getPointerCount() >= 2) {
                        endTwoFingerGesture();
                    }
                    if (gestureCallback != null) {
                        gestureCallback.onTouchCancel(event);
                    }
                } else if (gestureCallback != null) {
                    gestureCallback.onTouchUp();
                }
                if (gestureListener != null) {
                    gestureListener.onDragEnd(event);
                }
                if (transformListener != null) {
                    // Passes the gesture's actionId, 0 when it changed nothing.
                    transformListener.onTransformEnd(actionId);
                }
                return true;
            default:
                // Other actions are claimed but change nothing.
                return true;
        }
    }

    private void onTwoFingerMove(MotionEvent event, StylePositionModel pos) {
        double distance = GeometryUtils.calcDistance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
        double angle = GeometryUtils.calcAngle(event.getX(0), event.getY(0), event.getX(1), event.getY(1), 0);
        // The lastDistance check avoids dividing by zero when both fingers started at one point.
        if (scaleEnabled && lastDistance > 0) {
            // Relative to the previous step, not the gesture's start: fingers going from 200 to
            // 300 apart give 1.5, and a width of 100 becomes 150.
            float ratio = (float) (distance / lastDistance);
            state.mPosInfo = new StylePositionModel(pos.getmCenterPosX(), pos.getmCenterPosY(),
                    pos.getmWidth() * ratio, pos.getmHeight() * ratio);
            offsetModel.setScale(ratio);
            actionId = ACTION_SCALE;
        }
        if (rotateEnabled) {
            // Adds this step's change, lastAngle minus angle, to mDegree and then normalizes the
            // result.
            state.mDegree = (float) GeometryUtils.normalizeDegrees(state.mDegree + lastAngle - angle);
            actionId = ACTION_SCALE;
        }
        // Baselines are refreshed even when scaling and turning are disabled, so enabling one
        // mid-gesture does not jump.
        lastDistance = distance;
        lastAngle = angle;
    }

    private void endTwoFingerGesture() {
        // Sends false only for the kinds that are enabled, matching the true sent when the second
        // finger landed.
        if (scaleEnabled && gestureListener != null) {
            gestureListener.onScaleChanged(false);
        }
        if (rotateEnabled && gestureListener != null) {
            gestureListener.onRotateChanged(false);
        }
    }

    /** Touches the frame sees, for stages that edit text or follow the finger. */
    public interface GestureListener {
        void onDoubleTap(MotionEvent event);

        void onDragStart();

        void onTouchPoint(MotionEvent event);

        void onRotateChanged(boolean start);

        void onScaleChanged(boolean start);

        void onDragEnd(MotionEvent event);
    }

    /** Touches and flips of the frame, for stages that pick points on the effect. */
    public interface GestureCallback {
        void onTouchDown(MotionEvent e);

        void onTouchMove(MotionEvent e);

        void onTouchCancel(MotionEvent e);

        void onTouchUp();

        void onHorizontalFlip(boolean isFlip);

        void onVerticalFlip(boolean isFlip);
    }

    /** How PlayerFakeView learns of a gesture's start, steps and end (with the action id). */
    public interface TransformListener {
        void onDown();

        void onTransform(int actionId);

        void onTransformEnd(int actionId);
    }
}
