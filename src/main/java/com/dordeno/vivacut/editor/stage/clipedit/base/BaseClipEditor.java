/*
 * Edits one storyboard clip for a clip stage: its static transform (scale, position, rotation),
 * its transform keyframes and its adjust parameters, and shows the result in the view through
 * updateTransform. Transform values are encoded from view units into engine integers in
 * applyTransform and decoded back in applyEffectProperties, and both work on the shared
 * effectProperties array. Timeline times become clip-relative by subtracting the lengths of
 * earlier clips minus their transitions; calcKeyFrameTime, isKeyFrameInClip and getTotalDuration
 * each compute this. Engine writes go through the clip manager from getEditorEngine. A backup only
 * travels with them after backupEffectProperties has filled savedEffectProperties.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

import android.graphics.PointF;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.mvp.BaseController;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.clipedit.keyframe.KeyFrameComparator;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.xiaoying.sdk.constant.AdjustConstsKt;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.qrcode.ParamAdjustModel;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.ProjectPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.SizeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.commom.BaseRotateModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.engine.clip.QKeyFrameTransformData;

public abstract class BaseClipEditor<T extends ClipEditView> extends BaseController<T> {

    /**
     * Position of the edited clip in both the storyboard and the editor's clip list;
     * getCurrentClip and the time helpers index by it.
     */
    protected int clipIndex = 0;
    /**
     * Transform property array last read by ensureEffectProperties; applyTransform writes indices
     * 0 to 4 (scale twice, rotation, x, y) and applyEffectProperties decodes them.
     */
    protected QStyle.QEffectPropertyData[] effectProperties;
    /**
     * Snapshot filled by backupEffectProperties and sent as the backup state on transform and
     * keyframe updates.
     */
    protected QStyle.QEffectPropertyData[] savedEffectProperties;
    /**
     * Keyframe list set by loadKeyFrames from the current clip's cache entry.
     */
    protected ArrayList<ClipKeyFrameModel> keyFrames;
    /**
     * Engine clip resolved once in the constructor; setClipIndex and selectClipByName change only
     * the index, so methods using engineClip keep targeting this clip.
     */
    protected QClip engineClip;

    /**
     * super must run first so getMvpView returns the stage before the storyboard is queried.
     */
    public BaseClipEditor(int clipIndex, T clipStage) {
        super(clipStage);
        this.clipIndex = clipIndex;
        engineClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
    }

    public int getClipIndex() {
        return clipIndex;
    }

    public void setClipIndex(int clipIndex) {
        this.clipIndex = clipIndex;
    }


    /**
     * Returns the engine service's clip manager, or null while no engine service is available;
     * most editing calls go through it.
     */
    public EditorOperationListener getEditorEngine() {
        EngineHost engineService = getMvpView().getEngineService();
        if (engineService == null) {
            return null;
        }
        return engineService.getClipManager();
    }

    /**
     * Encodes a view-space transform and pushes it to the engine. x and y are pixels of the player
     * surface, turned into ratios of its size. When isBackup is true the snapshot from
     * backupEffectProperties is sent along, so that method must have run first.
     */
    public void applyTransform(float scale, float x, float y, float rotation, boolean isVirtual, boolean isBackup, boolean isPreview) {
        if (engineClip == null) {
            return;
        }
        PlayerView playerService = getMvpView().getPlayerService();
        if (playerService == null) {
            return;
        }
        VeMSize mSize = playerService.getSurfaceSize();
        if (mSize == null) {
            return;
        }
        // The modulo below drops whole turns, so a rotation beyond one turn stores its turn count
        // and sign in the project's extra data under the clip key; -450 stores turns -1 with the
        // positive flag false.
        if (Math.abs(rotation) > 360) {
            DataItemProject project = getProject();
            if (project == null) {
                return;
            }
            ClipCacheEntry engineClipEffect = getCurrentClip();
            if (engineClipEffect == null) {
                return;
            }
            project.strExtra = ProjectPropertyUtils.putRotateModel(project.strExtra, engineClipEffect.getClipKey(), new BaseRotateModel((int) (rotation / 360), rotation > 0));
        }
        // Normalizes to [0, 360): -450 % 360 is -90, and adding 360 gives 270; exactly 360 skips
        // the block above and becomes 0.
        rotation = rotation % 360;
        if (rotation < 0) {
            rotation += 360;
        }
        // Ratios of the surface size: x 540 on a 1080-wide surface gives 0.5.
        float xRatio = x / mSize.width;
        float yRatio = y / mSize.height;
        if (ensureEffectProperties() != null) {
            // Each value is offset by 10 and scaled by 5000, which keeps anything above -10
            // positive: scale 1.0 gives 55000, ratio 0.5 gives 52500, and rotation 270 is scaled
            // by 100 to 27000; applyEffectProperties reverses this.
            effectProperties[0].mValue = (int) ((scale + 10.0F) * 5000.0F);
            // Index 1 mirrors index 0, so both scale slots get the same value.
            effectProperties[1].mValue = effectProperties[0].mValue;
            effectProperties[2].mValue = (int) (rotation * 100.0F);
            effectProperties[3].mValue = (int) ((xRatio + 10.0F) * 5000.0F);
            effectProperties[4].mValue = (int) ((yRatio + 10.0F) * 5000.0F);
        }
        getEditorEngine().updateClipTransform(clipIndex, effectProperties, isBackup ? savedEffectProperties : null, isVirtual, isPreview);
    }

    /**
     * Re-reads the transform properties from the engine on every call while engineClip exists,
     * replacing the array's contents; with no clip it returns the last stored array, which may be
     * null.
     */
    protected QStyle.QEffectPropertyData[] ensureEffectProperties() {
        if (engineClip != null) {
            effectProperties = EffectUtils.getTransformPropertyData(getMvpView().getEngineService().getEngine(), engineClip, -10, 5404319552844595212L);
        }
        return effectProperties;
    }

    /**
     * Forwards a keyframe list and its backup to the engine; update type -100 sends no saved
     * properties, and every other type sends savedEffectProperties. Does nothing when the engine
     * or the list is null.
     */
    public void updateKeyFrames(ArrayList<ClipKeyFrameModel> keyFrames, ArrayList<ClipKeyFrameModel> effectKeyFrameCollectionBackup, boolean isVirtual, boolean isPreview, int updateType) {
        if (getEditorEngine() == null) {
            return;
        }
        if (keyFrames == null) {
            return;
        }
        getEditorEngine().updateKeyFrames(clipIndex, keyFrames, effectKeyFrameCollectionBackup, isVirtual, isPreview, updateType, updateType == -100 ? null : savedEffectProperties);
    }

    //计算当前视频片段的关键帧相对时间
    public int calcKeyFrameTime(List<ClipCacheEntry> clipList, int startKeyFrameClip, int currentTime, int clipTime, boolean isNewKeyFrame) {
        // Sums the first startKeyFrameClip entries, so the list must hold that many: lengths minus
        // transition durations give where that clip starts on the timeline. Lengths 3000 and 2000
        // with transitions 500 and 0 give 4500, so currentTime 5000 maps to 500, or to 700 when
        // isNewKeyFrame is false and clipTime is 200.
        int front = 0, frontReal = 0;
        for (int i = 0; i < startKeyFrameClip; i++) {
            ClipCacheEntry clip = clipList.get(i);
            front += clip.getClipLength();
            frontReal += clip.getTransition().duration;
        }
        //calc current relative key frame time
        return currentTime - (front - frontReal) + (isNewKeyFrame ? 0 : clipTime);
    }

    //创建关键帧
    public ClipKeyFrameModel createKeyFrame(int currentTime, VeMSize engineSize, float angle, float x, float y, float scale) {
        // Builds a keyframe at the clip-relative time of currentTime; returns null when the size,
        // engine, clip or clip list is missing, or when the clip has keyframes disabled.
        if (engineSize == null) {
            return null;
        }
        // Pixel position becomes a ratio of the engine size and then the engine's integer value;
        // 540 on width 1080 is ratio 0.5 before conversion.
        x = x / engineSize.width;
        y = y / engineSize.height;
        int canvasX = EffectUtils.ratioToEngineValue(x);
        int canvasY = EffectUtils.ratioToEngineValue(y);

        EditorOperationListener engineManager = getEditorEngine();
        if (engineManager == null) {
            return null;
        }
        ClipCacheEntry clip = getCurrentClip();
        if (clip == null || clip.isKeyFrameDisabled() || getEditorEngine().getClipList() == null) {
            return null;
        }
        int clipTime = clip.getTrimStart();
        // isNewKeyFrame is true here, so the trim start read above is not added.
        int curTime = calcKeyFrameTime(getEditorEngine().getClipList(), clipIndex, currentTime, clipTime, true);
        // The angle fills both rotation arguments and the time fills both time arguments; scale is
        // stored times 100, so 1.2 becomes 120.
        return new ClipKeyFrameModel(canvasX, canvasY, angle, angle, scale * 100, curTime, curTime);
    }

    //获取引擎数据
    public QKeyFrameTransformData getKeyFrameTransformData() {
        // Reads the transform data from the clip's effect before setting a flag property to true;
        // a nonzero result from that set makes the method return null even though the data was
        // already read.
        QEffect effect = EffectUtils.getClipEffect(engineClip, -10, 0);
        if (effect == null) {
            return null;
        }
        QKeyFrameTransformData transformData = (QKeyFrameTransformData) effect.getProperty(4198);
        boolean enable = effect.setProperty(4197, true) == 0;
        if (!enable) {
            return null;
        }
        return transformData;

    }

    //获取当前所在的片段实例
    public ClipCacheEntry getCurrentClip() {
        // Returns null when the engine is missing, the list is null, or clipIndex is past the
        // list's end.
        if (getEditorEngine() == null) {
            return null;
        }
        List<ClipCacheEntry> clipList = getEditorEngine().getClipList();
        if (clipList == null || clipList.size() <= clipIndex) {
            return null;
        }
        return clipList.get(clipIndex);
    }


    /**
     * Returns false when there is no current clip; otherwise the cache entry's own range check
     * decides.
     */
    public boolean isTimeInRange(int curTime) {
        ClipCacheEntry clip = getCurrentClip();
        if (clip == null) {
            return false;
        }
        return clip.inRange(curTime);
    }

    protected ArrayList<ClipKeyFrameModel> getKeyFrames() {
        return keyFrames;
    }

    /**
     * The engine stores rotation times 100, as applyTransform writes it: 9000 reads as 90 degrees.
     * Null gives 0.
     */
    public float getRotation(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return 0;
        }
        return value.rotation / 100.0F;
    }

    public float getWidthRatio(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return 0;
        }
        return value.widthRatio;
    }

    /**
     * Converts the engine's integer position back to ratios; null yields the origin (0, 0).
     */
    public PointF getPoint(QKeyFrameTransformData.Value value) {
        if (value == null) {
            return new PointF();
        }
        float xRatio = EffectUtils.engineValueToRatio(value.x);
        float yRatio = EffectUtils.engineValueToRatio(value.y);
        return new PointF(xRatio, yRatio);
    }

    //获取引擎时间上的属性值
    public QKeyFrameTransformData.Value getKeyFrameValue(int curTime) {

        // Returns the effect's keyframe transform value at a timeline time, or null when the time
        // is negative or any needed service, effect or clip is missing.
        if (curTime < 0 || getEditorEngine() == null || clipIndex < 0 || getMvpView() == null || getMvpView().getEngineService() == null) {
            return null;
        }

        QEffect effect = EffectUtils.getClipEffect(engineClip, -10, 0);
        if (effect == null) {
            return null;
        }
        ClipCacheEntry clip = getCurrentClip();
        if (clip == null) {
            return null;
        }
        // Converts to clip-relative time without adding the trim start, since isNewKeyFrame is
        // true.
        int playerPlayTime = calcKeyFrameTime(getEditorEngine().getClipList(), clipIndex, curTime, clip.getTrimStart(), true);
        return effect.getKeyframeTransformValue(playerPlayTime);
    }

    /**
     * Checks curTime against the keyframe range of the clip at clipIndex.
     */
    public boolean isKeyFrameAvailable(int curTime) {
        return isKeyFrameInClip(clipIndex, getEditorEngine().getClipList(), curTime);
    }

    //判断一个时间是否在一个片段的关键帧时间范围之内
    public boolean isKeyFrameInClip(int index, List<ClipCacheEntry> clipList, int curTime) {
        // Trim bounds come from the clip at clipIndex, and the timeline offset is summed over the
        // clips before index; a clip with keyframes disabled gives false.
        ClipCacheEntry clip = getCurrentClip();
        if (clip == null || clip.isKeyFrameDisabled()) {
            return false;
        }
        int clipTime = clip.getTrimStart();
        int clipTimeEnd = clip.getTrimEnd();
        int curPlayerTime = curTime + clipTime;
        int front = 0, frontReal = 0;
        for (int i = 0; i < index; i++) {
            front += clipList.get(i).getClipLength();
            frontReal += clipList.get(i).getTransition().duration;
        }
        // Inclusive window: curTime plus trimStart must lie between offset plus trimStart and
        // offset plus trimEnd, so offset 4500 with trim 1000 to 3000 accepts curTime 4500 to 6500.
        if (curPlayerTime < clipTime + (front - frontReal) || curPlayerTime > (front - frontReal) + clipTimeEnd) {
            return false;
        }
        return true;
    }

    //判断一个时间是否在当前选中的片段的关键帧时间范围之内
    public boolean isKeyFrameAtTime(int currentTime) {
        // Rejects times past the total timeline duration (the end itself passes) before checking
        // the index and range.
        if (!(currentTime <= getTotalDuration())) {
            return false;
        }
        List<ClipCacheEntry> clipList = getEditorEngine().getClipList();
        //判断是否在正确的片段里
        if (clipList.size() <= clipIndex || clipIndex < 0) {
            return false;
        }
        return isKeyFrameInClip(clipIndex, clipList, currentTime);
    }

    /**
     * Timeline length is the sum of clip lengths minus every clip's transition duration, the last
     * clip's included: lengths 3000, 2000, 4000 with transitions 500, 0, 0 give 8500. Returns 0
     * when a service is missing or the list is missing or empty.
     */
    public int getTotalDuration() {
        if (getMvpView().getEngineService() == null) {
            return 0;
        }
        EditorOperationListener engineManager = getMvpView().getEngineService().getClipManager();
        if (engineManager == null) {
            return 0;
        }
        List<ClipCacheEntry> clipList = engineManager.getClipList();
        if (clipList == null || clipList.isEmpty()) {
            return 0;
        }
        int totalDuration = 0;
        int totalDurationReal = 0;
        for (ClipCacheEntry clip : clipList) {
            totalDuration += clip.getClipLength();
            totalDurationReal += clip.getTransition().duration;
        }
        return totalDuration - totalDurationReal;
    }

    /**
     * Returns display width over fitted width or display height over fitted height, plus 0.04. For
     * a fitted 1080x608 in a 1080x1920 display at angle 0, the video ratio 1.78 exceeds 0.56:
     * canFit true gives 1.04, canFit false gives about 3.20. Returns 1 when either size is
     * missing.
     */
    public float calcScaleRatio(VeMSize displaySize, float angle, boolean canFit) {
        if (displaySize == null) {
            return 1f;
        }
        VeMSize engineSize = EffectUtils.getClipSize(engineClip);
        if (engineSize == null) {
            return 1f;
        }
        VeMSize realSize = SizeUtils.fitSize(engineSize, displaySize);
        float videoRatio;
        float displayRatio;
        // The angle is truncated to int first, so 180.7 counts as a multiple of 180; any other
        // angle, 45 included, swaps the fitted width and height.
        if ((int) angle % 180 == 0) {
            videoRatio = (float) realSize.width / realSize.height;
            displayRatio = (float) displaySize.width / displaySize.height;
            return (canFit == (videoRatio > displayRatio)) ? (float) displaySize.width / realSize.width + 0.04F : (float) displaySize.height / realSize.height + 0.04F;
        } else {
            videoRatio = (float) realSize.height / realSize.width;
            displayRatio = (float) displaySize.width / displaySize.height;
            return (canFit == (videoRatio > displayRatio)) ? ((float) displaySize.width / realSize.height + 0.04F) : ((float) displaySize.height / realSize.width + 0.04F);
        }
    }


    /**
     * Re-reads the clip at clipIndex from the storyboard instead of using engineClip, and is true
     * only when its clip type property equals 1.
     */
    public boolean isVideoClip() {
        QClip clip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), clipIndex);
        if (clip == null) {
            return false;
        }
        return (int) clip.getProperty(QClip.PROP_CLIP_TYPE) == 1;
    }

    /**
     * Allocates a snapshot the size of the freshly read property array and copies it in; call this
     * before applyTransform or updateKeyFrames when they should send a backup.
     */
    public void backupEffectProperties() {
        if (ensureEffectProperties() != null) {
            savedEffectProperties = new QStyle.QEffectPropertyData[effectProperties.length];
        }
        EffectUtils.copyPropertyData(effectProperties, savedEffectProperties);
    }

    /**
     * Replaces keyFrames with the result of copyKeyFrames on the current clip's list; with no
     * current clip the field is left unchanged.
     */
    public void loadKeyFrames() {
        ClipCacheEntry clip = getCurrentClip();
        if (clip == null) {
            return;
        }
        keyFrames = KeyFrameTransformOperation.copyKeyFrames(clip.getKeyFrames());
    }

    /**
     * Passes trim start and length straight to the engine for this clip index.
     */
    public void updateClipRange(int trimStart, int trimLength) {
        getEditorEngine().trimClip(clipIndex, trimStart, trimLength);
    }

    /**
     * In preview, a keyframe value at the player's current time drives the view; without such a
     * value, or outside preview, the static transform properties drive it.
     */
    public void updatePreview(boolean preview) {
        if (preview) {
            ClipCacheEntry clip = getCurrentClip();
            // A clip without a keyframe list, or a missing view or engine service, leaves the view
            // untouched.
            if (clip == null || clip.getKeyFrames() == null || getMvpView() == null || getMvpView().getEngineService() == null) {
                return;
            }
            int playerPlayTime = getMvpView().getPlayerService().getPlayerCurrentTime();
            QKeyFrameTransformData.Value value = getKeyFrameValue(playerPlayTime);
            if (value != null) {
                //有关键帧
                float rotation = getRotation(value);
                float widthRatio = getWidthRatio(value);
                PointF point = getPoint(value);
                float x = point.x;
                float y = point.y;
                // The width ratio goes in the scale slot; x and y are ratios and rotation is in
                // degrees.
                getMvpView().updateTransform(widthRatio, x, y, rotation);
            } else {
                //没有关键帧
                applyEffectProperties();
            }
        } else {
            applyEffectProperties();
        }
    }

    protected void applyEffectProperties() {
        if (ensureEffectProperties() != null) {
            // Reverses applyTransform's encoding: 55000 gives 1.0 and 27000 gives 270 degrees.
            // Index 1 is not read because it mirrors index 0.
            float scale = effectProperties[0].mValue / 5000.0F - 10.0F;
            float rotation = effectProperties[2].mValue / 100.0F;
            float x = effectProperties[3].mValue / 5000.0F - 10.0F;
            float y = effectProperties[4].mValue / 5000.0F - 10.0F;
            getMvpView().updateTransform(scale, x, y, rotation);
        }
    }

    /**
     * Moves clipIndex to the clip whose path matches. Returns true for any non-empty path,
     * whatever index the lookup gives, and false otherwise.
     */
    public boolean selectClipByName(String projectPath) {
        if (!TextUtils.isEmpty(projectPath)) {
            clipIndex = getEditorEngine().indexOfClipPath(projectPath);
            return true;
        }
        return false;
    }

    /**
     * Returns the current project's data item from the engine state singleton, or null when no
     * project item is set.
     */
    public DataItemProject getProject() {
        ProjectItem currentProjectItem = EngineState.getInstance().getCurrentProjectItem();

        if (currentProjectItem == null) {
            return null;
        }
        return currentProjectItem.mProjectDataItem;
    }

    /**
     * Moves the keyframe at startTime to findKeyTime, snapped away from its neighbours. Fails when
     * no keyframe sits exactly at startTime or when snapping finds no room.
     */
    public boolean addKeyFrame(ClipBean clipBean, long startTime, long findKeyTime) {
        if (getCurrentClip() == null || getCurrentClip().getKeyFrames() == null) {
            return false;
        }
        // Copy of the list taken before the move, sent to the engine as the backup.
        ArrayList<ClipKeyFrameModel> keyFrameCollection = KeyFrameTransformOperation.copyKeyFrames(getCurrentClip().getKeyFrames());
        //关键帧相对于时间片的位置
        findKeyTime = calcSnapTime(getCurrentClip().getKeyFrames(), (int) findKeyTime, (int) startTime);
        // A snap result of -1 fails here before anything is removed, because negative times return
        // null; otherwise the matching keyframe is taken out of the live list.
        ClipKeyFrameModel keyFrame = findAndRemoveKeyFrame(getCurrentClip().getKeyFrames(), findKeyTime, startTime);
        if (keyFrame == null) {
            return false;
        }

        // A copy carrying the new time is added back, the list is re-sorted, and the engine
        // receives the update as virtual and preview with type -109.
        ClipKeyFrameModel oldKeyFrame = new ClipKeyFrameModel(keyFrame);
        oldKeyFrame.relativeTime = (int) findKeyTime;
        getCurrentClip().getKeyFrames().add(oldKeyFrame);
        //sort key frames
        Collections.sort(getCurrentClip().getKeyFrames(), new KeyFrameComparator());
        updateKeyFrames(getCurrentClip().getKeyFrames(), keyFrameCollection, true, true, -109);
        return true;
    }

    /**
     * Removes and returns the first keyframe whose relative time equals oriTime; newTime is only
     * checked for being negative. Returns null when the list is null or empty, the time is
     * negative, or nothing matches.
     */
    private ClipKeyFrameModel findAndRemoveKeyFrame(ArrayList<ClipKeyFrameModel> keyFrameCollection, long newTime, long oriTime) {
        if (keyFrameCollection == null || keyFrameCollection.isEmpty() || newTime < 0) {
            return null;
        }
        ClipKeyFrameModel oldKeyFrame = null;
        Iterator<ClipKeyFrameModel> iterator = keyFrameCollection.iterator();
        while (iterator.hasNext()) {
            ClipKeyFrameModel next = iterator.next();
            if (next.relativeTime == oriTime) {
                oldKeyFrame = next;
                iterator.remove();
                break;
            }
        }
        return oldKeyFrame;
    }


    //计算关键帧要移动到的时间，无移动空间则返回-1
    private int calcSnapTime(ArrayList<ClipKeyFrameModel> keyFrameList, int keyFrameTime, int oriTime) {
        // Keeps a gap of 33: a target within 33 of a keyframe moves to 33 past it on the target's
        // side. That spot must stay 33 from the neighbour on that side or, with no neighbour, lie
        // inside the clip's trim range. With keyframes 0, 100, 500, target 120 gives 133 and
        // target 90 gives 67. Neighbour checks assume list order is time order.
        if (keyFrameList == null || keyFrameList.isEmpty() || getCurrentClip() == null) {
            return keyFrameTime;
        }
        // A move shorter than 33 is kept as is; this also stops the loop from matching the
        // keyframe being moved, which is still in the list.
        if (Math.abs(keyFrameTime - oriTime) < 33) {
            return keyFrameTime;
        }
        for (int index = 0; index < keyFrameList.size(); index++) {
            ClipKeyFrameModel tmpGroupItem = keyFrameList.get(index);
            if (Math.abs(keyFrameTime - tmpGroupItem.relativeTime) < 33) {
                // A target equal to a keyframe's time takes the left-side branch.
                if (keyFrameTime > tmpGroupItem.relativeTime) {
                    int newTime = tmpGroupItem.relativeTime + 33;
                    //当前关键帧右侧
                    if (index + 1 < keyFrameList.size()) {
                        //存在下一个
                        if (Math.abs(newTime - (keyFrameList.get(index + 1)).relativeTime) >= 33) {
                            return newTime;
                        } else {
                            //无移动空间
                            return -1;
                        }
                    } else {
                        if (getCurrentClip().getTrimStart() <= newTime && getCurrentClip().getTrimEnd() >= newTime) {
                            return newTime;
                        } else {
                            return -1;
                        }
                    }

                } else {
                    int newTime = tmpGroupItem.relativeTime - 33;
                    //当前关键帧左侧
                    if (index - 1 >= 0) {
                        if (Math.abs(newTime - (keyFrameList.get(index - 1)).relativeTime) >= 33) {
                            return newTime;
                        } else {
                            //无移动空间
                            return -1;
                        }
                    } else {
                        if (getCurrentClip().getTrimStart() <= newTime && getCurrentClip().getTrimEnd() >= newTime) {
                            return newTime;
                        } else {
                            // When a first keyframe has no room on its left, the right side is
                            // tried instead, checked only against the next keyframe; with no next
                            // keyframe the result is -1.
                            newTime = tmpGroupItem.relativeTime + 33;
                            if (CollectionUtils.isValidIndex(keyFrameList, index + 1)) {
                                if (Math.abs(newTime - (keyFrameList.get(index + 1)).relativeTime) >= 33) {
                                    return newTime;
                                } else {
                                    return -1;
                                }
                            } else {
                                return -1;
                            }
                        }
                    }
                }
            }
        }
        // No keyframe lies within 33 of the target, so the target stands.
        return keyFrameTime;
    }

    /**
     * Packs the adjust parameters and color curve of the storyboard clip at clipIndex into a model
     * tagged with a fixed engine version; returns null when that clip is missing.
     */
    public ParamAdjustModel getAdjustModel() {
        ParamAdjustModel adModel = new ParamAdjustModel();
        QClip qClip = ClipUtils.getClip(getMvpView().getEngineService().getStoryboard(), getClipIndex());
        if (qClip == null) {
            return null;
        }
        QStyle.QEffectPropertyData[] datas = EffectUtils.getAdjustPropertyData(getMvpView().getEngineService().getEngine(), qClip, 105, AdjustConstsKt.FILTER_PARAM_ADJUST);
        QKeyFrameColorCurveData data = EffectUtils.getColorCurveData(getMvpView().getEngineService().getEngine(), qClip, 106, AdjustConstsKt.FILTER_RGB_CURVE_ADJUST);
        adModel.setDataArray(datas);
        adModel.setColorCurve(data);
        adModel.setEngineVersion(327690);

        return adModel;
    }

    public void applyAdjustModel(QRcodeInfo mQRcodeInfo, long duration) {
        // Parses the stored JSON into a model; a null id becomes manage id 0.
        ParamAdjustModel adModel = new Gson().fromJson(mQRcodeInfo.json, ParamAdjustModel.class);
        adModel.setManageId(mQRcodeInfo._id == null ? 0 : mQRcodeInfo._id);
        // The parsed values and the values now read from engineClip are sent together to
        // onEffectsChanged, along with the manage id and duration.
        QStyle.QEffectPropertyData[] datas = EffectUtils.getAdjustPropertyData(getMvpView().getEngineService().getEngine(), engineClip, 105, AdjustConstsKt.FILTER_PARAM_ADJUST);
        QKeyFrameColorCurveData data = EffectUtils.getColorCurveData(getMvpView().getEngineService().getEngine(), engineClip, 106, AdjustConstsKt.FILTER_RGB_CURVE_ADJUST);
        getEditorEngine().onEffectsChanged(getClipIndex(), adModel.getDataArray(), datas, adModel.getColorCurve(), data, adModel.getManageId(), duration);
    }
}
