package com.dordeno.xiaoying.sdk.editor.effect;

import android.graphics.Point;
import android.graphics.RectF;
import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import java.util.ArrayList;
import java.util.UUID;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Reads and writes the effects of a storyboard, which hang on its data clip by group. Results
 * that are int follow the engine: 0 is success.
 */
public final class EffectEditor {

    /** Where the effect stands on the timeline. */
    public static final int PROP_DEST_RANGE = 4098;
    public static final int PROP_LAYER = 4100;
    /** The part of the effect's source that it uses. */
    public static final int PROP_SRC_RANGE = 4108;
    public static final int PROP_TRIM_RANGE = 4189;
    public static final int PROP_PATH = 4302;
    public static final int PROP_UNIQUE_ID = 4334;
    public static final int PROP_OFFSET = 4335;
    public static final int PROP_MODE_3D = 4336;
    public static final int PROP_REFRESH = 4337;
    public static final int PROP_STATE = 4338;
    public static final int PROP_LOOP = 4339;
    public static final int PROP_VOLUME = 4340;
    public static final int PROP_FLIP = 4341;
    public static final int PROP_ROTATION = 4342;
    public static final int PROP_MASK = 4343;
    public static final int PROP_BITMAP = 4344;
    public static final int PROP_TIME_SCALE = 4345;
    public static final int PROP_ADJUST = 4346;
    /** The model's ScaleRotateViewState as JSON, so that a model read back from the effect has it. */
    public static final int PROP_VIEW_STATE = 4347;
    /** The model's file type (0 picture, 1 video, 2 gif) and whether it is muted. */
    public static final int PROP_FILE_TYPE = 4348;
    public static final int PROP_MUTE = 4349;
    /** A music effect's beat marks (EffectDataModel.beatPoints). */
    public static final int PROP_BEAT_POINTS = 4350;
    /** When the effect was made (EffectDataModel.getCreateTime). */
    public static final int PROP_CREATE_TIME = 4351;
    /** The title that the effect is shown under (a music track's or sound's, EffectDataModel.getTitle). */
    public static final int PROP_TITLE = 4352;
    /** The effect's style properties, one QEffectPropertyData a write. */
    public static final int PROP_STYLE_DATA = 4129;
    public static final int PROP_COLOR_CURVE = 4229;
    /** The range of a sub item within its effect. */
    public static final int PROP_SUB_RANGE = 4307;

    private static final int ERR_FAILED = 1;

    private EffectEditor() {
    }

    /**
     * Music (1) and sound (4) effects stand on the audio track, all others on the video track.
     */
    public static int getTrackType(int groupId) {
        return groupId == 1 || groupId == 4 ? 3 : 2;
    }

    /**
     * Groups whose effects are told apart by their template path rather than by a media file.
     */
    public static boolean isPathSupported(int groupId) {
        return groupId != 20 && groupId != 1 && groupId != 4;
    }

    public static boolean needCheckExists(int groupId) {
        return isPathSupported(groupId);
    }

    public static int getEffectCount(QStoryboard storyboard, int groupId) {
        return ClipUtils.getEffectCount(storyboard, groupId);
    }

    public static QEffect getEffect(QStoryboard storyboard, int groupId, int index) {
        return index < 0 ? null : ClipUtils.getEffect(storyboard, groupId, index);
    }

    /**
     * Takes the effect out of the storyboard and hands it back, or null when there is none.
     */
    public static QEffect removeEffect(QStoryboard storyboard, int groupId, int index) {
        QEffect effect = getEffect(storyboard, groupId, index);
        if (effect == null || storyboard.getDataClip().removeEffect(effect) != 0) {
            return null;
        }
        return effect;
    }

    /**
     * Creates an effect for the model and puts it into the storyboard; one that would run past the
     * storyboard's end ends with it (its model too).
     */
    public static int addEffect(QStoryboard storyboard, EffectDataModel model, VeMSize canvasSize,
                                VeMSize streamSize) {
        if (storyboard == null || model == null) {
            return ERR_FAILED;
        }
        VeRange dest = model.getDestRange();
        int end = storyboard.getDuration();
        if (dest != null && dest.getmPosition() < end && dest.getLimitValue() > end) {
            model.setDestRange(new VeRange(dest.getmPosition(), end - dest.getmPosition()));
        }
        QEffect effect = new QEffect();
        if (effect.create(storyboard.getEngine(), 1, getTrackType(model.groupId), model.groupId,
                model.layerId) != 0) {
            return ERR_FAILED;
        }
        int ret = applyEffect(storyboard, effect, model, canvasSize, streamSize);
        if (ret != 0) {
            effect.destroy();
        }
        return ret;
    }

    /**
     * Writes the model's file, ranges, marks and key frames onto the effect and puts it into the
     * storyboard if it is not there yet.
     */
    public static int applyEffect(QStoryboard storyboard, QEffect effect, EffectDataModel model,
                                  VeMSize canvasSize, VeMSize streamSize) {
        if (storyboard == null || effect == null || model == null || storyboard.getDataClip() == null) {
            return ERR_FAILED;
        }
        if (TextUtils.isEmpty(model.getUniqueId())) {
            model.setUniqueId(UUID.randomUUID().toString());
        }
        effect.setProperty(PROP_UNIQUE_ID, model.getUniqueId());
        effect.setProperty(PROP_PATH, model.getFilePath());
        effect.setProperty(PROP_LAYER, model.layerId);
        effect.setProperty(PROP_CREATE_TIME, model.getCreateTime());
        effect.setProperty(PROP_TITLE, model.getTitle());
        setRange(effect, PROP_DEST_RANGE, model.getDestRange());
        setRange(effect, PROP_SRC_RANGE, model.getSrcRange());
        setRange(effect, PROP_TRIM_RANGE, model.getTrimRange());
        writeViewState(effect, model);
        effect.setProperty(PROP_FILE_TYPE, model.fileType);
        effect.setProperty(PROP_VOLUME, (float) model.volume);
        effect.setProperty(PROP_MUTE, model.isMute());
        effect.setProperty(PROP_BEAT_POINTS, new ArrayList<>(model.beatPoints));
        int ret = indexOf(storyboard, model.groupId, effect) >= 0 ? 0 : storyboard.getDataClip().insertEffect(effect);
        if (ret != 0) {
            return ret;
        }
        if (model.keyFrameCollection != null) {
            int index = indexOf(storyboard, model.groupId, effect);
            KeyFrameHelper.saveKeyFrameCollection(storyboard, model.groupId, index,
                    model.keyFrameCollection, false);
        }
        return 0;
    }

    /**
     * Writes the model's key frames onto the effect at index again. Mode 2, which an undo or redo that
     * leaves the effect no position, scale or rotation key frame asks for, writes only the place that
     * the effect then shows at, its view state: the key frames stay as the step saved them.
     */
    public static int applyKeyFrames(QStoryboard storyboard, EffectDataModel model, int index,
                                     VeMSize canvasSize, VeMSize streamSize, int mode) {
        if (model == null || model.keyFrameCollection == null || getEffect(storyboard, model.groupId, index) == null) {
            return ERR_FAILED;
        }
        if (mode == 2) {
            writeViewState(getEffect(storyboard, model.groupId, index), model);
            return 0;
        }
        return KeyFrameHelper.saveKeyFrameCollection(storyboard, model.groupId, index,
                model.keyFrameCollection, false) ? 0 : ERR_FAILED;
    }

    public static int setEffectRange(QStoryboard storyboard, int groupId, int index, VeRange range) {
        return setRange(getEffect(storyboard, groupId, index), PROP_DEST_RANGE, range);
    }

    public static int setRanges(QStoryboard storyboard, int groupId, int index, VeRange destRange,
                                VeRange trimRange) {
        QEffect effect = getEffect(storyboard, groupId, index);
        int ret = setRange(effect, PROP_DEST_RANGE, destRange);
        return ret != 0 ? ret : setRange(effect, PROP_TRIM_RANGE, trimRange);
    }

    /**
     * Moves the effect from oldRange to newRange on the timeline; with keepSource false the source
     * range follows the new length.
     */
    public static int updateEffectRange(QStoryboard storyboard, int groupId, int index, VeRange oldRange,
                                        VeRange newRange, boolean keepSource) {
        QEffect effect = getEffect(storyboard, groupId, index);
        int ret = setRange(effect, PROP_DEST_RANGE, newRange);
        if (ret != 0 || keepSource || newRange == null) {
            return ret;
        }
        QRange src = (QRange) effect.getProperty(PROP_SRC_RANGE);
        if (src != null) {
            ret = effect.setProperty(PROP_SRC_RANGE, new QRange(src.get(0), newRange.getmTimeLength()));
        }
        return ret;
    }

    public static boolean updateEffectOffset(QStoryboard storyboard, int groupId, int index, int offset) {
        QEffect effect = getEffect(storyboard, groupId, index);
        return effect != null && effect.setProperty(PROP_OFFSET, offset) == 0;
    }

    public static boolean applyMode(QStoryboard storyboard, int groupId, int index, boolean enabled) {
        QEffect effect = getEffect(storyboard, groupId, index);
        return effect != null && effect.setProperty(PROP_MODE_3D, enabled) == 0;
    }

    public static boolean applyRefresh(QStoryboard storyboard, int groupId, int index, boolean refresh) {
        QEffect effect = getEffect(storyboard, groupId, index);
        return effect != null && effect.setProperty(PROP_REFRESH, refresh) == 0;
    }

    /**
     * Writes the model's state onto the effect at index.
     */
    public static int applyState(QStoryboard storyboard, EffectDataModel model, int index, VeMSize canvasSize,
                                 VeMSize streamSize, int state) {
        QEffect effect = model == null ? null : getEffect(storyboard, model.groupId, index);
        if (effect == null) {
            return ERR_FAILED;
        }
        setRange(effect, PROP_DEST_RANGE, model.getDestRange());
        writeViewState(effect, model);
        return effect.setProperty(PROP_STATE, state);
    }

    private static void writeViewState(QEffect effect, EffectDataModel model) {
        if (model.getScaleRotateViewState() != null) {
            effect.setProperty(PROP_VIEW_STATE, new com.google.gson.Gson().toJson(model.getScaleRotateViewState()));
        }
    }

    private static int indexOf(QStoryboard storyboard, int groupId, QEffect effect) {
        int count = getEffectCount(storyboard, groupId);
        for (int i = 0; i < count; i++) {
            if (getEffect(storyboard, groupId, i) == effect) {
                return i;
            }
        }
        return -1;
    }

    private static int setRange(QEffect effect, int property, VeRange range) {
        if (effect == null) {
            return ERR_FAILED;
        }
        if (range == null) {
            return 0;
        }
        return effect.setProperty(property, new QRange(range.getmPosition(), range.getmTimeLength()));
    }

    /**
     * Whether the effect shows at the time and its area on the picture holds the point; an effect
     * without a placed area covers the whole picture.
     */
    public static boolean isEffectHit(QStoryboard storyboard, EffectDataModel model, Point point, int time,
                                      VeMSize streamSize) {
        if (storyboard == null || model == null || point == null) {
            return false;
        }
        VeRange range = model.getDestRange();
        if (range != null && (time < range.getmPosition() || time > range.getmPosition() + range.getmTimeLength())) {
            return false;
        }
        ScaleRotateViewState state = model.getScaleRotateViewState();
        RectF area = state != null && state.mPosInfo != null ? state.getRectArea() : null;
        if (area == null || area.isEmpty()) {
            return streamSize == null || point.x >= 0 && point.y >= 0 && point.x <= streamSize.width && point.y <= streamSize.height;
        }
        return area.contains(point.x, point.y);
    }

    /** The models of the group's effects as the storyboard holds them, in order. */
    public static java.util.List<EffectDataModel> getEffectInfos(QStoryboard storyboard, int groupId, VeMSize size) {
        return com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils.queryEffects(storyboard, groupId, size);
    }
}
