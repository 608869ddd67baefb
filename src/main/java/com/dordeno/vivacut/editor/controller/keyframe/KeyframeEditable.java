package com.dordeno.vivacut.editor.controller.keyframe;

import android.graphics.RectF;

import com.dordeno.mobile.component.utils.mvp.MvpView;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.widget.transform.TransformOverlayHost;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;

import java.util.List;

/**
 * Contract a keyframe-editing stage view exposes: current transform values, its hosts, and
 * keyframe edits addressed by keyframe time.
 */
public interface KeyframeEditable extends MvpView {
    int getCurEditEffectIndex();

    float getCurRotation();

    float getCurScale();

    float getCurOpacityDegree();

    int getCurEaseCurveId();

    TimePoint getCurAnchorPoint();

    EffectKeyFrameController getKeyFrameController();

    TimelineHost getTimelineHost();

    TransformOverlayHost getTransformOverlayHost();

    StageHost getStageHost();

    PlayerView getPlayerView();

    EffectKeyFrameCollection getKeyFrameCollection();

    int getGroupId();

    RectF getOriginRectF();

    ViewCallbacks getViewCallbacks();

    String getStageViewName();

    List<TimePoint> getKeyframePoints(TimePoint curPoint);

    void updateKeyframe(int keyFrameTime, int easeCurveId, int anchorPointFX100);

    int getEaseCurveIdAt(int i);

    TimePoint getKeyframePoint(int interval);

    void removeKeyframe(int keyFrameTime);

    boolean hasKeyframe(int keyFrameTime);

    void refreshKeyFrameView();

    void setMaskEnabled(boolean enabled);

    void setTransparencyEnabled(boolean enabled);

    boolean isKeyframeAt(int keyFrameTime);

    void moveKeyframe(int keyFrameTime, float keyFrameMaskTranslateX, float keyFrameMaskTranslateY);

    void scaleKeyframe(int keyFrameTime, float keyFrameMaskTranslateX, float keyFrameMaskTranslateY);

    void setEditEffectIndex(int effectPosition, int groupId);

    void setKeyframeVisible(int keyFrameTime, boolean visible);

    void setKeyframeLocked(int keyFrameTime, boolean keyFramePropertyLockedChange);

    void setKeyframeFlags(int keyFrameTime, boolean visible, boolean locked);

    // Default implementations shared by implementors of this interface.
    public final class KeyframeDefaults {
        /**
         * Returns no collection, so callers must handle null.
         */
        public static EffectKeyFrameCollection getDefaultKeyframeCollection(KeyframeEditable host) {
            return null;
        }

        /**
         * Returns no origin rectangle; callers must handle null.
         */
        public static RectF getDefaultOriginRectF(KeyframeEditable host) {
            return null;
        }

        /**
         * Opacity defaults to 100.0f when the implementor supplies nothing of its own.
         */
        public static float getDefaultOpacityDegree(KeyframeEditable host) {
            return 100.0f;
        }

        /**
         * Returns no controller; callers must handle null.
         */
        public static EffectKeyFrameController getDefaultEffectPropertyController(KeyframeEditable host) {
            return null;
        }

        /**
         * This hook and the two below do nothing, so calling them has no effect.
         */
        public static void onEditEffectIndexChanged(KeyframeEditable host, int effectId, int targetIndex) {
        }

        public static void onKeyframeFlagsChanged(KeyframeEditable host, int keyFrameGroup, boolean changeVisible, boolean locked) {
        }

        public static void onKeyframeLockChanged(KeyframeEditable host, int property, boolean locked) {
        }
    }
}
