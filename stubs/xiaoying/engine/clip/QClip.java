// Stand-in of the native video engine's Java API (the renderer is not rebuilt): it keeps what the project sets and hands it back.
package xiaoying.engine.clip;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QVideoInfo;

/**
 * A clip: its media source, its properties (12290 source, 12292 trim range, 12318 source range,
 * 12293 time scale ...) and the effects put on it, kept in the order they were inserted.
 */
public class QClip implements java.io.Serializable {
    private static final long serialVersionUID = 4416164595264027266L;
    /** 1 for a clip of a video (which has sound to mute), 0 for a picture. */
    public static final int PROP_CLIP_TYPE = 12289;
    public static final int PROP_SOURCE = 12290;
    public static final int PROP_TRIM_RANGE = 12292;
    public static final int PROP_TIME_SCALE = 12293;
    public static final int PROP_SOURCE_RANGE = 12318;
    /** How long a picture plays until it is trimmed: the length the editor gives still pictures. */
    public static final int PICTURE_LENGTH = 3000;
    /** Whether the clip plays backwards; a new clip plays forwards. */
    public static final int PROP_REVERSED = 12325;
    /** Mirror flags: bit 0 horizontal, bit 1 vertical; a new clip is not mirrored. */
    public static final int PROP_FLIP = 12342;
    /** The clip's filter template: the engine puts it on the clip as an effect of group 2, which takes its level. */
    public static final int PROP_FILTER = 12303;
    /** The length (ms) of the transition after the clip, by which it overlaps the next clip. */
    public static final int PROP_TRANSITION_DURATION = 12308;
    protected final Map<Integer, Object> properties = new HashMap<>();
    protected final List<QEffect> effects = new ArrayList<>();
    private transient boolean thumbnailManager;

    public QClip() {
    }

    /**
     * Opens the source; its length is read from the file. An image has none: its source range is
     * PICTURE_LENGTH, which it plays until it is trimmed within it.
     */
    public int init(QEngine engine, QMediaSource source) {
        if (engine == null || source == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        QVideoInfo info = source.getSource() instanceof String ? MediaFileReader.read((String) source.getSource()) : null;
        if (info == null) {
            return QEngine.ERR_FILE_NOT_FOUND;
        }
        int duration = info.get(QVideoInfo.DURATION);
        boolean video = info.get(QVideoInfo.HAS_VIDEO) != 0 && duration > 0;
        properties.put(PROP_CLIP_TYPE, video ? 1 : 0);
        properties.put(PROP_SOURCE, source);
        properties.put(PROP_SOURCE_RANGE, new QRange(0, video ? duration : PICTURE_LENGTH));
        properties.put(PROP_TRIM_RANGE, new QRange(0, video ? duration : PICTURE_LENGTH));
        properties.put(PROP_FLIP, 0);
        properties.put(PROP_REVERSED, false);
        return 0;
    }

    /** Closes the source: the clip drops its properties and effects. */
    public int unInit() {
        properties.clear();
        effects.clear();
        return 0;
    }

    /** Puts another source in the clip, with its source range and trim range. */
    public int replaceWithSrc(QMediaSource source, QRange sourceRange, QRange trimRange) {
        if (source == null) {
            return QEngine.ERR_INVALID_PARAM;
        }
        properties.put(PROP_SOURCE, source);
        properties.put(PROP_SOURCE_RANGE, sourceRange);
        properties.put(PROP_TRIM_RANGE, trimRange);
        return 0;
    }

    public Object getProperty(int id) {
        return properties.get(id);
    }

    public int setProperty(int id, Object value) {
        properties.put(id, value);
        if (id == PROP_FILTER) {
            removeEffect(getEffectByGroup(QEffect.ANY, 2, 0));
            if (value instanceof String && !((String) value).isEmpty()) {
                effects.add(QEffect.fromTemplate(2, (String) value));
            }
        }
        return 0;
    }

    /** The play length: the trim length times the time scale (0.5 plays twice as fast). */
    public int getRealVideoDuration() {
        QRange trim = (QRange) properties.get(PROP_TRIM_RANGE);
        Object scale = properties.get(PROP_TIME_SCALE);
        return trim == null ? 0 : xiaoying.engine.base.QUtils.convertPosition(trim.get(1),
                scale instanceof Float ? (Float) scale : 1f, true);
    }

    public int insertEffect(QEffect effect) {
        if (effect == null || effects.contains(effect)) {
            return QEngine.ERR_INVALID_PARAM;
        }
        effects.add(effect);
        return 0;
    }

    public int removeEffect(QEffect effect) {
        return effects.remove(effect) ? 0 : QEngine.ERR_INVALID_PARAM;
    }

    public int getEffectCountByGroup(int trackType, int groupId) {
        int count = 0;
        for (QEffect effect : effects) {
            if (effect.matches(trackType, groupId)) {
                count++;
            }
        }
        return count;
    }

    public QEffect getEffectByGroup(int trackType, int groupId, int index) {
        int i = 0;
        for (QEffect effect : effects) {
            if (effect.matches(trackType, groupId) && i++ == index) {
                return effect;
            }
        }
        return null;
    }

    public int createThumbnailManager(int width, int height) {
        thumbnailManager = true;
        return 0;
    }

    public int destroyThumbnailManager() {
        thumbnailManager = false;
        return 0;
    }

    /** A copy with its own properties and copies of its effects. */
    public QClip duplicateClip() {
        QClip copy = new QClip();
        copy.properties.putAll(properties);
        for (QEffect effect : effects) {
            copy.effects.add(effect.duplicate());
        }
        return copy;
    }
}
