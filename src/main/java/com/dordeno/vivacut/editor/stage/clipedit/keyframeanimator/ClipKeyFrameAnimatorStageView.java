/*
 * Builds the keyframe-animation stage for one clip. It combines a horizontal tool strip filled
 * from keyframe templates, a presenter (clipEditor) bound to the clip index taken from stageData,
 * and a KeyFrameAnimatorController that switches tool modes and draws bezier points. Preview
 * gestures act on the TransformFakeView found in the player's preview layout, and keyframe
 * positions stored as surface fractions are mapped to touch coordinates through toTouchRect.
 * onPrepared records the current clip's cache key in a static stage tag, and onStop uses it to
 * reselect that clip before clearing it. Several KeyframeEditable members delegate to the
 * interface's DefaultImpls or return fixed values.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframeanimator;

import android.graphics.RectF;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.KeyFrameAnimatorController;
import com.dordeno.vivacut.editor.controller.keyframe.KeyframeEditable;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipStageView;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.OnToolClickListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyFrameHelper;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.KeyFrameTemplates;
import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.model.TimePoint;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.widget.nps.NpsManager;
import com.dordeno.vivacut.editor.widget.transform.TransformFakeView;
import com.dordeno.vivacut.editor.widget.transform.TransformOverlayHost;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.clip.QKeyFrameTransformData;

/**
 * 裁剪编辑动画页面
 */
public final class ClipKeyFrameAnimatorStageView extends BaseClipStageView<KeyFrameAnimatorPresenter>
        implements KeyframeEditable, KeyFrameAnimatorView {

    /**
     * Tool strip looked up by R.id.rc_view in initView; getContentRecyclerView also hands it to
     * callers.
     */
    private RecyclerView mRecyclerView;
    /**
     * Its items come from KeyFrameTemplates. removeKeyframe(int, boolean) changes the focused
     * tool, and setTransparencyEnabled toggles tools on or off.
     */
    private CommonToolAdapter mAdapter;

    /**
     * The tag is read and written through static methods, so it is shared by every instance of
     * this stage rather than held per view.
     */
    public static String getStageTag() {
        return lastCacheKey;
    }

    public static void setStageTag(String str) {
        lastCacheKey = str;
    }

    /**
     * Created in initController and released in releaseResources without a null check, so
     * initStageViews must have run before release.
     */
    private KeyFrameAnimatorController uiController;

    public ClipKeyFrameAnimatorStageView(FragmentActivity fragmentActivity, EditorStage editorStage) {
        super(fragmentActivity, editorStage);
    }

    @Override
    protected void initStageViews() {
        // initController must run first, because initView reads both clipEditor and uiController.
        initController();
        initView();
    }

    /**
     * A missing stageData gives clip index -1, the same fallback getCurEditEffectIndex uses.
     * Gear-release handling is switched off before init is called in initView.
     */
    private void initController() {
        int clipIndex;
        if (stageData != null) {
            clipIndex = stageData.getClipIndex();
        } else {
            clipIndex = -1;
        }
        clipEditor = new KeyFrameAnimatorPresenter(clipIndex, this);
        uiController = new KeyFrameAnimatorController(getContext(), this);
        uiController.setGearReleaseHandled(false);
    }

    /**
     * The adapter is fully configured before it is attached to the RecyclerView, and
     * uiController.init runs last, once the transform view has been looked up and the timeline
     * refreshed.
     */
    private void initView() {
        mRecyclerView = findViewById(R.id.rc_view);

        mAdapter = new CommonToolAdapter(getContext(), false);
        mAdapter.submitItems(KeyFrameTemplates.Companion.loadTemplates());
        mAdapter.setOnToolClickListener(new OnToolClickListener() {
            @Override
            public void onToolClick(int position, ToolItem model) {
                // A tap passes only the tapped tool's mode to the controller; position is not
                // used.
                uiController.switchMode(model.getMode());
            }
        });
        mAdapter.setToolFocus(2221, true);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        PlayerView playerService = getPlayerService();
        if (playerService != null) {
            View child = null;
            RelativeLayout previewLayout = playerService.getPreviewLayout();
            if (previewLayout != null) {
                // Only the last child of the preview layout is checked. If it is not a
                // TransformFakeView, transformView stays null and every fake-view call below does
                // nothing.
                child = previewLayout.getChildAt(playerService.getPreviewLayout().getChildCount() - 1);
            }
            // instanceof is also false for a null child, so a missing preview layout leaves
            // transformView null as well.
            transformView = child instanceof TransformFakeView ? (TransformFakeView) child : null;
        }
        TimelineHost boardService = getBoardService();
        if (boardService != null) {
            boardService.refreshTimeline();
        }
        uiController.init();
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setTransformEnabled(boolean isEnable) {
        if (clipEditor != null) {
            clipEditor.updatePreview(isEnable);
        }
    }

    @Override
    protected void releaseResources() {
        // The controller is released before the presenter. Both calls assume initStageViews has
        // created them.
        NpsManager.Companion.showDialogIfNeeded(0, getContext());
        uiController.release();
        clipEditor.release();
    }

    public RelativeLayout getRootLayout() {
        return getRootContentLayout();
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return mRecyclerView;
    }

    /**
     * Despite its name, this only changes the adapter's focus: effectIndex is used as the tool id
     * and isLocked as the focus flag.
     */
    @Override
    public void removeKeyframe(int effectIndex, boolean isLocked) {
        mAdapter.setToolFocus(effectIndex, isLocked);
    }


    @Override
    public boolean interceptScroll(float eventX, float eventY, boolean interceptMode) {
        // Only events below the threshold from DimenUtils.dp(210.0F) are taken here. If that
        // threshold were 420, an eventY of 500 with interceptMode set returns true, while 300
        // falls through to the base class.
        if (interceptMode && eventY > DimenUtils.dp(210.0F)) {
            return true;
        }
        return super.interceptScroll(eventX, eventY, interceptMode);
    }

    @Override
    public void onReady() {
        uiController.showBezierPoints();
        uiController.syncControlValues();
    }

    /**
     * The arguments are reordered: alpha goes to moveBy first, then width and height. Without a
     * transform view the call does nothing.
     */
    @Override
    public void setKeyframeVisible(int width, int height, int alpha) {
        if (transformView != null) {
            transformView.moveBy(alpha, width, height);
        }
    }

    /**
     * Only width and alpha reach setRotate; height is ignored.
     */
    @Override
    public void moveKeyframe(int width, float height, float alpha) {
        if (transformView != null) {
            transformView.setRotate(width, alpha);
        }
    }

    /**
     * alpha is divided by 100 before it becomes the scale, so 150 gives 1.5; height is ignored.
     */
    @Override
    public void scaleKeyframe(int width, float height, float alpha) {
        if (transformView != null) {
            transformView.setScale(width, alpha / 100);
        }
    }


    /**
     * Rotation stored in the keyframe at the current player time comes first. Otherwise the
     * transform view's rotation is used, and 0 if there is no transform view.
     */
    @Override
    public float getCurRotation() {
        QKeyFrameTransformData.Value value = clipEditor != null ? clipEditor.getKeyFrameValue(getPlayerService().getPlayerCurrentTime()) : null;
        if (value != null) {
            return clipEditor != null ? clipEditor.getRotation(value) : 0.0F;
        }
        return transformView != null ? transformView.getRotate() : 0.0F;
    }

    @Override
    public float getCurScale() {
        // 1.0 is returned when there is no transform view, so callers see an unscaled clip.
        return transformView != null ? transformView.getScale() : 1.0F;
    }

    @Override
    public TransformOverlayHost getTransformView() {
        return (TransformOverlayHost) transformView;
    }

    @Override
    public void setTransparencyEnabled(boolean isEnable) {
        // Every tool id listed by the controller's companion is set to the same enabled state.
        for (int toolId : KeyFrameAnimatorController.Companion.getToolIds()) {
            mAdapter.setToolEnabled(toolId, isEnable);
        }
    }


    @Override
    public boolean hasKeyframe(int backgroundIdx) {
        return clipEditor.isKeyFrameAvailable(backgroundIdx);
    }

    @Override
    public boolean isKeyframeAt(int curTime) {
        // Without a presenter no time counts as a keyframe.
        return clipEditor != null && clipEditor.isTimeInRange(curTime);
    }

    @Override
    public TimelineHost getTransformController() {
        return getBoardService();
    }

    @Override
    public int getCurEditEffectIndex() {
        return stageData != null ? stageData.getClipIndex() : -1;
    }

    @Override
    public void setMaskEnabled(boolean enable) {
    }

    @Override
    public void resetKeyframes() {
    }

    @Override
    public PlayerView getKeyframePanel() {
        return getPlayerService();
    }

    @Override
    public ViewCallbacks getEaseCurvePanel() {
        return getHoverService();
    }

    @Override
    public StageHost getCollagePanel() {
        return getStageService();
    }

    /**
     * This stage keeps no per-keyframe ease curve, so every time reports -1; getCurEaseCurveId and
     * getGroupId below are likewise fixed at 0.
     */
    @Override
    public int getEaseCurveIdAt(int keyframeTime) {
        return -1;
    }

    @Override
    public int getCurEaseCurveId() {
        return 0;
    }

    @Override
    public int getGroupId() {
        return 0;
    }

    @Override
    public TimePoint getKeyframePoint(int time) {
        // The value comes from KeyFrameHelper rather than the presenter. Its x and y are converted
        // to touch coordinates and paired with the keyframe's ts, and null is returned when there
        // is no value at time.
        QKeyFrameTransformData.Value valueAt = KeyFrameHelper.Companion.getValueAt(time);
        if (valueAt != null) {
            RectF touchRect = toTouchRect(valueAt.x, valueAt.y);
            return new TimePoint(touchRect.centerX(), touchRect.centerY(), valueAt.ts);
        }
        return null;
    }

    @Override
    public TimePoint getCurAnchorPoint() {
        return getKeyFrameTimePoint();
    }

    /**
     * Returns null without a presenter. With a keyframe at the current time, it uses that
     * keyframe's mapped centre and ts. Otherwise it uses the centre of the transform view's
     * content at its current shift, with the time from getKeyFrameTime; that branch needs
     * transformView to be set.
     */
    private TimePoint getKeyFrameTimePoint() {
        TimePoint timePoint = null;
        if (clipEditor != null) {
            QKeyFrameTransformData.Value value = clipEditor.getKeyFrameValue(getPlayerService().getPlayerCurrentTime());
            if (value != null) {
                RectF touchRect = toTouchRect(value.x, value.y);
                timePoint = new TimePoint(touchRect.centerX(), touchRect.centerY(), value.ts);
            } else {
                RectF mapContentRect = transformView.mapContentRect(transformView.getShiftX(), transformView.getShiftY(), new RectF());
                timePoint = new TimePoint(mapContentRect.centerX(), mapContentRect.centerY(), clipEditor.getKeyFrameTime(getPlayerService().getPlayerCurrentTime()));
            }
        }
        return timePoint;
    }

    /**
     * This and the other DefaultImpls calls run the interface's default bodies with this stage as
     * the receiver.
     */
    @Override
    public EffectKeyFrameController getEffectPropertyController() {
        return KeyframeEditable.DefaultImpls.getEffectPropertyController(this);
    }

    @Override
    public void setEditEffectIndex(int index, int groupId) {
        KeyframeEditable.DefaultImpls.setEditEffectIndex(this, index, groupId);
    }

    @Override
    public void setKeyframeFlags(int index, boolean forward, boolean backward) {
        KeyframeEditable.DefaultImpls.setKeyframeFlags(this, index, forward, backward);
    }

    @Override
    public List<TimePoint> getKeyframePoints(TimePoint curPoint) {
        // Each keyframe yields two points: a touch-space point, which is returned, and a
        // raw-coordinate point passed to KeyFrameHelper.applyPoints. With no clip or no keyframes,
        // applyPoints receives null and an empty list is returned.
        ClipCacheEntry clipCache = clipEditor.getCurrentClip();
        List<ClipKeyFrameModel> keyFrames = clipCache != null ? clipCache.getKeyFrames() : null;
        ArrayList<TimePoint> touchPoints = new ArrayList<>();
        List<TimePoint> keyFramePoints = null;
        if (keyFrames != null) {
            keyFramePoints = new ArrayList<>(keyFrames.size());
            for (ClipKeyFrameModel item : keyFrames) {
                RectF touchRect = toTouchRect(item.centerX, item.centerY);
                touchPoints.add(new TimePoint(touchRect.centerX(), touchRect.centerY(), item.relativeTime));
                keyFramePoints.add(new TimePoint(item.centerX, item.centerY, item.relativeTime));
            }
        }
        KeyFrameHelper.Companion.applyPoints(keyFramePoints);
        return touchPoints;
    }

    @Override
    public void updateFakeViewModel(BaseFakeViewModel fakeViewModel, int clipIndex) {
        // The presenter applies the model to clipIndex first. The controller then gets a state
        // carrying the model's rotation plus its scale, and the bezier points are redrawn to
        // match.
        KeyFrameAnimatorPresenter presenter = clipEditor;
        if (presenter != null) {
            presenter.applyFakeViewModel(clipIndex, fakeViewModel);
        }
        ScaleRotateViewState scaleRotateViewState = toScaleRotateState(fakeViewModel);
        uiController.applyScaleRotateState(scaleRotateViewState, true, fakeViewModel.getScale());
        uiController.showBezierPoints();
    }

    /**
     * Only mDegree is copied; every other field keeps the value a new ScaleRotateViewState has.
     */
    private ScaleRotateViewState toScaleRotateState(
            BaseFakeViewModel baseFakeViewModel) {
        ScaleRotateViewState scaleRotateViewState = new ScaleRotateViewState();
        scaleRotateViewState.mDegree = baseFakeViewModel.getRotate();
        return scaleRotateViewState;
    }


    /**
     * Each coordinate is turned into a fraction by EffectUtils.toFraction and multiplied by the
     * surface size. For a 1080 by 1920 surface, fractions of 0.5 and 0.25 give 540 and 480 before
     * mapping. A missing player, surface size or transform view yields an empty RectF, whose
     * centre is 0, 0.
     */
    private RectF toTouchRect(int x, int y) {
        RectF rectF = new RectF();
        PlayerView playerService = getPlayerService();
        if (playerService != null) {
            VeMSize size = playerService.getSurfaceSize();
            if (size != null) {
                float abs_x = size.width * EffectUtils.toFraction(x);
                float abs_y = size.height * EffectUtils.toFraction(y);
                rectF = transformView != null ? transformView.mapContentRect(abs_x, abs_y, new RectF()) : null;
                if (rectF == null) {
                    rectF = new RectF();
                }
            }
        }
        return rectF;
    }

    /**
     * The preview is refreshed before the keyframe button's state is updated. The long time is
     * narrowed to int for the availability check.
     */
    @Override
    public void onTimeChanged(long time, boolean fromUser) {
        if (clipEditor != null) {
            clipEditor.updatePreview(true);
        }
        // The keyframe button is enabled only when the presenter reports a keyframe at this time.
        boolean hasKeyframe = clipEditor.isKeyFrameAvailable((int) time);
        if (keyFrameView != null) {
            keyFrameView.setEnable(hasKeyframe);
        }
    }

    @Override
    public void removeKeyframe(int action) {
        ViewCallbacks hoverService = getHoverService();
        if (hoverService != null) {
            // Action 1 removes the finetuning guide, 2 the gear guide, and any other value is ignored.
            switch (action) {
                case 1:
                    hoverService.hideFinetuningGuide();
                    break;
                case 2:
                    hoverService.hideGearGuide();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Saves the current clip's cache key, or null when there is none, as the stage tag for onStop.
     * It then hides the keyframe buttons and controller views until addClip shows them again.
     */
    @Override
    public void onPrepared() {
        String cacheKey;
        ClipCacheEntry clipCache;
        if (clipEditor != null && (clipCache = clipEditor.getCurrentClip()) != null) {
            cacheKey = clipCache.getCacheKey();
        } else {
            cacheKey = null;
        }
        setStageTag(cacheKey);
        if (keyFrameButtonLayout != null) {
            keyFrameButtonLayout.setVisibility(View.GONE);
        }
        uiController.toggleViewsVisible(false);
    }

    /**
     * The clip arguments are not read; this call only restores the views that onPrepared hid.
     */
    @Override
    public void addClip(ClipBean clipBean, int clip, int prevClip) {
        if (keyFrameButtonLayout != null) {
            keyFrameButtonLayout.setVisibility(View.VISIBLE);
        }
        uiController.toggleViewsVisible(true);
    }

    /**
     * The stage tag is cleared on every path, so a later onStop cannot reselect a stale clip.
     */
    @Override
    public void onStop() {
        if (clipEditor == null) {
            setStageTag(null);
            return;
        }
        // Bezier points and the keyframe-enabled state are refreshed only if the clip saved by
        // onPrepared is found again and a player is available. hasKeyframe receives the current
        // player time.
        if (clipEditor.selectClipByName(getStageTag()) && getPlayerService() != null) {
            uiController.showBezierPoints();
            uiController.setKeyFrameEnabledState(hasKeyframe(getPlayerService().getPlayerCurrentTime()));
        }
        setStageTag(null);
    }

    public int getClipIndex() {
        return clipEditor.getClipIndex();
    }

    @Override
    public int getIndex() {
        return getClipIndex();
    }

    /**
     * The move is reported to analytics before the keyframe is added. The resize is allowed only
     * when the presenter's addKeyFrame returns true.
     */
    @Override
    public boolean canResizeClip(ClipBean clipBean, long oldStart, long oldEnd) {
        EditorAnalytics.reportKeyframeMove("normal", "clip");
        return clipEditor.addKeyFrame(clipBean, oldStart, oldEnd);
    }

    @Override
    public String getStageViewName() {
        // Name under which this stage identifies itself.
        return "clip";
    }

    @Override
    public EffectKeyFrameCollection getKeyFrameCollection() {
        return KeyframeEditable.DefaultImpls.getKeyFrameCollection(this);
    }

    @Override
    public RectF getOriginRectF() {
        return KeyframeEditable.DefaultImpls.getOriginRectF(this);
    }

    @Override
    public void setKeyframeLocked(int start, boolean locked) {
        KeyframeEditable.DefaultImpls.setKeyframeLocked(this, start, locked);
    }

    @Override
    public float getCurOpacityDegree() {
        return KeyframeEditable.DefaultImpls.getCurOpacityDegree(this);
    }
}
