package com.dordeno.xiaoying.sdk.utils.keyframe;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.action.ClipSourceOp;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.VideoInfo;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Storyboard and clip helpers: clips by index, their times, paths and audio, the storyboard's
 * effects by group, its stream size and the project version.
 */
public class ClipUtils {
    /** Clip properties the SDK keeps (beside the engine's 12290 source, 12292 trim range ...). */
    public static final int CLIP_PROP_AUDIO_ENABLED = 12300;
    public static final int CLIP_PROP_VOLUME = 12301;
    public static final int CLIP_PROP_TRANSITION = 12302;
    /** The length (ms) of the transition after the clip. */
    public static final int CLIP_PROP_TRANSITION_DURATION = 12308;
    public static final int CLIP_PROP_FILTER = 12303;
    public static final int CLIP_PROP_PARAM = 12304;
    /** Storyboard properties the SDK keeps. */
    public static final int SB_PROP_STREAM_SIZE = 16390;
    public static final int SB_PROP_ORIGINAL_STREAM_SIZE = 16391;
    public static final int SB_PROP_KEEP_RATIO = 16392;
    public static final int SB_PROP_FIT_TO_SCREEN = 16393;
    public static final int SB_PROP_VERSION = 16394;
    /** The project version this SDK writes, and the newest template version it reads. */
    public static final int PROJECT_VERSION = 1;
    public static final int TEMPLATE_VERSION = 0x00060000;
    /** Any track type, when effects are looked up by group alone. */
    private static final int ANY_TRACK = QEffect.ANY;

    // region clips

    public static int getClipCount(QStoryboard storyboard) {
        return storyboard == null ? 0 : storyboard.getClipCount();
    }

    public static int getTotalClipCount(QStoryboard storyboard) {
        return getClipCount(storyboard);
    }

    public static boolean hasClip(QStoryboard storyboard) {
        return getClipCount(storyboard) > 0;
    }

    public static boolean hasContent(QStoryboard storyboard) {
        return hasClip(storyboard) || (storyboard != null && storyboard.getDataClip().getEffectCountByGroup(ANY_TRACK, ANY_TRACK) > 0);
    }

    public static QClip getClip(QStoryboard storyboard, int index) {
        return storyboard == null ? null : storyboard.getClip(index);
    }

    public static QClip getClipAt(QStoryboard storyboard, int index) {
        return getClip(storyboard, index);
    }

    public static QClip getClipByIndex(QStoryboard storyboard, int index) {
        return getClip(storyboard, index);
    }

    /**
     * Gives each clip at a key's index the source of its entry (template media replaced).
     */
    public static void replaceClips(Map<Integer, ClipCacheEntry> clips, QStoryboard storyboard) {
        for (Map.Entry<Integer, ClipCacheEntry> entry : clips.entrySet()) {
            ClipSourceOp.replaceSource(storyboard, entry.getKey(), entry.getValue());
        }
    }

    /**
     * Writes each model onto the effect at its key's index in the model's group.
     */
    public static void replaceEffects(Map<Integer, EffectDataModel> effects, QStoryboard storyboard,
                                      VeMSize surfaceSize, VeMSize streamSize) {
        for (Map.Entry<Integer, EffectDataModel> entry : effects.entrySet()) {
            EffectDataModel model = entry.getValue();
            QEffect effect = EffectEditor.getEffect(storyboard, model.groupId, entry.getKey());
            if (effect != null) {
                EffectEditor.applyEffect(storyboard, effect, model, surfaceSize, streamSize);
            }
        }
    }

    public static int insertClip(QStoryboard storyboard, QClip clip, int index) {
        if (storyboard == null || clip == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        return storyboard.insertClip(clip, Math.max(0, Math.min(index, storyboard.getClipCount())));
    }

    public static int moveClip(QStoryboard storyboard, QClip clip, int index) {
        return storyboard == null ? QEngine.ERR_INVALID_PARAM : storyboard.moveClip(clip, index);
    }

    /** Drops the clip's thumbnails. */
    public static void releaseClip(QClip clip) {
        if (clip != null) {
            clip.destroyThumbnailManager();
        }
    }

    public static void destroyEffect(QEffect effect) {
        if (effect != null) {
            for (QEffect.QEffectSubItemSource source : effect.getSubItemSourceList(0, Integer.MAX_VALUE)) {
                effect.destorySubItemEffect(source.m_nEffctSubType, source.m_fLayerID);
            }
        }
    }

    /** The clip's play length in ms: its trim length divided by its time scale. */
    public static int getClipDuration(QClip clip) {
        return clip == null ? 0 : clip.getRealVideoDuration();
    }

    /** Where the clip starts in the storyboard: the lengths of the clips before it, less the transitions between them. */
    public static int getClipStartPosition(QStoryboard storyboard, int index) {
        int position = 0;
        for (int i = 0; i < index && i < getClipCount(storyboard); i++) {
            Object overlap = storyboard.getClip(i).getProperty(CLIP_PROP_TRANSITION_DURATION);
            position += getClipDuration(storyboard.getClip(i)) - (overlap instanceof Integer ? (Integer) overlap : 0);
        }
        return position;
    }

    public static VeRange getStoryboardRange(QStoryboard storyboard) {
        return new VeRange(0, storyboard == null ? 0 : storyboard.getDuration());
    }

    /** The length of the storyboard's clips (type 0) or of the effects of group type. */
    public static int getDurationByType(QStoryboard storyboard, int type) {
        if (storyboard == null) {
            return 0;
        }
        if (type == 0) {
            return storyboard.getDuration();
        }
        int end = 0;
        for (int i = 0; i < getEffectCount(storyboard, type); i++) {
            Object range = getEffect(storyboard, type, i).getProperty(QEffect.PROP_RANGE);
            if (range instanceof QRange) {
                end = Math.max(end, ((QRange) range).get(0) + ((QRange) range).get(1));
            }
        }
        return end;
    }

    /** The media file's length in ms, 0 when it can't be read. */
    public static int getClipLength(String path) {
        return VideoInfoHelper.getVideoInfo(EngineHolder.getInstance().getEngine(), path).duration;
    }

    /** The clip's media file path, or null. */
    public static String getClipSourcePath(QClip clip) {
        Object source = clip == null ? null : clip.getProperty(QClip.PROP_SOURCE);
        return source instanceof QMediaSource ? String.valueOf(((QMediaSource) source).getSource()) : null;
    }

    /** The clip's filter template path, "" when it has none. */
    public static String getClipPath(QClip clip) {
        Object path = clip == null ? null : clip.getProperty(CLIP_PROP_FILTER);
        return path instanceof String ? (String) path : "";
    }

    public static String getClipEffectPath(QClip clip) {
        return getClipPath(clip);
    }

    public static int setClipFilter(QStoryboard storyboard, int index, String path, boolean apply) {
        QClip clip = getClip(storyboard, index);
        if (clip == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        return clip.setProperty(CLIP_PROP_FILTER, apply ? path : "");
    }

    /** Sets a named parameter of the clip's filter, e.g. its level. */
    public static int applyClipParam(QStoryboard storyboard, int index, String param, boolean apply) {
        QClip clip = getClip(storyboard, index);
        if (clip == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        return clip.setProperty(CLIP_PROP_PARAM, apply ? param : null);
    }

    /**
     * Gives the effect its blend layer (sub item 15) from the template at value (key: the
     * template's id), as the overlay's blend modes and the mask stage's default layer set it.
     */
    public static boolean setAttribute(QStoryboard storyboard, int groupId, int index, long key, String value) {
        QEffect effect = getEffect(storyboard, groupId, index);
        if (effect == null) {
            return false;
        }
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_nEffctSubType = 15;
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false, value);
        return effect.setSubItemSource(source) == 0;
    }

    /** The transition path after the clip, or null. */
    public static String getTransitionPath(QStoryboard storyboard, int index) {
        QClip clip = getClip(storyboard, index);
        Object path = clip == null ? null : clip.getProperty(CLIP_PROP_TRANSITION);
        return path instanceof String ? (String) path : null;
    }

    /** Never null (its callers compare and check it): "" for a clip without a transition. */
    public static String getClipTransitionPath(QStoryboard storyboard, int index) {
        String path = getTransitionPath(storyboard, index);
        return path == null ? "" : path;
    }

    /** Where the transition after the clip starts: where the next clip starts, under the clip's end. */
    public static int getTransitionPosition(QStoryboard storyboard, int index) {
        return getClipStartPosition(storyboard, index + 1);
    }

    /** True when the volume was set. */
    public static boolean setClipVolume(QClip clip, int volume) {
        return clip != null && clip.setProperty(CLIP_PROP_VOLUME, volume) == 0;
    }

    /** True when the clip's sound was turned on or off. */
    public static boolean setClipAudioEnabled(QStoryboard storyboard, int index, boolean enabled) {
        QClip clip = getClip(storyboard, index);
        return clip != null && clip.setProperty(CLIP_PROP_AUDIO_ENABLED, enabled) == 0;
    }

    public static boolean setAudioEnabled(QStoryboard storyboard, int index, boolean enabled) {
        return setClipAudioEnabled(storyboard, index, enabled);
    }

    // endregion

    // region effects

    public static int getEffectCount(QStoryboard storyboard, int groupId) {
        return storyboard == null ? 0 : storyboard.getDataClip().getEffectCountByGroup(ANY_TRACK, groupId);
    }

    public static QEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        return storyboard == null ? null : storyboard.getDataClip().getEffectByGroup(ANY_TRACK, groupId, index);
    }

    public static QEffect getEffectAt(QStoryboard storyboard, int groupId, int index) {
        return getEffect(storyboard, groupId, index);
    }

    public static QEffect getStoryboardEffect(QStoryboard storyboard, int groupId, int index) {
        return getEffect(storyboard, groupId, index);
    }

    public static int getTrackEffectCount(QStoryboard storyboard, int trackType) {
        return storyboard == null ? 0 : storyboard.getDataClip().getEffectCountByGroup(trackType, ANY_TRACK);
    }

    public static QEffect getTrackEffect(QStoryboard storyboard, int trackType, int index) {
        return storyboard == null ? null : storyboard.getDataClip().getEffectByGroup(trackType, ANY_TRACK, index);
    }

    public static QEffect getEffect(QClip clip, int groupId, int index) {
        return clip == null ? null : clip.getEffectByGroup(ANY_TRACK, groupId, index);
    }

    public static QEffect getDataClipEffect(QClip clip, int groupId, int index) {
        return getEffect(clip, groupId, index);
    }

    public static QEffect getClipEffect(QClip clip, int groupId, int index) {
        return getEffect(clip, groupId, index);
    }

    // endregion

    // region stream size

    public static void setStreamSize(QStoryboard storyboard, VeMSize size) {
        if (storyboard != null && size != null) {
            storyboard.setProperty(SB_PROP_STREAM_SIZE, new int[]{size.width, size.height});
            if (storyboard.getProperty(SB_PROP_ORIGINAL_STREAM_SIZE) == null) {
                storyboard.setProperty(SB_PROP_ORIGINAL_STREAM_SIZE, new int[]{size.width, size.height});
            }
        }
    }

    /**
     * The stream size set on the storyboard (original: the first one set), else (none set, or a
     * new project's empty 0x0) the frame size of its first clip; null without either.
     */
    public static VeMSize getStreamSize(QStoryboard storyboard, boolean original) {
        if (storyboard == null) {
            return null;
        }
        Object size = storyboard.getProperty(original ? SB_PROP_ORIGINAL_STREAM_SIZE : SB_PROP_STREAM_SIZE);
        if (size instanceof int[] && ((int[]) size)[0] > 0 && ((int[]) size)[1] > 0) {
            return new VeMSize(((int[]) size)[0], ((int[]) size)[1]);
        }
        String path = getClipSourcePath(getClip(storyboard, 0));
        if (path == null) {
            return null;
        }
        VideoInfo info = VideoInfoHelper.getVideoInfo(storyboard.getEngine(), path);
        return info.frameWidth > 0 ? new VeMSize(info.frameWidth, info.frameHeight) : null;
    }

    public static VeMSize getOriginalStreamSize(QStoryboard storyboard, boolean fit) {
        return getStreamSize(storyboard, true);
    }

    public static void applyStreamSize(QStoryboard storyboard, VeMSize size) {
        setStreamSize(storyboard, size);
    }

    public static void applyVideoSize(QStoryboard storyboard, VeMSize size) {
        setStreamSize(storyboard, size);
    }

    public static void applySlideShowStreamSize(xiaoying.engine.slideshow.QSlideShowSession session, VeMSize size) {
        if (session != null) {
            setStreamSize(session.GetStoryboard(), size);
        }
    }

    /** The stream rectangle (0, 0, width, height), or null without a stream size. */
    public static xiaoying.utils.QRect getStoryboardRect(QStoryboard storyboard) {
        VeMSize size = getStreamSize(storyboard, false);
        return size == null ? null : new xiaoying.utils.QRect(0, 0, size.width, size.height);
    }

    public static void setKeepRatio(QStoryboard storyboard, boolean keepRatio) {
        if (storyboard != null) {
            storyboard.setProperty(SB_PROP_KEEP_RATIO, keepRatio);
        }
    }

    public static void applyFitToScreen(QStoryboard storyboard, boolean fit) {
        if (storyboard != null) {
            storyboard.setProperty(SB_PROP_FIT_TO_SCREEN, fit);
        }
    }

    /** Gives a storyboard without a stream size the frame size of its first clip. */
    public static void prepareStoryboard(QStoryboard storyboard) {
        if (storyboard != null && storyboard.getProperty(SB_PROP_STREAM_SIZE) == null) {
            VeMSize size = getStreamSize(storyboard, false);
            if (size != null) {
                setStreamSize(storyboard, size);
            }
        }
    }

    /** Brings the effects of the group to the storyboard's length. */
    public static void updateClipSpecs(QStoryboard storyboard, int groupId) {
        int duration = storyboard == null ? 0 : storyboard.getDuration();
        for (int i = 0; i < getEffectCount(storyboard, groupId); i++) {
            QEffect effect = getEffect(storyboard, groupId, i);
            Object range = effect.getProperty(QEffect.PROP_RANGE);
            if (range instanceof QRange && ((QRange) range).get(0) + ((QRange) range).get(1) > duration) {
                effect.setProperty(QEffect.PROP_RANGE, new QRange(((QRange) range).get(0),
                        Math.max(0, duration - ((QRange) range).get(0))));
            }
        }
    }

    // endregion

    // region versions

    /** The version a project file was written with, 0 when it can't be read. */
    public static int getProjectVersion(String projectPath) {
        if (TextUtils.isEmpty(projectPath)) {
            return 0;
        }
        StoryboardResult result = StoryboardLoader.loadProject(EngineHolder.getInstance().getEngine(), projectPath);
        if (!result.isSuccess() || result.storyboard == null) {
            return 0;
        }
        Object version = result.storyboard.getProperty(SB_PROP_VERSION);
        result.storyboard.unInit();
        return version instanceof Integer ? (Integer) version : 0;
    }

    /** Whether the project file was written by a newer SDK than this one. */
    public static boolean needUpgrade(String projectPath) {
        return getProjectVersion(projectPath) > PROJECT_VERSION;
    }

    public static boolean isHigherVersion(String projectPath) {
        return needUpgrade(projectPath);
    }

    public static boolean isHighVersionProject(String projectPath) {
        return needUpgrade(projectPath);
    }

    public static boolean isVersionUnsupported(int templateVersion) {
        return templateVersion > TEMPLATE_VERSION;
    }

    // endregion

    public static int getClipPosition(QStoryboard storyboard, int index) {
        return getClipStartPosition(storyboard, index);
    }
}
