package com.dordeno.xiaoying.sdk.editor.cache;

import com.dordeno.xiaoying.sdk.editor.EffectSegment;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.StylePositionModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.TreeSet;

import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.utils.QBezierCurve;

/**
 * The cached state of one effect of the storyboard (a sticker, text, overlay, music, sound or
 * glitch), as the managers read it from the storyboard and the operations write it back.
 */
public class EffectDataModel implements Cloneable {

    /**
     * The effect group in the storyboard (3 text, 1 music, 4 sound, 6 glitch, 8 sticker, 20 overlay).
     */
    public int groupId;
    /**
     * 0 image, 1 video, 2 gif.
     */
    public int fileType;
    public float layerId;
    /**
     * Where the effect stands on the timeline.
     */
    public VeRange destRange;
    /**
     * The part of its file that the effect may play from (a music track's song); the source range
     * lies in it.
     */
    public VeRange trimRange;
    private VeRange srcRange;
    public EffectKeyFrameCollection keyFrameCollection;
    public ArrayList<SubGlitchModel> subGlitchList = new ArrayList<>();
    public ArrayList<EffectSegment> segments = new ArrayList<>();
    public ArrayList<Long> ids;
    /**
     * Beat marks of a music effect, in ms.
     */
    public ArrayList<Long> beatPoints = new ArrayList<>();
    /**
     * The times of the effect's key frames that the timeline marks, in ms.
     */
    public ArrayList<Long> keyFrameTimes = new ArrayList<>();
    public int offset;
    public boolean refresh;
    public boolean modeEnabled;
    public StylePositionModel stylePosition;
    public int volume = 100;
    private boolean mute;
    private String uniqueId;
    private String filePath;
    private String style;
    public String title;
    /**
     * The effect's index in its group when the model was read from the storyboard.
     */
    public int sourceIndex;
    private ScaleRotateViewState scaleRotateViewState;
    /**
     * When the effect was made, in ms (each model made later has a later one): the timeline keeps
     * the items of a track in this order, one item a time.
     */
    private long createTime = nextCreateTime();
    private static long lastCreateTime;

    private static synchronized long nextCreateTime() {
        lastCreateTime = Math.max(System.currentTimeMillis(), lastCreateTime + 1);
        return lastCreateTime;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public EffectDataModel copy() throws CloneNotSupportedException {
        EffectDataModel model = (EffectDataModel) super.clone();
        model.destRange = copyRange(destRange);
        model.trimRange = copyRange(trimRange);
        model.srcRange = copyRange(srcRange);
        model.scaleRotateViewState = scaleRotateViewState == null ? null : new ScaleRotateViewState(scaleRotateViewState);
        model.keyFrameCollection = cloneKeyFrameCollection(keyFrameCollection);
        model.subGlitchList = new ArrayList<>(subGlitchList);
        model.segments = new ArrayList<>(segments);
        model.beatPoints = new ArrayList<>(beatPoints);
        model.keyFrameTimes = new ArrayList<>(keyFrameTimes);
        if (ids != null) {
            model.ids = new ArrayList<>(ids);
        }
        return model;
    }

    /**
     * Takes over a copy of every value of the other model.
     */
    public void copyFrom(EffectDataModel other) {
        try {
            EffectDataModel copy = other.copy();
            for (Field field : EffectDataModel.class.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers())) {
                    field.setAccessible(true);
                    field.set(this, field.get(copy));
                }
            }
        } catch (CloneNotSupportedException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public int getEffectIndex() {
        return sourceIndex;
    }

    public int getTrackId() {
        return sourceIndex;
    }

    public String getEffectKey() {
        return uniqueId;
    }

    /**
     * Where the effect stands on the timeline.
     */
    public VeRange getEffectInfo() {
        return destRange;
    }

    /**
     * The played part of the source (its trim range).
     */
    public VeRange getRangeInGroup() {
        return trimRange;
    }

    public void setRangeInGroup(VeRange range) {
        this.trimRange = range;
    }

    /**
     * The whole source range that the effect can play from.
     */
    public VeRange getRangeInClip() {
        return srcRange;
    }

    public EffectDataModel duplicate() throws CloneNotSupportedException {
        return copy();
    }

    public EffectDataModel cloneModel() throws CloneNotSupportedException {
        return copy();
    }

    private static VeRange copyRange(VeRange range) {
        return range == null ? null : new VeRange(range);
    }

    /**
     * A deep copy of the key frames, so the copy can be edited without touching the original;
     * null stays null.
     */
    public static EffectKeyFrameCollection cloneKeyFrameCollection(EffectKeyFrameCollection collection) {
        if (collection == null) {
            return null;
        }
        com.google.gson.Gson gson = new com.google.gson.Gson();
        return gson.fromJson(gson.toJson(collection), EffectKeyFrameCollection.class);
    }

    /**
     * A copy of the easing whose curve array and curves can be changed on their own.
     */
    public static QKeyFrameTransformData.EasingInfo copyEasingInfo(QKeyFrameTransformData.EasingInfo info) {
        if (info == null) {
            return null;
        }
        QKeyFrameTransformData.EasingInfo copy = new QKeyFrameTransformData.EasingInfo();
        copy.id = info.id;
        if (info.curves != null) {
            copy.curves = new QBezierCurve[info.curves.length];
            for (int i = 0; i < info.curves.length; i++) {
                QBezierCurve curve = info.curves[i];
                if (curve != null) {
                    QBezierCurve curveCopy = new QBezierCurve();
                    curveCopy.start = curve.start;
                    curveCopy.c0 = curve.c0;
                    curveCopy.c1 = curve.c1;
                    curveCopy.stop = curve.stop;
                    copy.curves[i] = curveCopy;
                }
            }
        }
        return copy;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    public void setUniqueId(String uniqueId) {
        this.uniqueId = uniqueId;
    }

    public String getEffectId() {
        return uniqueId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getEffectPath() {
        return filePath;
    }

    public String getPath() {
        return filePath;
    }

    public String getName() {
        return uniqueId;
    }

    public String getStyle() {
        return style;
    }

    public void setStyle(String style) {
        this.style = style;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isMute() {
        return mute;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
    }

    public VeRange getDestRange() {
        return destRange;
    }

    public void setDestRange(VeRange destRange) {
        this.destRange = destRange;
    }

    public VeRange getRange() {
        return destRange;
    }

    public void setRange(VeRange range) {
        this.destRange = range;
    }

    public VeRange getTimeRange() {
        return destRange;
    }

    /**
     * The part of its file that a video overlay plays once its range action is applied: its stage
     * sets it as the trim range before it hands the new place on (RangeAction writes it to the engine).
     */
    public VeRange getEndRange() {
        return trimRange;
    }

    public VeRange getSrcRange() {
        return srcRange;
    }

    public void setSrcRange(VeRange srcRange) {
        this.srcRange = srcRange;
    }

    public VeRange getSourceRange() {
        return srcRange;
    }

    public void setSourceRange(VeRange srcRange) {
        this.srcRange = srcRange;
    }

    public VeRange getClipRange() {
        return srcRange;
    }

    public VeRange getTrimRange() {
        return trimRange;
    }

    public void setTrimRange(VeRange trimRange) {
        this.trimRange = trimRange;
    }

    public ScaleRotateViewState getScaleRotateViewState() {
        return scaleRotateViewState;
    }

    public void setScaleRotateViewState(ScaleRotateViewState scaleRotateViewState) {
        this.scaleRotateViewState = scaleRotateViewState;
    }

    public ScaleRotateViewState getViewState() {
        return scaleRotateViewState;
    }

    public void setViewState(ScaleRotateViewState viewState) {
        setScaleRotateViewState(viewState);
    }

    public ScaleRotateViewState getScaleRotateState() {
        return scaleRotateViewState;
    }

    public ScaleRotateViewState getScaleState() {
        return scaleRotateViewState;
    }

    public void setEffectPath(String path) {
        setFilePath(path);
    }

    public void setStylePath(String path) {
        setStyle(path);
    }

    public String getmStyle() {
        return getStyle();
    }

    /**
     * Where the effect stands on the timeline.
     */
    public VeRange getEffectRange() {
        return destRange;
    }

    /**
     * The part of the effect's file that it may play (a sound's, which the sound stage sets and its
     * handles keep to): the raw source range, which the engine keeps.
     */
    public VeRange getRawRange() {
        return getRawSrcRange();
    }

    public void setRawRange(VeRange range) {
        trimRange = range;
    }

    /**
     * The whole of the effect's file that it may play: its trim range, which the engine keeps and the
     * timeline reads; the source range until one is set.
     */
    public VeRange getRawSrcRange() {
        return trimRange != null ? trimRange : getSrcRange();
    }

    public void setRawSrcRange(VeRange range) {
        trimRange = range;
    }

    /**
     * Puts the beat points in order, each once.
     */
    public void updateBeatPoints() {
        beatPoints = new ArrayList<>(sortedTimes(beatPoints));
    }

    /**
     * Puts the beat points and the key frame times in order after they were changed.
     */
    public void refresh() {
        updateBeatPoints();
        refreshKeyFrames();
    }

    public ArrayList<Long> getKeyFrameTimes() {
        return keyFrameTimes;
    }

    /**
     * Two models are the same effect when they have the same group and id.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof EffectDataModel)) {
            return false;
        }
        EffectDataModel other = (EffectDataModel) obj;
        return groupId == other.groupId && uniqueId != null && uniqueId.equals(other.uniqueId);
    }

    @Override
    public int hashCode() {
        return 31 * groupId + (uniqueId == null ? 0 : uniqueId.hashCode());
    }

    /**
     * Puts the key frame times in order, each once.
     */
    public void refreshKeyFrames() {
        TreeSet<Long> times = sortedTimes(keyFrameTimes);
        keyFrameTimes.clear();
        keyFrameTimes.addAll(times);
    }

    private static TreeSet<Long> sortedTimes(ArrayList<Long> list) {
        TreeSet<Long> times = new TreeSet<>();
        if (list != null) {
            for (Long time : list) {
                if (time != null) {
                    times.add(time);
                }
            }
        }
        return times;
    }
}
