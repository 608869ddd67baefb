/*
 * Base for effect-editing stages that turns an effect's key frame collection into timeline
 * KeyFrameBeans and pushes them to the timeline service. When onKeyFramesUpdated is called with a
 * track's beans, it seeks the player to the next key frame and logs a focus event. The same view
 * serves as EffectStageHost, handing engine, storyboard, player and surface size on from its
 * engine and player services. lastKeyFramePoint is the only state kept between calls, so repeated
 * calls step forward past the stored point and wrap to the first bean. buildKeyFrameBeans shows
 * mask key frames either alone, when the previous stage is a mask stage, or not at all.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.common.EditorAnimConfig;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.effect.collage.mask.CollageMaskStageView;
import com.dordeno.vivacut.editor.stage.effect.keyframe.KeyFrameTracker;
import com.dordeno.vivacut.editor.stage.effect.subtitle.mask.SubtitleMaskStageView;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.BaseKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.MaskModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.VeSizeUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

public abstract class AbsEffectStageView extends AbstractStageView<MediaMissionStageParams> implements EffectStageHost {
    /**
     * The last focused key frame point, relative to the track. -1 means none yet, so the next
     * focus starts from the first key frame.
     */
    private long lastKeyFramePoint = -1;
    protected int selectedKeyFrameIndex = -1;

    // 当前选中的特效
    protected EffectDataModel effectDataModel = null;

    public AbsEffectStageView(FragmentActivity hostActivity, EditorStage editorStage) {
        super(hostActivity, editorStage);
    }

    /**
     * Pushes every non-mask key frame of the collection to the timeline under effectId, with
     * points taken from each model's relative time; a null collection or an empty id does nothing.
     */
    public void setKeyFrames(String effectId, EffectKeyFrameCollection collection) {
        if (collection == null)
            return;
        if (TextUtils.isEmpty(effectId))
            return;
        getBoardService().getTimelineService().onKeyFramesUpdated(effectId, buildKeyFrameBeans(collection, false));
    }

    /**
     * 刷新关键帧显示
     */
    protected void refreshKeyFrames(long outPoint, String effectId, EffectKeyFrameCollection collection) {
        // Unlike buildKeyFrameBeans, this path includes mask key frames together with the other
        // four types, and places them at getCurTime minus outPoint instead of at the relative
        // time.
        if (collection == null)
            return;
        List<KeyFrameBean> list = new ArrayList<>();
        appendKeyFrameBeans(list, outPoint, collection.getPositionList(), KeyFrameType.POSITION);
        appendKeyFrameBeans(list, outPoint, collection.getScaleList(), KeyFrameType.SCALE);
        appendKeyFrameBeans(list, outPoint, collection.getRotationList(), KeyFrameType.ROTATE);
        appendKeyFrameBeans(list, outPoint, collection.getOpacityList(), KeyFrameType.TRANSPARENCY);
        appendKeyFrameBeans(list, outPoint, collection.getMaskList(), KeyFrameType.MASK);
        // The list is grouped by type in the order above, not sorted by point, and
        // onKeyFramesUpdated picks beans in list order.
        getBoardService().getTimelineService().onKeyFramesUpdated(effectId, list);
    }

    /**
     * Appends one bean of the given type per model; a null model list adds nothing.
     */
    private void appendKeyFrameBeans(List<KeyFrameBean> out, long outPoint, List<? extends BaseKeyFrameModel> keyFrameModels,
                                     KeyFrameType type) {
        if (keyFrameModels != null) {
            KeyFrameBean keyFrameBean;
            long offset;
            for (BaseKeyFrameModel poMod : keyFrameModels) {
                // The relative time cancels out, so the point is curTime - outPoint; e.g. curTime
                // 5000, relativeTime 1200 and outPoint 3000 give offset 800 and point 1200 + 800 =
                // 2000.
                offset = (int) (poMod.getCurTime() - poMod.getRelativeTime() - outPoint);
                keyFrameBean = new KeyFrameBean(poMod.getRelativeTime() + offset, type);
                out.add(keyFrameBean);
            }
        }
    }

    // 跳到上次定位之后的下一个关键帧，没有则回到第一个
    @Override
    public void onKeyFramesUpdated(TrackBean trackBean, List<KeyFrameBean> keyFrameBeans) {
        // The superclass handler runs first, even when the checks below cause an early return.
        super.onKeyFramesUpdated(trackBean, keyFrameBeans);
        // A null track or a null or empty list leaves lastKeyFramePoint and the player untouched.
        if (trackBean == null || keyFrameBeans == null || keyFrameBeans.isEmpty())
            return;
        // -1 marks that no bean has been chosen yet.
        long current = -1;
        // First focus, with no stored point, starts at the first bean in list order.
        if (lastKeyFramePoint < 0) {
            KeyFrameBean firstKeyFrame = keyFrameBeans.get(0);
            if (firstKeyFrame != null) {
                current = firstKeyFrame.point;
            }
        } else {
            // Takes the first bean in list order whose point lies after the stored one; e.g.
            // stored 2000 with points [1000, 3000, 2500] picks 3000.
            for (KeyFrameBean frameBean : keyFrameBeans) {
                if (frameBean.point > lastKeyFramePoint) {
                    current = frameBean.point;
                    break;
                }
            }
            // E.g. stored 3000 with points [1000, 3000]: no point is greater, so this picks 1000.
            if (current == -1) {
                KeyFrameBean firstKeyFrame = keyFrameBeans.get(0);
                if (firstKeyFrame != null) {
                    current = firstKeyFrame.point;
                }
            }
        }
        // If the first bean is null, current stays -1, which makes the next call start again from
        // the first bean.
        lastKeyFramePoint = current;
        // Bean points are relative to the track, so the track's startTime is added; e.g. point
        // 2000 on a track starting at 10000 seeks to 12000.
        getPlayerService().seekPlayer((int) (lastKeyFramePoint + trackBean.startTime), false);

        // The analytics type is text for subtitle tracks and overlay for any other kind, switched
        // to the mask variant when the previous stage view is the matching mask stage.
        String type = trackBean.type == TrackBean.ItemKind.Subtitle ? "text" : "overlay";
        if (getStageService().getLastStageView() instanceof SubtitleMaskStageView && "text".equals(type)) {
            type = "text_mask";
        }
        if (getStageService().getLastStageView() instanceof CollageMaskStageView && "overlay".equals(type)) {
            type = "overlay_mask";
        }
        KeyFrameTracker.trackKeyFrameFocus(type);
    }

    /**
     * Hook run after updateKeyFrameTrack pushes new beans; empty here, for subclasses to override.
     */
    protected void onKeyFramesUpdated() {

    }

    /**
     * Shows only masks while the previous stage view is a collage or subtitle mask stage, then
     * runs the onKeyFramesUpdated() hook; nothing happens without an id, a collection, an engine
     * service or its project item.
     */
    protected void updateKeyFrameTrack(String effectId, EffectKeyFrameCollection collection) {
        if (TextUtils.isEmpty(effectId) || collection == null
                || getEngineService() == null
                || getEngineService().getProjectItem() == null) {
            return;
        }
        AbstractStageView lastStageView = getStageService().getLastStageView();
        boolean showMask = lastStageView instanceof CollageMaskStageView || lastStageView instanceof SubtitleMaskStageView;
        getBoardService().getTimelineService().onKeyFramesUpdated(effectId, buildKeyFrameBeans(collection, showMask));
        onKeyFramesUpdated();
    }

    @Override
    public QEngine getEngine() {
        return getEngineService().getEngine();
    }

    @Override
    public VeMSize getSurfaceSize() {
        // Without an engine service the size is estimated from the screen: full width by screen
        // height less the editor's bottom area, passed with the full screen size to
        // VeSizeUtils.adjustSurfaceSize.
        if (getEngineService() == null) {
            int height = DimenUtils.getScreenHeight() - EditorAnimConfig.bottomAreaHeight;
            int width = DimenUtils.getScreenWidth();
            VeMSize size = new VeMSize(width, height);
            return VeSizeUtils.adjustSurfaceSize(size, new VeMSize(DimenUtils.getScreenWidth(), DimenUtils.getScreenHeight()), size);
        }
        return getEngineService().getSurfaceSize();
    }

    @Override
    public VeMSize getStreamSize() {
        return getEngineService().getStreamSize();
    }

    @Override
    public QStoryboard getStoryBoard() {
        return getEngineService().getStoryboard();
    }

    @Override
    public void pause() {
        // Pausing without a player service does nothing.
        if (getPlayerService() != null) {
            getPlayerService().pause();
        }
    }

    @Override
    public void release() {
        // Releasing only dismisses the hover views shown by the hover service.
        releaseHoverService();
    }

    private void releaseHoverService() {
        getHoverService().dismissHoverViews();
    }

    /**
     * kf must be non-null, as its lists are read at once. With showMask only mask beans are
     * returned; otherwise position, scale, rotation and opacity beans follow one another in that
     * order and masks are left out. Every point is the model's relative time, and null or empty
     * lists add nothing.
     */
    public List<KeyFrameBean> buildKeyFrameBeans(EffectKeyFrameCollection kf, boolean showMask) {
        List<KeyFrameBean> result = new ArrayList<>();
        ArrayList<PositionModel> poList = kf.getPositionList();
        ArrayList<ScaleModel> scaleList = kf.getScaleList();
        ArrayList<RotationModel> rotationList = kf.getRotationList();
        ArrayList<OpacityModel> opacityList = kf.getOpacityList();
        List<MaskModel> maskList = kf.getMaskList();
        if (showMask) {
            if (maskList != null && !maskList.isEmpty()) {
                for (MaskModel mask : maskList) {
                    KeyFrameBean mb = new KeyFrameBean(mask.getRelativeTime(), KeyFrameType.MASK);
                    result.add(mb);
                }
            }
            return result;
        }
        if (poList != null && !poList.isEmpty()) {
            for (PositionModel positionModel : poList) {
                KeyFrameBean poB = new KeyFrameBean(positionModel.getRelativeTime(), KeyFrameType.POSITION);
                result.add(poB);
            }
        }
        if (scaleList != null && !scaleList.isEmpty()) {
            for (ScaleModel scaleModel : scaleList) {
                KeyFrameBean scaleB = new KeyFrameBean(scaleModel.getRelativeTime(), KeyFrameType.SCALE);
                result.add(scaleB);
            }
        }
        if (rotationList != null && !rotationList.isEmpty()) {
            for (RotationModel rotationModel : rotationList) {
                KeyFrameBean rotateB = new KeyFrameBean(rotationModel.getRelativeTime(), KeyFrameType.ROTATE);
                result.add(rotateB);
            }
        }
        if (opacityList != null && !opacityList.isEmpty()) {
            for (OpacityModel opacityModel : opacityList) {
                KeyFrameBean opacityB = new KeyFrameBean(opacityModel.getRelativeTime(), KeyFrameType.TRANSPARENCY);
                result.add(opacityB);
            }
        }
        return result;
    }
}
