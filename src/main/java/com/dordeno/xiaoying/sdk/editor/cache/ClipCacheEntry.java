/*
 * Holds a snapshot of one engine clip, read property by property from a QClip, or filled through
 * setters. copy and copyFrom give the new entry its own key frame list and transition, so either
 * entry can be edited alone. Many accessors are aliases over one field: clipKey sits behind
 * getClipKey, getCacheKey, getClipId and getEngineId. filePath and transition each have several
 * aliases too, so a setter changes what all of its aliases return. The clip's trimmed length,
 * scaled by speed, gives its timeline length.
 */
package com.dordeno.xiaoying.sdk.editor.cache;

import android.text.TextUtils;

import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.io.File;
import java.util.ArrayList;

import xiaoying.engine.base.QRange;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.clip.QMediaSource;

/**
 * The cached state of one clip of the storyboard: its file, source and trim ranges, speed,
 * key frames and the transition that follows it. Times are in ms.
 */
public class ClipCacheEntry implements Cloneable {

    /** The clip's unique id in the storyboard. */
    private static final int PROP_CLIP_ID = 12348;
    /**
     * Engine property ids that the QClip constructor reads, and its names are all it says of them.
     */
    private static final int PROP_REVERSED = 12325;
    private static final int PROP_VOLUME = 12301;
    private static final int PROP_TRANSFORM = 12306;

    /**
     * A transition: its template file and its duration.
     */
    public static class CacheItem {
        /**
         * Null when the clip's transition property is not a String.
         */
        public String filePath;
        public int duration;

        public CacheItem(String filePath, int duration) {
            this.filePath = filePath;
            this.duration = duration;
        }

        /**
         * A null other gives (null, 0), the same empty transition that a new entry starts with.
         */
        public CacheItem(CacheItem other) {
            this(other == null ? null : other.filePath, other == null ? 0 : other.duration);
        }

        @Override
        public boolean equals(Object obj) {
            // Both paths null count as equal through TextUtils.equals, so two empty transitions
            // match.
            if (!(obj instanceof CacheItem)) {
                return false;
            }
            CacheItem other = (CacheItem) obj;
            return duration == other.duration && TextUtils.equals(filePath, other.filePath);
        }

        @Override
        public int hashCode() {
            // Keeps hashCode in line with equals: a null path with duration 300 hashes to 300.
            return (filePath == null ? 0 : filePath.hashCode()) * 31 + duration;
        }
    }

    /**
     * The QClip constructor does not set it; only setClipIndex and copyFrom do.
     */
    private int clipIndex;
    private String clipKey;
    private String filePath;
    private int srcStart;
    private int srcLength;
    /**
     * The source's length at the clip's speed.
     */
    private int scaledLength;
    private int trimStart;
    private int trimLength;
    /**
     * Stays 1 when the clip's time scale property is not a Float.
     */
    private float speed = 1f;
    private boolean video;
    private boolean mute;
    private boolean reversed;
    private boolean endFilm;
    private boolean keyFrameDisabled;
    /**
     * Stays 100 when the clip's volume property is not an Integer.
     */
    private int volume = 100;
    private String filterPath;
    private int filterLevel;
    private VideoSpec crop;
    private ArrayList<ClipKeyFrameModel> keyFrames;
    /**
     * Never null through the shown constructors and setTransition. CacheItem(null, 0) stands for
     * no transition.
     */
    private CacheItem transition = new CacheItem(null, 0);
    private Object transformInfo;
    private int rotation;
    /**
     * Whether the clip takes key frames from the start (a picture, or a clip that had them).
     */
    private boolean keyframe;

    public ClipCacheEntry() {
    }

    /**
     * The entry of a clip as the storyboard holds it: its id, file, ranges, speed, volume, filter,
     * whether it plays reversed or muted, its key frames, and the transition after it (its file and
     * length).
     */
    public ClipCacheEntry(QClip clip) {
        clipKey = (String) clip.getProperty(PROP_CLIP_ID);
        Object source = clip.getProperty(QClip.PROP_SOURCE);
        // Only a QMediaSource holding a String fills filePath. Anything else leaves it null, and
        // then endFilm is false.
        if (source instanceof QMediaSource && ((QMediaSource) source).getSource() instanceof String) {
            filePath = (String) ((QMediaSource) source).getSource();
        }
        QRange src = (QRange) clip.getProperty(QClip.PROP_SOURCE_RANGE);
        if (src != null) {
            // Index 0 of the QRange is the start and index 1 is the length.
            srcStart = src.get(0);
            srcLength = src.get(1);
        }
        // the engine tells a video (1) from a picture (0) by the clip's type, as BaseClipEditor reads it
        video = Integer.valueOf(1).equals(clip.getProperty(QClip.PROP_CLIP_TYPE));
        QRange trim = (QRange) clip.getProperty(QClip.PROP_TRIM_RANGE);
        if (trim != null) {
            trimStart = trim.get(0);
            trimLength = trim.get(1);
        }
        Object scale = clip.getProperty(QClip.PROP_TIME_SCALE);
        if (scale instanceof Float) {
            speed = (Float) scale;
        }
        // A missing property gives false, because only Boolean.TRUE matches.
        reversed = Boolean.TRUE.equals(clip.getProperty(PROP_REVERSED));
        // The clip counts as muted only when the audio property is exactly FALSE. A missing
        // property leaves it unmuted.
        mute = Boolean.FALSE.equals(clip.getProperty(ClipUtils.CLIP_PROP_AUDIO_ENABLED));
        Object clipVolume = clip.getProperty(PROP_VOLUME);
        if (clipVolume instanceof Integer) {
            volume = (Integer) clipVolume;
        }
        transformInfo = clip.getProperty(PROP_TRANSFORM);
        filterPath = ClipUtils.getClipPath(clip);
        // the filter's strength, where ParamAction sets it: its effect's level (0..1), or its percentage parameter
        QEffect filter = EffectUtils.getClipEffect(clip, 2, 0);
        Object level = filter == null ? null : filter.getProperty(4164);
        Object param = filter == null ? null : filter.getProperty(4129);
        // A Float level of 0.75 gives round(75.0) = 75. Without a Float level, the parameter's
        // mValue is used. With neither, or with no filter, the level is 100.
        filterLevel = level instanceof Float ? Math.round((Float) level * 100)
                : param instanceof QStyle.QEffectPropertyData ? ((QStyle.QEffectPropertyData) param).mValue : 100;
        // Must come after filePath is set, since it is derived from it.
        endFilm = isEndFilmPic(filePath);
        // the key frames that KeyFrameTransformOperation writes on the clip's transform effect (group -10)
        QEffect transformEffect = EffectUtils.getClipEffect(clip, -10, 0);
        Object transform = transformEffect == null ? null : transformEffect.getProperty(4198);
        // The list stays null when there is no transform effect or it has no values. Each value's
        // ts is passed twice to ClipKeyFrameModel.
        if (transform instanceof QKeyFrameTransformData && ((QKeyFrameTransformData) transform).values != null) {
            keyFrames = new ArrayList<>();
            for (QKeyFrameTransformData.Value value : ((QKeyFrameTransformData) transform).values) {
                keyFrames.add(new ClipKeyFrameModel(value.x, value.y, value.widthRatio, value.heightRatio, value.rotation, value.ts, value.ts));
            }
        }
        Object transitionPath = clip.getProperty(ClipUtils.CLIP_PROP_TRANSITION);
        Object transitionDuration = clip.getProperty(ClipUtils.CLIP_PROP_TRANSITION_DURATION);
        // A non-String path gives null and a non-Integer duration gives 0, so the transition is
        // never null.
        transition = new CacheItem(transitionPath instanceof String ? (String) transitionPath : null,
                transitionDuration instanceof Integer ? (Integer) transitionDuration : 0);
    }

    private static boolean isEndFilmPic(String path) {
        // The null check keeps a clip without a file path out of EditorClipUtils.isEndFilmPic.
        return path != null && EditorClipUtils.isEndFilmPic(path);
    }

    /**
     * A copy whose key frames and transition can be changed without touching this entry.
     */
    public ClipCacheEntry copy() throws CloneNotSupportedException {
        // super.clone copies every field as it is, so the copy shares crop and transformInfo with
        // this entry. Only the key frame list and the transition are rebuilt. Implementing
        // Cloneable keeps the exception from being thrown here.
        ClipCacheEntry entry = (ClipCacheEntry) super.clone();
        entry.keyFrames = copyKeyFrames(keyFrames);
        entry.transition = new CacheItem(transition);
        return entry;
    }

    /**
     * Takes over every value of the other entry; a null entry leaves this one as it is.
     */
    public void copyFrom(ClipCacheEntry other) {
        if (other == null) {
            return;
        }
        // Copies fields one by one, so a field added to the class must be added here as well, or
        // copyFrom will skip it.
        clipIndex = other.clipIndex;
        clipKey = other.clipKey;
        filePath = other.filePath;
        srcStart = other.srcStart;
        srcLength = other.srcLength;
        scaledLength = other.scaledLength;
        trimStart = other.trimStart;
        trimLength = other.trimLength;
        speed = other.speed;
        video = other.video;
        mute = other.mute;
        reversed = other.reversed;
        endFilm = other.endFilm;
        keyFrameDisabled = other.keyFrameDisabled;
        volume = other.volume;
        filterPath = other.filterPath;
        filterLevel = other.filterLevel;
        // crop and transformInfo are shared with other, unlike the key frames and transition
        // below.
        crop = other.crop;
        transformInfo = other.transformInfo;
        rotation = other.rotation;
        keyframe = other.keyframe;
        keyFrames = copyKeyFrames(other.keyFrames);
        transition = new CacheItem(other.transition);
    }

    /**
     * A null list stays null, so an entry without key frames stays distinct from one with an empty
     * list. Each frame is rebuilt through ClipKeyFrameModel's copy constructor.
     */
    private static ArrayList<ClipKeyFrameModel> copyKeyFrames(ArrayList<ClipKeyFrameModel> frames) {
        if (frames == null) {
            return null;
        }
        ArrayList<ClipKeyFrameModel> copy = new ArrayList<>(frames.size());
        for (ClipKeyFrameModel frame : frames) {
            copy.add(new ClipKeyFrameModel(frame));
        }
        return copy;
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }

    public String getClipKey() {
        return clipKey;
    }

    /**
     * Writes the same field as setClipKey.
     */
    public void setUniqueId(String clipKey) {
        this.clipKey = clipKey;
    }

    public void setClipKey(String clipKey) {
        this.clipKey = clipKey;
    }

    /**
     * The key without the speed that EditorClipUtils.buildClipKey adds to it.
     */
    public String getBaseKey() {
        return EditorClipUtils.getBaseKey(clipKey);
    }

    /**
     * getCacheKey, getClipId and getEngineId all return clipKey.
     */
    public String getCacheKey() {
        return clipKey;
    }

    public String getClipId() {
        return clipKey;
    }

    public String getEngineId() {
        return clipKey;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * This and the path accessors below all read or write filePath.
     */
    public String getClipFilePath() {
        return filePath;
    }

    public void setClipFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * The file that an operation on the clip would change, as the operation checker reads it.
     */
    public String getSourceClip() {
        return filePath;
    }

    public String getClipPath() {
        return filePath;
    }

    /**
     * The clip's own file, which a reversed clip plays backwards.
     */
    public String getOriginalPath() {
        return filePath;
    }

    public String getClipFileName() {
        // Gives the last path segment: "/a/b/clip.mp4" gives "clip.mp4", and a null path gives
        // null.
        return filePath == null ? null : new File(filePath).getName();
    }

    public int getSrcStart() {
        return srcStart;
    }

    public void setSrcStart(int srcStart) {
        this.srcStart = srcStart;
    }

    public int getSrcLength() {
        return srcLength;
    }

    public void setSrcLength(int srcLength) {
        this.srcLength = srcLength;
    }

    /**
     * The QClip constructor leaves it 0; only these setters and the copies fill it.
     */
    public void setScaledLength(int scaledLength) {
        this.scaledLength = scaledLength;
    }

    public int getScaledValue() {
        return scaledLength;
    }

    public void setScaledValue(int scaledLength) {
        this.scaledLength = scaledLength;
    }

    /**
     * An alias of getSrcLength.
     */
    public int getSrcDuration() {
        return srcLength;
    }

    public int getTrimStart() {
        return trimStart;
    }

    public void setTrimStart(int trimStart) {
        this.trimStart = trimStart;
    }

    public int getTrimLength() {
        return trimLength;
    }

    public void setTrimLength(int trimLength) {
        this.trimLength = trimLength;
    }

    public int getTrimEnd() {
        // The end is exclusive: trimStart 1000 with trimLength 3000 gives 4000.
        return trimStart + trimLength;
    }

    public int getStartTime() {
        return trimStart;
    }

    public int getEndTime() {
        return getTrimEnd();
    }

    public int getDuration() {
        // The trimmed length before speed; getClipLength gives the time on the timeline.
        return trimLength;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(float speed) {
        this.speed = speed;
    }

    public float getTimeScale() {
        return speed;
    }

    /**
     * The time the clip takes on the timeline: its trimmed length played at its speed.
     */
    public int getTimeLength() {
        return getClipLength();
    }

    /**
     * trimLength 4000 at speed 0.5 gives 2000. 3333 at speed 0.5 gives 1666 after the cast
     * truncates 1666.5. A speed of 0 or less returns trimLength unchanged.
     */
    public int getClipLength() {
        // speed is the engine's time scale: 0.5 plays the clip twice as fast, in half the time.
        return speed > 0 ? (int) (trimLength * speed) : trimLength;
    }

    public long getLength() {
        return getClipLength();
    }

    public boolean inRange(int time) {
        // Half open and measured in trim range time: with a range of 1000 to 4000, time 4000 is
        // out and time 1000 is in.
        return time >= trimStart && time < getTrimEnd();
    }

    public boolean isVideo() {
        return video;
    }

    public void setVideo(boolean video) {
        this.video = video;
    }

    /**
     * Writes the same field as setVideo.
     */
    public void setIsVideo(boolean video) {
        this.video = video;
    }

    public int getRotation() {
        return rotation;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public boolean isKeyframe() {
        return keyframe;
    }

    /**
     * Separate from keyFrameDisabled; the QClip constructor sets neither.
     */
    public void setKeyframe(boolean keyframe) {
        this.keyframe = keyframe;
    }

    public boolean isMute() {
        return mute;
    }

    public boolean isMuted() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public boolean isReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * The closing picture that the app adds at the end; edits for all clips leave it out.
     */
    public boolean isEndFilm() {
        return endFilm;
    }

    public void setEndFilm(boolean endFilm) {
        this.endFilm = endFilm;
    }

    /**
     * isExcluded, isIgnored and isHidden all return endFilm.
     */
    public boolean isExcluded() {
        return endFilm;
    }

    public boolean isIgnored() {
        return endFilm;
    }

    public boolean isHidden() {
        return endFilm;
    }

    public boolean isKeyFrameDisabled() {
        return keyFrameDisabled;
    }

    public void setKeyFrameDisabled(boolean keyFrameDisabled) {
        this.keyFrameDisabled = keyFrameDisabled;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * No range check, so any int is stored as given.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getFilterPath() {
        return filterPath;
    }

    public void setFilterPath(String filterPath) {
        this.filterPath = filterPath;
    }

    public int getFilterLevel() {
        return filterLevel;
    }

    public void setFilterLevel(int filterLevel) {
        this.filterLevel = filterLevel;
    }

    public VideoSpec getCrop() {
        return crop;
    }

    public void setCrop(VideoSpec crop) {
        this.crop = crop;
    }

    /**
     * The position, scale and turn of the clip's source.
     */
    public Object getTransformInfo() {
        return transformInfo;
    }

    public ArrayList<ClipKeyFrameModel> getKeyFrames() {
        return keyFrames;
    }

    public void setKeyFrames(ArrayList<ClipKeyFrameModel> keyFrames) {
        // Stores the given list itself, so later changes by the caller show up in this entry. copy
        // keeps its own list.
        this.keyFrames = keyFrames;
    }

    public ArrayList<ClipKeyFrameModel> getKeyFrameList() {
        return keyFrames;
    }

    public ArrayList<ClipKeyFrameModel> getClipKeyFrameList() {
        return keyFrames;
    }

    public void setClipKeyFrameList(ArrayList<ClipKeyFrameModel> keyFrames) {
        this.keyFrames = keyFrames;
    }

    public CacheItem getTransition() {
        return transition;
    }

    public void setTransition(CacheItem transition) {
        // A null transition is replaced by an empty one, which keeps the field non-null.
        this.transition = transition == null ? new CacheItem(null, 0) : transition;
    }

    /**
     * These aliases return the stored object itself, so changing it changes this entry.
     */
    public CacheItem getTransitionSource() {
        return transition;
    }

    public CacheItem getTransitionInfo() {
        return transition;
    }

    public CacheItem getTransitionItem() {
        return transition;
    }

    public CacheItem getCacheItem() {
        return transition;
    }

    public CacheItem getMedia() {
        return transition;
    }
}
