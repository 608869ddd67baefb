/*
 * Base for editor stages: a RelativeLayout that is also a LifecycleOwner and reaches the editor
 * services through an EditorStageHost. A stage is built around a host activity, which it holds
 * only weakly. attachStage then stores the host, moves the lifecycle to ON_CREATE, inflates
 * getLayoutId and calls initViews. Child stages go onto a stack as they are attached, and back
 * presses work down from the top, releasing each child before removing it. destroyStage ends the
 * lifecycle and releases; the many no-op hooks give timeline, media and key-frame events a default
 * that subclasses override.
 */
package com.dordeno.vivacut.editor.stage.base;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.params.EditorStageParams;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.monitor.DevToolRouter;
import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Stack;

/**
 * the root of all stages
 */
public abstract class AbstractStageView<T extends EditorStageParams> extends RelativeLayout implements LifecycleOwner,
        StageHost {
    /**
     * A WeakReference does not keep the activity alive, so getHostActivity returns null once the
     * activity has been collected.
     */
    protected WeakReference<FragmentActivity> hostActivityRef;
    /**
     * Null until attachStage succeeds; every service getter and attachChild dereference it, so
     * they need an attached stage.
     */
    protected EditorStageHost stageManager;
    protected EditorStage stageType = EditorStage.UNKNOWN;
    /**
     * Attached child stages with the newest on top; back presses go to the top one first.
     */
    protected Stack<AbstractStageView> childStages = new Stack<>();
    /**
     * Set by the parent in attachChild.
     */
    protected AbstractStageView parentStage;
    /**
     * Params passed to attachStage; a null argument keeps the earlier value.
     */
    protected T stageData;
    private LifecycleRegistry lifecycleRegistry;


    public AbstractStageView(FragmentActivity hostActivityRef, EditorStage editorStage) {
        super(hostActivityRef);
        if (hostActivityRef == null) {
            throw new IllegalStateException("StageView :" + this + " ,just not attached to Host Activity");
        }
        this.stageType = editorStage;
        this.hostActivityRef = new WeakReference<>(hostActivityRef);
        // The registry starts before ON_CREATE; attachStage and destroyStage advance it.
        this.lifecycleRegistry = new LifecycleRegistry(this);
        DevToolRouter.watch(this);
    }

    /**
     * Returns false and does nothing without a manager. The order matters: the host is stored, the
     * lifecycle reaches ON_CREATE, the layout is inflated into this view, and only then does
     * initViews run, so it can find views and use services.
     */
    public boolean attachStage(EditorStageHost stageManager, T stageData) {
        if (stageManager == null) {
            return false;
        }
        this.stageManager = stageManager;
        if (stageData != null) {
            this.stageData = stageData;
        }
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_CREATE);
        LogUtils.e("AbstractStageView", "Stage create :" + "stage = " + stageType);
        LayoutInflater.from(getContext()).inflate(getLayoutId(), this, true);
        initViews();
        return true;
    }

    public EditorStage getStage() {
        return stageType;
    }

    public abstract int getLayoutId();

    public void onMediaSelected(List<MediaMissionModel> selectedMedias, int requestCode) {

    }

    @Override
    public FragmentActivity getHostActivity() {
        // May be null after the activity has been garbage-collected.
        return hostActivityRef.get();
    }

    /**
     * Like the service getters below, this forwards to stageManager and needs attachStage to have
     * succeeded.
     */
    protected RelativeLayout getRootContentLayout() {
        return this.stageManager.getRootContentLayout();
    }
    //------------------

    @Override
    public ViewCallbacks getHoverService() {
        return this.stageManager.getHoverService();
    }

    @Override
    public EngineHost getEngineService() {
        return this.stageManager.getEngineService();
    }

    @Override
    public TimelineHost getBoardService() {
        return this.stageManager.getBoardService();
    }

    @Override
    public PlayerView getPlayerService() {
        return this.stageManager.getPlayerService();
    }

    @Override
    public com.dordeno.vivacut.editor.controller.service.StageHost getStageService() {
        return this.stageManager.getStageService();
    }

    public TemplateHost getModeService() {
        return stageManager.getModeService();
    }

    //------------------
    public void refreshContentAnimation(boolean reverse) {
        RecyclerView recyclerView = getContentRecyclerView();
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        recyclerView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getContext(), reverse ? R.anim.anim_tool_layout_animation_reverse : R.anim.anim_tool_layout_animation));
        // Rebinding the rows before scheduling makes the layout animation run on them.
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Adds a child stage to the board layout or to the root content layout.
     */
    public final void attachChild(AbstractStageView childView, RelativeLayout.LayoutParams lps, boolean boardChild) {
        // boardChild picks the timeline container, otherwise the root content layout; either way
        // the child gets this stage as its parent and goes on top of the stack.
        RelativeLayout childLayout = stageManager.getBoardService().getTimelineContainer();
        if (boardChild) {
            childLayout.addView(childView, lps);
        } else {
            getRootContentLayout().addView(childView, lps);
        }
        childView.parentStage = this;
        childStages.add(childView);
    }

    /**
     * Releases and removes a child stage; returns true if it was removed from the child stack.
     */
    public final boolean detachChild(AbstractStageView childView) {
        // A child with no ViewGroup parent is neither released nor removed, and false is returned.
        ViewParent parent = childView.getParent();
        if (parent instanceof ViewGroup) {
            // Release runs before removal; the return value tells whether the child was on this
            // stage's stack.
            childView.release();
            ((ViewGroup) parent).removeView(childView);
            return childStages.remove(childView);
        }
        return false;
    }

    public AbstractStageView getParentStageView() {
        return parentStage;
    }

    /**
     * Releases only when the host is finishing; otherwise the stage keeps its resources.
     */
    public void releaseOptionally(boolean isHostFinishing) {
        if (isHostFinishing) {
            release();
        }
    }

    public boolean onBackPressed(boolean shouldFinish) {
        return handleBackPressed(shouldFinish);
    }

    /**
     * Back goes to the top child first, and recursively through its own children. If that child
     * does not handle it, the child is detached and detachChild's result is returned. With no
     * children this returns false, leaving the press to the caller.
     */
    protected boolean handleBackPressed(boolean shouldFinish) {
        if (childStages.empty()) {
            return false;
        }
        AbstractStageView childView = childStages.peek();
        boolean handled = childView.onBackPressed(shouldFinish);
        if (!handled) {
            return detachChild(childView);
        }
        return handled;
    }

    public void onStart() {
    }

    public void onStop() {

    }

    public abstract void initViews();

    public final void destroyStage() {
        // Observers see ON_DESTROY before release runs.
        lifecycleRegistry.handleLifecycleEvent(Lifecycle.Event.ON_DESTROY);
        release();
    }

    public abstract void release();

    @Override
    public Lifecycle getLifecycle() {
        return lifecycleRegistry;
    }

    public void onPause() {

    }

    public void onUserInteraction() {
    }

    public void onActivityDestroy() {
    }

    public void onActivityResume() {
    }

    public void onReady() {
    }

    public void onPrepared() {

    }

    public void onUserLeaveHint() {

    }

    public void onRefresh() {

    }

    public final void setStageVisibility(int visibility) {
        setVisibility(visibility);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Always consumes touches, so they do not fall through to views under the stage.
        return true;
    }

    /**
     * Subclasses that return their list enable refreshContentAnimation.
     */
    public RecyclerView getContentRecyclerView() {
        return null;
    }

    /**
     * The default accepts the drag range as is.
     */
    public TimelineRange adjustClipItem(MusicBean musicBean, TimelineRange dragRange, MoveState moveState, MusicDragListener.Anchor dragAnchor) {
        return dragRange;
    }

    /**
     * The default accepts the drag range as is.
     */
    public TimelineRange adjustTrackItem(TrackBean trackBean, TimelineRange dragRange, MoveState moveState, KeyFrameListener.Anchor dragAnchor) {
        return dragRange;
    }

    public void selectTargetAtPoint(Point point) {
    }

    public void selectCacheAt(Point point, int groupId, float layerId) {
    }

    public void addClip(ClipBean clipBean, int clipIndex, int changeType) {
    }

    public void onSegmentChanged(SegmentBean oldSegment, SegmentBean newSegment) {
    }

    public void onMediaAction(MediaMissionModel missionModel, int todoCode, int groupId) {
    }

    public void updateFakeViewModel(BaseFakeViewModel stickerModel, int state) {

    }

    public void onTransformChanged(ScaleRotateViewState scaleRotateViewState, int index, boolean isUpdate) {

    }

    /**
     * The default refuses track moves.
     */
    public boolean canMoveTrack(TrackBean trackBean, long point, long pointTime, KeyFrameType keyFrameType) {
        return false;
    }

    public void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint, KeyFrameType keyFrameType) {

    }

    public int getIndex() {
        return -1;
    }

    public void onTimeChanged(long time, boolean stillChanging) {

    }

    public void onKeyFramesSelected(ClipBean clipBean, List<Long> keyFrames) {
    }

    public void onFocusedClipKeyFrameChanged(Long oldPoint, Long newPoint) {

    }

    /**
     * The default refuses clip resizing.
     */
    public boolean canResizeClip(ClipBean clipModel, long index, long endPoint) {
        return false;
    }

    public void onClipResized(ClipBean clipBean, long newStart, long newDur) {
    }

    public void onSegmentSelected(TrackBean trackBean, SegmentBean segmentBean) {

    }

    public void onKeyFramesUpdated(TrackBean trackBean, List<KeyFrameBean> keyFrames) {

    }

    /**
     * The default never intercepts scrolling.
     */
    public boolean interceptScroll(float x, float y, boolean isTrigger) {
        return false;
    }

    public void onIndexChanged(int index) {
    }

    public void refreshIndex() {
    }

    public void onStopTrackingTouch() {

    }
}
