package com.dordeno.vivacut.editor.controller.keyframe;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.BezierPointView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.GearView;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.view.OnGearChangeListener;
import com.dordeno.vivacut.editor.widget.transform.TransformOverlayHost;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import java.util.Arrays;
import java.util.List;

/**
 * Drives the tools of a key frame animator stage: the tool mode (position, rotate, scale,
 * opacity), the gear under the preview that turns the value of the mode, and the Bezier layer over
 * the preview that marks the key frame path.
 */
public final class KeyFrameAnimatorController {
    public static final int MODE_POSITION = 2221;
    public static final int MODE_ROTATE = 2222;
    public static final int MODE_SCALE = 2223;
    public static final int MODE_OPACITY = 2224;
    public static final Companion Companion = new Companion();

    private final Context context;
    private final KeyframeEditable host;
    private GearView gearView;
    private BezierPointView bezierPointView;
    private int mode = MODE_POSITION;
    private boolean gearReleaseHandled = true;

    public KeyFrameAnimatorController(Context context, KeyframeEditable host) {
        this.context = context;
        this.host = host;
    }

    /** How a timeline key frame move is reported: "normal" for a plain drag. */
    public static String getModeName(KeyFrameListener keyFrameListener) {
        return keyFrameListener == null ? "normal" : "keyframe";
    }

    /** When false the stage reports gear releases itself. */
    public void setGearReleaseHandled(boolean handled) {
        gearReleaseHandled = handled;
    }

    public void init() {
        gearView = new GearView(context);
        gearView.setOnGearChangeListener(new GearListener());
        gearView.setVisibility(View.GONE);
        PlayerView playerView = host.getKeyframePanel();
        RelativeLayout previewLayout = playerView != null ? playerView.getPreviewLayout() : null;
        if (previewLayout != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DensityUtils.dpToPx(48.0F));
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            // above the player's play bar (its 24 dp button), which lies over the preview's bottom
            params.bottomMargin = DensityUtils.dpToPx(24.0F);
            previewLayout.addView(gearView, params);
        }
        syncControlValues();
    }

    public void release() {
        if (gearView != null && gearView.getParent() instanceof ViewGroup) {
            ((ViewGroup) gearView.getParent()).removeView(gearView);
        }
        TransformOverlayHost overlay = host.getTransformView();
        if (overlay != null && bezierPointView != null) {
            overlay.removeBezierView();
        }
        bezierPointView = null;
    }

    public void switchMode(int mode) {
        // the host's tool bar shows the new mode's tool selected, and no longer the last one
        host.removeKeyframe(this.mode, false);
        host.removeKeyframe(mode, true);
        this.mode = mode;
        AnimateMakerTracker.tracker.trackToolClick(String.valueOf(mode), host.getStageViewName());
        if (gearView != null) {
            gearView.setVisibility(mode == MODE_POSITION ? View.GONE : View.VISIBLE);
        }
        syncControlValues();
    }

    /** Puts the gear at the current value of the mode. */
    public void syncControlValues() {
        if (gearView != null) {
            gearView.setDegree(currentValue());
        }
    }

    /** The Bezier layer shows while the edited item has key frames, and goes when it has none. */
    public void showBezierPoints() {
        TransformOverlayHost overlay = host.getTransformView();
        if (overlay == null) {
            return;
        }
        List<?> points = host.getKeyframePoints(host.getCurAnchorPoint());
        if (points != null && !points.isEmpty()) {
            if (bezierPointView == null) {
                bezierPointView = overlay.addBezierView();
            }
        } else if (bezierPointView != null) {
            overlay.removeBezierView();
            bezierPointView = null;
        }
    }

    public void applyScaleRotateState(ScaleRotateViewState state, boolean syncGear, float scale) {
        if (!syncGear || gearView == null) {
            return;
        }
        if (mode == MODE_ROTATE) {
            gearView.setDegree(state.mDegree);
        } else if (mode == MODE_SCALE) {
            gearView.setDegree(scale * 100);
        }
    }

    public void toggleViewsVisible(boolean visible) {
        if (gearView != null) {
            gearView.setVisibility(visible && mode != MODE_POSITION ? View.VISIBLE : View.GONE);
        }
        if (bezierPointView != null) {
            bezierPointView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /** The gear turns only where a key frame may be edited. */
    public void setKeyFrameEnabledState(boolean enabled) {
        if (gearView != null) {
            gearView.setEnabled(enabled);
        }
    }

    private float currentValue() {
        switch (mode) {
            case MODE_ROTATE:
                return host.getCurRotation();
            case MODE_SCALE:
                return host.getCurScale() * 100;
            case MODE_OPACITY:
                return host.getCurOpacityDegree();
            default:
                return 0;
        }
    }

    /** Scale turns between 1 and 1000 percent, opacity between 0 and 100; rotation has no limit. */
    static float clamp(int mode, float value) {
        if (mode == MODE_SCALE) {
            return Math.max(1f, Math.min(1000f, value));
        }
        if (mode == MODE_OPACITY) {
            return Math.max(0f, Math.min(100f, value));
        }
        return value;
    }

    private class GearListener implements OnGearChangeListener {
        @Override
        public boolean checkBoundary(float degree) {
            float clamped = clamp(mode, degree);
            if (clamped != degree) {
                gearView.setDegree(clamped);
                return true;
            }
            return false;
        }

        /**
         * The gear's state (0 a turn starts, 2 it turns, 1 it ends) goes on as the fake view's
         * (0 touch down, 2 a transform, 1 its end, where the key frame takes the value).
         */
        @Override
        public void onGearChanged(int state, float value, float tempDegree) {
            if (mode == MODE_ROTATE) {
                host.moveKeyframe(state, 0f, value);
            } else if (mode == MODE_SCALE) {
                host.scaleKeyframe(state, 0f, value);
            }
            if (state == 1 && gearReleaseHandled) {
                String name = host.getStageViewName();
                if (mode == MODE_ROTATE) {
                    AnimateMakerTracker.trackRotateAdjust(name);
                } else if (mode == MODE_SCALE) {
                    AnimateMakerTracker.trackScaleAdjust(name);
                }
            }
        }

        @Override
        public boolean isReachLimit(float tempDegree, boolean isToLeft) {
            float next = isToLeft ? tempDegree - 1 : tempDegree + 1;
            return clamp(mode, next) != next;
        }
    }

    public static final class Companion {
        private Companion() {
        }

        public List<Integer> getToolIds() {
            return Arrays.asList(MODE_POSITION, MODE_ROTATE, MODE_SCALE, MODE_OPACITY);
        }
    }
}
