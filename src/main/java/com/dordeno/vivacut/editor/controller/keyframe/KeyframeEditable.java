/*
 * Defines what a keyframe-editing view must expose: the current transform values of the edited
 * effect, the controllers and panels it works with, and operations that show, move, scale, lock,
 * reset or remove keyframes by time. It extends MvpView, so a presenter can drive any implementor
 * through these calls. DefaultImpls supplies fallback bodies for seven members as static methods
 * that take the host. Implementors that delegate to them get null for the collection, origin rect
 * and property controller, 100 for opacity, and no-ops for the three setters.
 */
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

public interface KeyframeEditable extends MvpView {
    int getCurEditEffectIndex();

    float getCurRotation();

    float getCurScale();

    float getCurOpacityDegree();

    int getCurEaseCurveId();

    TimePoint getCurAnchorPoint();

    EffectKeyFrameController getEffectPropertyController();

    TimelineHost getTransformController();

    TransformOverlayHost getTransformView();

    StageHost getCollagePanel();

    PlayerView getKeyframePanel();

    EffectKeyFrameCollection getKeyFrameCollection();

    int getGroupId();

    RectF getOriginRectF();

    ViewCallbacks getEaseCurvePanel();

    String getStageViewName();

    List<TimePoint> getKeyframePoints(TimePoint curPoint);

    void setKeyframeVisible(int offsetX, int offsetY, int actFrom);

    int getEaseCurveIdAt(int i);

    TimePoint getKeyframePoint(int interval);

    /**
     * This removeKeyframe overload takes only a keyframe time. The other overload takes an int and
     * a boolean, so the argument types decide which one a call reaches.
     */
    void removeKeyframe(int keyFrameTime);

    boolean hasKeyframe(int keyFrameTime);

    void resetKeyframes();

    void setMaskEnabled(boolean enabled);

    void setTransparencyEnabled(boolean enabled);

    boolean isKeyframeAt(int keyFrameTime);

    void moveKeyframe(int keyFrameTime, float keyFrameMaskTranslateX, float keyFrameMaskTranslateY);

    void scaleKeyframe(int keyFrameTime, float keyFrameMaskTranslateX, float keyFrameMaskTranslateY);

    void setEditEffectIndex(int effectPosition, int groupId);

    /**
     * This removeKeyframe overload is keyed by a tool id and a focus flag, not by a time.
     */
    void removeKeyframe(int toolId, boolean focused);

    void setKeyframeLocked(int keyFrameTime, boolean keyFramePropertyLockedChange);

    void setKeyframeFlags(int keyFrameTime, boolean visible, boolean locked);

    // Default implementations shared by implementors of this interface.
    public final class DefaultImpls {
        /**
         * Returns null, so callers that rely on this fallback must handle a missing collection.
         */
        public static EffectKeyFrameCollection getKeyFrameCollection(KeyframeEditable host) {
            return null;
        }

        /**
         * Returns null, so there is no origin rectangle unless the implementor overrides
         * getOriginRectF.
         */
        public static RectF getOriginRectF(KeyframeEditable host) {
            return null;
        }

        public static float getCurOpacityDegree(KeyframeEditable host) {
            return 100.0f;
        }

        /**
         * Returns null, so code using this fallback has no property controller to call.
         */
        public static EffectKeyFrameController getEffectPropertyController(KeyframeEditable host) {
            return null;
        }

        /**
         * No-op fallback: neither argument is read, and the host's state is left unchanged.
         */
        public static void setEditEffectIndex(KeyframeEditable host, int effectId, int targetIndex) {
        }

        /**
         * No-op fallback: the visibility and lock flags are ignored unless the implementor
         * overrides setKeyframeFlags.
         */
        public static void setKeyframeFlags(KeyframeEditable host, int keyFrameGroup, boolean changeVisible, boolean locked) {
        }

        public static void setKeyframeLocked(KeyframeEditable host, int property, boolean locked) {
        }
    }
}
