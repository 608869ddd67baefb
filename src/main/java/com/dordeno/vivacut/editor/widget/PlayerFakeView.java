/*
 * Lays a ScaleRotateView frame, a corner delete label and, when asked, mask and chroma overlays
 * over the player's surface, sized to that surface. The frame reports each gesture's down, steps
 * and end through its TransformListener; on each step this layer snaps the centre to the surface's
 * middle lines, moves the delete label, then passes the rectangle to both move-listener kinds.
 * Touch routing hinges on touchOnFrame, which dispatchTouchEvent sets on each down and
 * onInterceptTouchEvent reads. initSurface has to run before snapping works, because surfaceSize
 * starts null. Several public methods are aliases that route to the same code.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.vivacut.editor.stage.effect.collage.chroma.ChromaView;
import com.dordeno.vivacut.editor.stage.effect.mask.CusMaskGestureView;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/**
 * The layer laid over the player's surface while an effect is edited: the effect's frame
 * (ScaleRotateView) with its corner delete icon, and on demand the mask and chroma overlays.
 * Coordinates are the surface's: the layer is the surface's size, centred in the preview.
 */
public class PlayerFakeView extends FrameLayout {
    /**
     * Distance in surface pixels within which the centre snaps: on a 1080-wide surface the midline
     * is 540, so a centre at 535 (5 away) snaps and one at 530 (10 away) does not.
     */
    private static final float ALIGN_DISTANCE = 8;

    private final ScaleRotateView scaleRotateView;
    private final TextView deleteView;
    /**
     * Null until initSurface; while null, alignToCenter returns at once.
     */
    private VeMSize surfaceSize;
    private boolean showDelete = true;
    private boolean enableFlip;
    private boolean simpleMode;
    /**
     * When true, dispatchTouchEvent and onTouchEvent both report every touch as consumed.
     */
    private boolean interceptTouchEvent;
    private boolean forceShowFakeView;
    /**
     * Whether the current gesture's down landed inside the visible frame; reset at each down.
     */
    private boolean touchOnFrame;
    /**
     * Gets both onDelete and onCornerIconClick when the delete label is tapped.
     */
    private PlayerListener delListener;
    /**
     * Gets the snap names; a separate field from alignListener, and both are called.
     */
    private PlayerListener playerAlignListener;
    private AlignListener alignListener;
    private OnMoveListener onMoveListener;
    private MoveListener moveListener;
    private ReplaceListener replaceListener;
    private ChromaView chromaView;
    private CusMaskGestureView maskGestureView;

    public PlayerFakeView(Context context) {
        this(context, null);
    }

    public PlayerFakeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleRotateView = new ScaleRotateView(context);
        // Hidden until a state arrives through setScaleRotateState.
        scaleRotateView.setVisibility(GONE);
        // The frame fills the layer, so its touch and draw coordinates are the layer's, that is,
        // the surface's.
        addView(scaleRotateView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        deleteView = new TextView(context);
        deleteView.setText("\u2715");
        deleteView.setTextColor(Color.WHITE);
        deleteView.setBackgroundColor(Color.RED);
        deleteView.setGravity(Gravity.CENTER);
        deleteView.setVisibility(GONE);
        // onDelete runs before onCornerIconClick; a listener built from a Runnable leaves the
        // second as the default no-op.
        deleteView.setOnClickListener(v -> {
            if (delListener != null) {
                delListener.onDelete();
                delListener.onCornerIconClick();
            }
        });
        // Sits at the layer's top-left and is moved onto the frame's corner by translation in
        // placeDeleteView.
        addView(deleteView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        scaleRotateView.setTransformListener(new ScaleRotateView.TransformListener() {
            @Override
            public void onDown() {
                if (onMoveListener != null) {
                    onMoveListener.onDown();
                }
                if (moveListener != null) {
                    moveListener.onDown();
                }
            }

            @Override
            public void onTransform(int actionId) {
                // Snapping edits the state's position before the rectangle and angle are read for
                // the listeners below.
                alignToCenter();
                placeDeleteView();
                RectF rect = scaleRotateView.getDrawRectF();
                float angle = scaleRotateView.getScaleViewState().mDegree;
                if (onMoveListener != null) {
                    onMoveListener.onMove(rect, angle, actionId);
                }
                if (moveListener != null) {
                    // MoveListener gets the offset model's scale where OnMoveListener gets the
                    // angle.
                    moveListener.onMove(rect, scaleRotateView.getOffsetModel().getScale(), actionId);
                }
            }

            @Override
            public void onTransformEnd(int actionId) {
                // actionId 0 means the finger went down and up with no move and no scale or turn,
                // so moved is false; the last argument is always true here.
                boolean moved = actionId != 0;
                if (onMoveListener != null) {
                    onMoveListener.onMoveStop(actionId, moved, true);
                }
                if (moveListener != null) {
                    moveListener.onMoveState(actionId, moved, true);
                }
            }
        });
    }

    /** Sizes the layer to the surface; showDelete says whether the frame gets its delete icon. */
    public void initSurface(VeMSize surfaceSize, boolean showDelete) {
        this.surfaceSize = surfaceSize;
        this.showDelete = showDelete;
        // The layer goes into the player's preview layout, a RelativeLayout.
        RelativeLayout.LayoutParams params = surfaceSize == null
                ? new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                : new RelativeLayout.LayoutParams(surfaceSize.width, surfaceSize.height);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        setLayoutParams(params);
    }

    /**
     * Same as initSurface.
     */
    public void setup(VeMSize surfaceSize, boolean showDelete) {
        initSurface(surfaceSize, showDelete);
    }

    /**
     * Same as initSurface.
     */
    public void initFakeView(VeMSize surfaceSize, boolean showDelete) {
        initSurface(surfaceSize, showDelete);
    }

    public ScaleRotateView getScaleRotateView() {
        return scaleRotateView;
    }

    /** Shows the frame for the given state; a null state hides it. */
    public void setScaleRotateState(ScaleRotateViewState state) {
        if (state == null) {
            hideScaleRotateView();
            return;
        }
        // The frame keeps a copy made by ScaleRotateViewState's copy constructor, so later changes
        // to the caller's object do not move the frame.
        scaleRotateView.setScaleViewState(state);
        scaleRotateView.setVisibility(VISIBLE);
        // Called after the frame is made visible, since placeDeleteView shows the label only for a
        // visible frame.
        placeDeleteView();
    }

    public void updateScaleRotateState(ScaleRotateViewState state) {
        setScaleRotateState(state);
    }

    public void applyScaleRotate(ScaleRotateViewState state) {
        setScaleRotateState(state);
    }

    /** Template mode: a state without a size stays hidden unless the frame is forced to show. */
    public void showFakeView(ScaleRotateViewState state) {
        // A null state is ignored, not hidden, and an empty rectangle leaves the frame as it was
        // unless forceShowFakeView is set.
        if (state != null && (forceShowFakeView || !state.getRectArea().isEmpty())) {
            setScaleRotateState(state);
        }
    }

    /** Puts the frame at a rectangle of the surface, turned by rotation degrees. */
    public void setPreviewRect(RectF rect, float rotation) {
        // Starts from the frame's own current state so its other fields are kept;
        // setScaleRotateState then copies it again.
        ScaleRotateViewState state = scaleRotateView.getScaleViewState();
        if (state == null) {
            state = new ScaleRotateViewState();
        }
        // The rectangle is stored as centre and size: (100, 200, 300, 400) gives centre (200, 300)
        // and size 200 x 200.
        state.mPosInfo = new StylePositionModel(rect.centerX(), rect.centerY(), rect.width(), rect.height());
        state.mDegree = rotation;
        setScaleRotateState(state);
    }

    public void hideScaleRotateView() {
        scaleRotateView.setVisibility(GONE);
        deleteView.setVisibility(GONE);
    }

    public void hideView() {
        hideScaleRotateView();
    }

    public void hideFakeView() {
        hideScaleRotateView();
    }

    /** Hides the frame's handles while another overlay (the mask) is edited. */
    public void clearOperaView() {
        hideScaleRotateView();
    }

    public void reset() {
        hideScaleRotateView();
        resetTouchState();
    }

    public void resetTouchState() {
        // Only the next dispatched down sets it again.
        touchOnFrame = false;
    }

    public CusMaskGestureView getMaskGestureView() {
        if (maskGestureView == null) {
            // Created on the first call and added after the frame and label, so it draws above
            // them.
            maskGestureView = new CusMaskGestureView(getContext());
            addView(maskGestureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        // Made visible again on every call, including after hideMaskGestureView.
        maskGestureView.setVisibility(VISIBLE);
        return maskGestureView;
    }

    public CusMaskGestureView showMaskGestureView() {
        return getMaskGestureView();
    }

    public void hideMaskGestureView() {
        if (maskGestureView != null) {
            // Hidden but still attached and non-null, so onInterceptTouchEvent keeps passing
            // touches to the children until release.
            maskGestureView.setVisibility(GONE);
        }
    }

    public ChromaView getChromaView() {
        // Created lazily like the mask overlay, but this getter does not change its visibility.
        if (chromaView == null) {
            chromaView = new ChromaView(getContext());
            addView(chromaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        return chromaView;
    }

    public void releaseChromaView() {
        if (chromaView != null) {
            // Removed and nulled, so the next getChromaView builds a fresh one.
            removeView(chromaView);
            chromaView = null;
        }
    }

    /** Drops the mask and chroma overlays. */
    public void release() {
        releaseChromaView();
        if (maskGestureView != null) {
            removeView(maskGestureView);
            maskGestureView = null;
        }
    }

    public void destroy() {
        release();
        hideScaleRotateView();
        // The two align listeners are left as they are.
        delListener = null;
        onMoveListener = null;
        moveListener = null;
        replaceListener = null;
    }

    public void setEnableFlip(boolean enableFlip) {
        this.enableFlip = enableFlip;
    }

    /** Simple mode shows the bare frame, without the corner delete icon. */
    public void setSimpleMode(boolean simpleMode) {
        this.simpleMode = simpleMode;
        // Re-applied at once, so the label appears or disappears without waiting for the next
        // gesture step.
        placeDeleteView();
    }

    /** When set, touches that miss the frame are kept by this layer instead of reaching the player. */
    public void setInterceptTouchEvent(boolean interceptTouchEvent) {
        this.interceptTouchEvent = interceptTouchEvent;
    }

    public void setForceShowFakeView(boolean forceShowFakeView) {
        this.forceShowFakeView = forceShowFakeView;
    }

    public void setOnDelListener(PlayerListener listener) {
        this.delListener = listener;
    }

    public void setOnDelListener(Runnable onDelete) {
        // Shares delListener with the other overload, so whichever setter runs last wins.
        this.delListener = new PlayerListener() {
            @Override
            public void onDelete() {
                onDelete.run();
            }
        };
    }

    public void setAlignListener(PlayerListener listener) {
        this.playerAlignListener = listener;
    }

    public void setAlignListener(AlignListener listener) {
        this.alignListener = listener;
    }

    public void setOnMoveListener(OnMoveListener listener) {
        this.onMoveListener = listener;
    }

    /**
     * Stored apart from the OnMoveListener; both are called on every step.
     */
    public void setOnMoveListener(MoveListener listener) {
        this.moveListener = listener;
    }

    public void setOnReplaceListener(ReplaceListener listener) {
        this.replaceListener = listener;
    }

    public void setGestureListener(ScaleRotateView.GestureListener listener) {
        scaleRotateView.setGestureListener(listener);
    }

    public void setGestureListener(ScaleRotateView.GestureCallback callback) {
        scaleRotateView.setGestureCallback(callback);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            RectF rect = scaleRotateView.getDrawRectF();
            // Decided once per gesture, on the down, and kept for its moves and up; a hidden frame
            // or no state counts as a miss.
            touchOnFrame = scaleRotateView.getVisibility() == VISIBLE && rect != null
                    && rect.contains(ev.getX(), ev.getY());
        }
        boolean handled = super.dispatchTouchEvent(ev);
        // With interceptTouchEvent set, a touch no child took is still reported as handled, so its
        // later events keep coming here and do not reach the views below.
        return handled || interceptTouchEvent;
    }

    /**
     * Takes the gesture from the children only when the down missed the frame and neither overlay
     * exists; it then goes to onTouchEvent, which keeps it only when interceptTouchEvent is set.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // A touch off the frame is not the frame's: the mask and chroma overlays still get theirs.
        return !touchOnFrame && maskGestureView == null && chromaView == null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return interceptTouchEvent;
    }

    /** Snaps the frame's centre to the surface's centre lines when it comes close, and says so. */
    private void alignToCenter() {
        // This is the frame's own state, so the snap edits the frame's position directly.
        ScaleRotateViewState state = scaleRotateView.getScaleViewState();
        if (surfaceSize == null || state == null || state.mPosInfo == null) {
            return;
        }
        StylePositionModel pos = state.mPosInfo;
        String aligned = null;
        // Example: surface width 1080 gives midline 540; a centre x of 545 is 5 away, under 8, so
        // it becomes 540.
        if (Math.abs(pos.getmCenterPosX() - surfaceSize.width / 2f) < ALIGN_DISTANCE) {
            pos.setmCenterPosX(surfaceSize.width / 2f);
            aligned = "vertical_center";
        }
        if (Math.abs(pos.getmCenterPosY() - surfaceSize.height / 2f) < ALIGN_DISTANCE) {
            pos.setmCenterPosY(surfaceSize.height / 2f);
            // When both axes snap in one step, the name becomes "center".
            aligned = aligned == null ? "horizontal_center" : "center";
        }
        // Sent on every step while the centre is within range, not just once when it arrives.
        if (aligned != null) {
            if (playerAlignListener != null) {
                playerAlignListener.onAlign(aligned);
            }
            if (alignListener != null) {
                alignListener.onAlign(aligned);
            }
        }
    }

    private void placeDeleteView() {
        RectF rect = scaleRotateView.getDrawRectF();
        // The label needs a delete-enabled, non-simple mode and a visible frame with a rectangle.
        boolean show = showDelete && !simpleMode && rect != null && scaleRotateView.getVisibility() == VISIBLE;
        deleteView.setVisibility(show ? VISIBLE : GONE);
        if (show) {
            // Placed at the unrotated rectangle's top-left; the frame's rotation is not applied to
            // the label.
            deleteView.setTranslationX(rect.left);
            deleteView.setTranslationY(rect.top);
        }
    }

    /** Events of the frame; each stage overrides the ones it needs. */
    public interface PlayerListener {
        default void onAlign(String name) {
        }

        default void onCornerIconClick() {
        }

        default void onDelete() {
        }
    }

    public interface AlignListener {
        void onAlign(String type);
    }

    /** A subtitle's drag: each step, its end (whether the frame moved, and key framing), its start. */
    public interface OnMoveListener {
        void onMove(RectF boundRectF, float angle, int actionId);

        void onMoveStop(int actionId, boolean moveWithScale, boolean onKeyframing);

        void onDown();
    }

    /** An overlay's drag: each step, its end (whether the frame moved, and whether by the user), its start. */
    public interface MoveListener {
        void onMove(RectF rect, float scale, int moveMode);

        void onMoveState(int moveType, boolean isParam, boolean fromUser);

        void onDown();
    }

    public interface ReplaceListener {
        void onReplaceCancel();

        void onReplace(EffectDataModel replaceModel, boolean isUser);

        EffectDataModel getReplaceModel();
    }
}
