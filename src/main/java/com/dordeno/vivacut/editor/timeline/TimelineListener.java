/*
 * Declares the calls the editor makes to drive the timeline view: selection, rebuilding, key-frame
 * mode and focus lock, and pushes of new ranges, layers, key frames and effect segments for an
 * item named by its string id. updateEffect and updateMusic are defaults that forward to
 * updateClip, so an implementer handles all three model refreshes in one method unless it
 * overrides them.
 */
package com.dordeno.vivacut.editor.timeline;

import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.List;

/**
 * Calls the editor makes into the timeline. getCurProgress is the only query; every other method
 * returns nothing.
 */
public interface TimelineListener {
    void clearSelection();

    void rebuildTimeline();

    void setKeyFrameType(KeyFrameType type);

    void selectClip(EffectDataModel clip);

    void addEffectSegment(String id, SubGlitchModel effect);

    void setKeyFrameMode(boolean keyFrameMode);

    void setFocusLocked(boolean locked);

    void selectMedia(ClipCacheEntry item);

    void updateEffectSegment(String id, SubGlitchModel glitch);

    void selectMusic(EffectDataModel item);

    void setMusicNameHidden(boolean hidden);

    void setKeyFrameActive(boolean active);

    void updateClip(EffectDataModel clip);

    void onKeyFramesUpdated(String id, List<KeyFrameBean> keyFrames);

    void onKeyTimesUpdated(String id, List<Long> times);

    void onEffectsUpdated(String id, List<SubGlitchModel> glitches);

    /**
     * Reports an item's new start and duration as ints.
     */
    void onRangeChanged(String id, int start, int duration);

    int getCurProgress();

    void onLayerChanged(String id, int layer);

    /** Refreshes the effect's timeline item from the model (see updateClip). */
    default void updateEffect(EffectDataModel effect) {
        updateClip(effect);
    }

    /**
     * Music refreshes go through updateClip in the same way as effects.
     */
    default void updateMusic(EffectDataModel music) {
        updateClip(music);
    }
}
