/*
 * Runs the subtitle (text overlay) editing stage. It builds a horizontal tool strip, a
 * PlayerFakeView overlay on the preview for moving, scaling and rotating the text, and a floating
 * text-input layer added to the root content layout. Taps on the tool strip, operation panel
 * callbacks, the text watcher and the overlay's move and gesture listeners all read and change the
 * current effect through the SubtitlePresenter in effectHolder, mostly duplicating the current
 * model first so the presenter gets the state before and after. Player state changes and
 * SubtitleView callbacks from the presenter then show or hide the overlay and enable tools by
 * whether the play time falls inside the effect's range. setupViews must run before any listener
 * fires, because it creates the presenter, adapter and views they use; releaseViews removes what
 * it registered and added.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.keyframe.AnimateMakerTracker;
import com.dordeno.vivacut.editor.controller.listener.EmptyGestureListener;
import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.promotion.editor.params.TextParams;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.common.CommonToolAdapter;
import com.dordeno.vivacut.editor.stage.common.OnToolClickListener;
import com.dordeno.vivacut.editor.stage.common.ToolItem;
import com.dordeno.vivacut.editor.stage.effect.keyframe.EffectKeyFrameController;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.BaseSubtitleStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator.SubtitleKeyFrameAnimatorStageView;
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SoftKeyboardListener;
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SubtitleOperationCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SubtitleOperationPanel;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.editor.stage.toolbar.SubtitleToolListProvider;
import com.dordeno.vivacut.editor.util.KeyboardUtils;
import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.vivacut.editor.widget.nps.NpsManager;
import com.dordeno.vivacut.editor.widget.scalerotate.ScaleRotateView;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.model.editor.TextBubbleInfo;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SubtitleStageView extends BaseSubtitleStageView<SubtitlePresenter> implements SubtitleView {

    /**
     * Horizontal tool strip; assigned in setupViews and returned by getContentRecyclerView.
     */
    RecyclerView recyclerView;
    /**
     * Holds the strip's ToolItems, which the code looks up by mode number; all enable, focus and
     * indicator changes go through it.
     */
    CommonToolAdapter toolAdapter;
    /**
     * Text-input overlay inflated once and kept hidden until a text edit starts; it is added to
     * the root content layout only if that layout exists.
     */
    private FrameLayout editLayout;
    private EditText editText;
    private ImageView clearButton;
    private TextView confirmButton;
    /**
     * Snapshot of the current effect taken before a text edit. Double tap and tool 231 overwrite
     * it each time, while the text watcher fills it only when it is still null; the confirm button
     * compares its bubble text with the live model and passes it as the earlier model.
     */
    private EffectDataModel preEditModel;
    /**
     * Snapshot written by onStrokeSeekReleased and handed to applyEffectEdit as the earlier model
     * in onStrokeWidthChanged.
     */
    private EffectDataModel beforeEditModel;
    /**
     * Template path from TemplateService for a fixed template number; only the new-subtitle branch
     * of setupPlayerView uses it, to build the starting state.
     */
    private String templateId;
    /**
     * Keyboard-visibility listener that exists only while moveRootView is attached; detach removes
     * it and sets the field to null, so every attach registers a new one.
     */
    private SoftKeyboardListener globalLayoutListener;
    /**
     * Operation panel placed in the timeline container; it shows the panel for a tool mode and
     * reports user changes to toolListener.
     */
    private SubtitleOperationPanel subtitleToolView;
    /**
     * Child of editLayout whose window attach and detach switch the keyboard listener on and off;
     * the confirm button scrolls it back to 0,0.
     */
    private View moveRootView;

    public SubtitleStageView(FragmentActivity activity, EditorStage stage) {
        super(activity, stage);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_common_stage_view_layout;
    }

    @Override
    protected void setupViews() {
        // -1 means no existing subtitle was chosen, so setupPlayerView takes the branch that adds
        // a new one.
        int targetIndex = -1;
        if (stageData != null) {
            targetIndex = stageData.getTargetIndex();
        }
        effectHolder = new SubtitlePresenter(targetIndex, getEngineService().getEffectAPI(), this);
        recyclerView = findViewById(R.id.rc_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        initToolAdapter();
        getPlayerService().addPlayerListener(playerListener);
        templateId = TemplateService.getInstance().getTemplatePath(648518346341352029L);
        subtitleToolView = new SubtitleOperationPanel(getContext(), toolListener);
        playerView = new PlayerFakeView(getContext());
        initEditLayout();
        setupPlayerView(targetIndex);
        // Paired with the unregister call at the start of releaseViews; the registration is what
        // delivers TextParams to onEventMainThread.
        EventBus.getDefault().register(this);
    }

    private void initEditLayout() {
        // Inflated with no parent, so its layout params come only from the addView call below.
        editLayout = (FrameLayout) LayoutInflater.from(getContext()).inflate(R.layout.editor_item_subtitle_edit, null, false);
        moveRootView = editLayout.findViewById(R.id.move_root);
        // Ties the keyboard listener's lifetime to the window attachment of the movable root,
        // instead of to this stage.
        moveRootView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                attachGlobalLayout(moveRootView);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detachGlobalLayout(moveRootView);
            }
        });
        editText = editLayout.findViewById(R.id.subtitle_edittext);
        editText.setOnFocusChangeListener(onFocusChangeListener);
        editText.addTextChangedListener(textWatcher);
        clearButton = editLayout.findViewById(R.id.text_delete);
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty string runs onTextChanged with empty text, which writes the default
                // bubble text back into the state instead of leaving it empty.
                editText.setText("");
            }
        });

        confirmButton = editLayout.findViewById(R.id.text_confirm);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard and resets the scroll offset, then applies one edit only when
                // the text actually changed since the snapshot.
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                moveRootView.scrollTo(0, 0);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(editLayout.getWindowToken(), 0);
                }
                // Typed text was already pushed live by editEffectStateAt in onTextChanged; this
                // call passes preEditModel as the earlier model with the current state.
                // TextUtils.equals treats two nulls as equal, so no edit is applied in that case.
                if (!TextUtils.equals(effectHolder.getBubbleText(preEditModel), effectHolder.getBubbleText(effectHolder.getCurEffectDataModel()))) {
                    if (effectHolder.getCurrentEffectModel() != null && effectHolder.getCurrentEffectModel().getScaleRotateViewState() != null) {
                        effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), preEditModel, effectHolder.getCurrentEffectModel().getScaleRotateViewState(), 0, 10, false, null, null, null);
                    }
                }
            }
        });

        // Starts hidden; double tap, tool 231 or the new-subtitle path make it visible.
        editLayout.setVisibility(View.GONE);
        // If there is no root content layout, the overlay is never attached, so its keyboard
        // listener is never installed either.
        if (getRootContentLayout() != null) {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            getRootContentLayout().addView(editLayout, params);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TextParams event) {
        ToolItem item = toolAdapter.findToolByMode(232);
        if (item != null) {
            onToolSelected(item);
        }
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onActivityResume() {
        if (subtitleToolView != null) {
            subtitleToolView.onActivityResume();
        }
    }

    @Override
    public RecyclerView getContentRecyclerView() {
        return recyclerView;
    }

    /**
     * Mode of the tool whose panel is open, or -1 when none is; onToolSelected uses it to ignore a
     * repeated tap, and it is reset when a panel is hidden or tool 243 is disabled.
     */
    private int lastToolMode = -1;

    @Override
    protected void releaseViews() {
        EventBus.getDefault().unregister(this);
        effectHolder.setCurrentEffectFlag(false);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editLayout.getWindowToken(), 0);
        }
        reportCurrentStyle();
        editLayout.setVisibility(View.GONE);
        if (getRootContentLayout() != null) {
            getRootContentLayout().removeView(editLayout);
        }
        subtitleToolView.destroy();
        getBoardService().getTimelineContainer().removeView(subtitleToolView);
        getPlayerService().getPreviewLayout().removeView(playerView);
        effectHolder.removeObserver();
        getPlayerService().removePlayerListener(playerListener);
        if (boardLayout != null) {
            getBoardService().getTimelineContainer().removeView(boardLayout);
        }
        // Clears the effect stage reference held by the stage service, passing an explicit null
        // cast to the key frame controller type.
        getStageService().setEffectStage((EffectKeyFrameController) null);
        NpsManager.Companion.showDialogIfNeeded(0, getContext());
    }

    private void initToolAdapter() {
        // Every tap is sent to onToolSelected. Tool 242's indicator shows the presenter's
        // sub-effect level with 1 shown as 0: level 1 displays 0, level 45 displays 45, the same
        // mapping onProgressChanged uses.
        toolAdapter = new CommonToolAdapter(getContext(), false);
        toolAdapter.setOnToolClickListener(new OnToolClickListener() {
            @Override
            public void onToolClick(int toolId, ToolItem item) {
                onToolSelected(item);
            }
        });
        recyclerView.setAdapter(toolAdapter);
        List<ToolItem> list = SubtitleToolListProvider.getSubtitleTools();
        toolAdapter.submitItems(list);
        int value = effectHolder.getSubEffectLevel();
        toolAdapter.setToolIndicatorValue(242, (value == 1 ? 0 : value));
        // Must follow submitItems, since it looks up tool 243 in the adapter.
        refreshKeyframeTool();
    }

    private void refreshKeyframeTool() {
        // Only ever disables tool 243: when countEffects at the current time is at most 1, or the
        // time is outside the current effect's range. Enabling is left to updateToolState. It
        // returns before reading any range when there is no current model.
        int inFrame = effectHolder.countEffects(getPlayerService().getPlayerCurrentTime());
        EffectDataModel dataModel = effectHolder.getCurEffectDataModel();
        if (dataModel == null) {
            return;
        }
        if (inFrame <= 1 || !dataModel.getRange().contains(getPlayerService().getPlayerCurrentTime())) {
            ToolItem item = toolAdapter.findToolByMode(243);
            int index = toolAdapter.findPositionByMode(243);
            // Notifies the adapter only when the state actually changes, so repeated calls don't
            // rebind the item.
            if (item.isEnable()) {
                item.setEnable(false);
                item.setFocus(false);
                toolAdapter.notifyItemChanged(index);
            }
        }
    }

    private void setupPlayerView(int targetIndex) {
        // Both views added here are removed again in releaseViews.
        getBoardService().getTimelineContainer().addView(subtitleToolView);
        getPlayerService().getPreviewLayout().addView(playerView);
        playerView.setup(getPlayerService().getSurfaceSize(), true);
        playerView.setEnableFlip(true);
        playerView.setAlignListener(alignListener);
        playerView.setOnDelListener(() -> onCornerIconClick());
        playerView.setGestureListener(gestureListener);
        playerView.setOnMoveListener(new PlayerFakeView.OnMoveListener() {

            @Override
            public void onMove(RectF boundRectF, float angle, int actionId) {
                if (effectHolder.getCurEffectDataModel() != null) {
                    effectHolder.copyPosInfo(effectHolder.getCurEffectDataModel().getScaleRotateViewState(), playerView.getScaleRotateView().getScaleViewState());
                    effectHolder.editEffectStateAt(effectHolder.getCurEditEffectIndex(), effectHolder.getCurEffectDataModel().getScaleRotateViewState(), 1);
                    AbstractStageView lastStageView = getStageService().getLastStageView();
                    if (lastStageView != null) {
                        lastStageView.onTransformChanged(playerView.getScaleRotateView().getScaleViewState(), selectedKeyFrameIndex, actionId == 64);
                    }
                }
            }

            @Override
            public void onMoveStop(int actionId, boolean moveWithScale, boolean onKeyframing) {
                boolean hasKeyframe = false;
                if (!moveWithScale) {
                    if (effectHolder.getCurEffectDataModel() != null) {
                        effectHolder.applyKeyFrames(null, effectHolder.getCurEffectDataModel().keyFrameCollection, null, false, false, -1);
                        LogUtils2.d("moveKeyframe", "onMoveStop--------> updateEffectKeyFrame");
                    }
                    return;
                } else {
                    if (subtitleBoardView != null) {
                        // hasKeyframe starts true only when the previous stage view is the key
                        // frame animator stage; that case also refreshes the board's key frames
                        // instead of its offset.
                        hasKeyframe = (getStageService().getLastStageView() instanceof SubtitleKeyFrameAnimatorStageView);
                        if (onKeyframing && hasKeyframe) {
                            NpsManager.Companion.incrementCount(0);
                        }
                        // Tab chosen from the action: 32 gives 4, 4096 gives 2, 8192 gives 6, and
                        // any other action (for example 64) keeps 1.
                        int currentTab = 1;
                        if (actionId == 32) {
                            currentTab = 4;
                        } else if (actionId == 4096) {
                            currentTab = 2;
                        } else if (actionId == 8192) {
                            currentTab = 6;
                        }
                        subtitleBoardView.setCurrentTab(currentTab);
                        if (hasKeyframe) {
                            subtitleBoardView.refreshKeyFrame(true, selectedKeyFrameIndex, effectDataModel);
                        } else {
                            BaseFakeViewModel offsetModel = playerView.getScaleRotateView().getOffsetModel();
                            subtitleBoardView.updateOffset(offsetModel, false);
                        }
                    } else {
                        hasKeyframe = false;
                    }
                }

                // Outside the animator stage, hasKeyframe can still become true if the model's own
                // key frame collection has any, e.g. a subtitle with two key frames moved from
                // this stage.
                if (!hasKeyframe && effectHolder.getCurEffectDataModel() != null) {
                    hasKeyframe = KeyFrameHelper.hasKeyFrame(effectHolder.getCurEffectDataModel().keyFrameCollection, null);
                }

                if (effectHolder.getCurEffectDataModel() != null) {
                    effectHolder.copyPosInfo(effectHolder.getCurEffectDataModel().getScaleRotateViewState(), playerView.getScaleRotateView().getScaleViewState());
                    // effectDataModel is the duplicate taken in onDown, so the commit carries the
                    // state from before the gesture together with the state after it.
                    effectHolder.editEffectStateFlag(effectHolder.getCurEditEffectIndex(), effectDataModel, effectHolder.getCurEffectDataModel().getScaleRotateViewState(), 2, hasKeyframe);
                }

                if (actionId == 32) {
                    SubtitleEventTracker.trackScale();
                } else if (actionId == 64) {
                    SubtitleEventTracker.trackMove();
                }
                if (onKeyframing && (getStageService().getLastStageView() instanceof SubtitleKeyFrameAnimatorStageView)) {
                    if (actionId == 32) {
                        AnimateMakerTracker.trackRotateAdjust("gesture");
                        AnimateMakerTracker.trackScaleAdjust("gesture");
                    } else if (actionId == 64) {
                        AnimateMakerTracker.trackPositionAdjust("gesture");
                    }
                }
            }

            @Override
            public void onDown() {
                selectedKeyFrameIndex = getPlayerService().getPlayerCurrentTime();
                pause();
                LogUtils2.d("moveKeyframe", "onDown--------> removeAndSaveKeyFrameBeforeInstantMove");
                try {
                    effectDataModel = effectHolder.getCurrentEffectModel().duplicate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // Existing subtitle: its model is read from the presenter's group list at targetIndex, and
        // any null model, overlay or state stops setup before selection, flags or key frames are
        // set.
        if (targetIndex > -1) {
            effectHolder.setCurEditEffectIndex(targetIndex);
            EffectDataModel dataModel = getEngineService().getEffectAPI().getEffectList(effectHolder.getGroupId()).get(targetIndex);
            if (dataModel == null) {
                return;
            }
            if (playerView == null) {
                return;
            }
            ScaleRotateViewState state = dataModel.getScaleRotateViewState();
            if (state == null) {
                return;
            }
            getBoardService().getTimelineService().selectClip(effectHolder.getCurEffectDataModel());
            // The overlay is shown when the time is inside the range or equal to its limit value;
            // e.g. with a limit of 4000, a player time of 4000 still shows it. post defers
            // applying the state to a later pass of the UI thread.
            if (dataModel.getRange().contains(getPlayerService().getPlayerCurrentTime()) || (dataModel.getRange().getLimitValue() == getPlayerService().getPlayerCurrentTime())) {
                post(() -> applyStateToView(state));
            }
            // Flags the state with no earlier model, so this selection is not given a before
            // state.
            effectHolder.editEffectStateFlag(effectHolder.getCurEditEffectIndex(), null, state, 0, true);
            if (effectHolder.getCurEffectDataModel() != null) {
                setKeyFrames(effectHolder.getCurEffectDataModel().getUniqueId(), effectHolder.getCurEffectDataModel().keyFrameCollection);
            }
            effectHolder.setCurrentEffectFlag(true);
            SubtitleEventTracker.trackTextSelect(stageData == null ? "" : stageData.getLabel());
        } else {
            // New subtitle: focusing editText shows the keyboard through onFocusChangeListener.
            // The template state is then added as an effect whose VeRange is built from the
            // current time and 3000, e.g. 12000 and 3000.
            editText.requestFocus();
            editLayout.setVisibility(View.VISIBLE);
            ScaleRotateViewState scaleRotateViewState = effectHolder.applyStateAt(templateId);
            effectHolder.addEffect(scaleRotateViewState, new VeRange(getPlayerService().getPlayerCurrentTime(), 3000), 0, -1);
        }
    }

    final void onCornerIconClick() {
        // Same steps as the panel's delete button, except for the tracking label; the
        // current-effect flag is cleared before the effect is removed.
        effectHolder.setCurrentEffectFlag(false);
        effectHolder.removeEffectAt(effectHolder.getCurEditEffectIndex());
        SubtitleEventTracker.trackDelete("corner_icon");
    }

    final void applyStateToView(ScaleRotateViewState state) {
        // Named wrapper so the posted runnable in setupPlayerView can apply a state later.
        applyScaleRotate(state);
    }

    @Override
    public TimelineRange adjustTrackItem(TrackBean bean, TimelineRange range, MoveState state, KeyFrameListener.Anchor anchor) {
        // Adds no behaviour of its own; the base class result is returned unchanged.
        return super.adjustTrackItem(bean, range, state, anchor);
    }

    /**
     * Runs on every player state change and keeps the overlay, board and tools in step with
     * whether the play time lies inside the current effect's range. It does nothing without a
     * current model or an overlay.
     */
    GestureListener playerListener = new EmptyGestureListener() {

        @Override
        public void onPlayerStateChanged(int status, int currentTime, boolean userMove) {
            EffectDataModel effectModel = effectHolder.getCurEffectDataModel();
            if (effectModel == null || playerView == null || playerView.getScaleRotateView() == null) {
                return;
            }

            if (subtitleBoardView != null) {
                subtitleBoardView.setInEffectRange(isCurrentTimeInEffect());
            }
            // Status 3 always hides the overlay, whatever the range; for any other status the
            // overlay follows the range.
            if (status == 3) {
                if (playerView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                    playerView.hideView();
                }
                if (subtitleBoardView != null) {
                    subtitleBoardView.onTimeChanged(getPlayerService().getPlayerCurrentTime());
                }
            } else {
                if (effectModel.getRange().contains(currentTime)) {
                    // The state is reapplied only when the overlay is not already visible, so
                    // steady playback inside the range doesn't repeat the work.
                    if (playerView.getScaleRotateView().getVisibility() != View.VISIBLE) {
                        if (effectHolder.getCurEffectDataModel() != null) {
                            applyScaleRotate(effectHolder.getCurEffectDataModel().getScaleRotateViewState());
                        }
                    }
                    if (subtitleBoardView != null) {
                        subtitleBoardView.onTimeChanged(getPlayerService().getPlayerCurrentTime());
                    }
                } else if (!effectModel.getRange().contains(currentTime)) {
                    if (playerView.getScaleRotateView().getVisibility() == View.VISIBLE) {
                        playerView.hideView();
                    }
                }
            }

            // Tool 241 is enabled only while the time is inside the range; e.g. with a range that
            // contains 5000, scrubbing to 5000 enables it and scrubbing out disables it.
            // updateToolState then does the same for tool 243.
            boolean enabled = toolAdapter.findToolByMode(241).isEnable();
            if (effectModel.getRange().contains(currentTime)) {
                if (!enabled) {
                    toolAdapter.setToolEnabled(241, true);
                }
            } else {
                if (enabled) {
                    toolAdapter.setToolEnabled(241, false);
                }
            }
            updateToolState();
        }

        @Override
        public void onPointSelected(int gravity, Point point) {
        }

    };

    /**
     * Gaining focus shows the keyboard and losing it hides it, so each requestFocus on editText
     * also opens the keyboard.
     */
    View.OnFocusChangeListener onFocusChangeListener = (view, hasFocus) -> setViewFocusable(view, hasFocus);

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // Snapshots only while preEditModel is null, so later keystrokes don't replace the
            // state saved before the first one.
            if (preEditModel == null) {
                try {
                    preEditModel = effectHolder.getCurrentEffectModel().duplicate();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Live text edit: empty text falls back to the default bubble text, and text equal to
            // the default is not applied at all. The style scale is read before the text changes
            // and reused for both applyStyle and applyPosition, so the new text keeps the old
            // scale.
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }
            clearButton.setVisibility(TextUtils.isEmpty(s) ? View.GONE : View.VISIBLE);
            if (TextUtils.equals(state.getTextBubbleDftText(), s.toString())) {
                return;
            }
            float styleScale = effectHolder.getStyleScale(state);
            if (TextUtils.isEmpty(s)) {
                state.setTextBubbleText(state.getTextBubbleDftText());
            } else {
                state.setTextBubbleText(s.toString());
            }
            effectHolder.applyStyle(state, styleScale);
            effectHolder.applyPosition(state, styleScale);
            // Pushes the state to the presenter; the overlay is redrawn only if the play time is
            // inside the effect's range.
            effectHolder.editEffectStateAt(effectHolder.getCurEditEffectIndex(), state, 0);
            if (effectHolder.getCurEffectDataModel() != null && effectHolder.getCurEffectDataModel().getRange() != null && effectHolder.getCurEffectDataModel().getRange().contains(getPlayerService().getPlayerCurrentTime())) {
                applyScaleRotate(state);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    PlayerFakeView.PlayerListener alignListener = new PlayerFakeView.PlayerListener() {
        // Only reports the alignment name to tracking; it does not change the model.
        @Override
        public void onAlign(String name) {
            SubtitleEventTracker.trackLock(name);
        }
    };

    ScaleRotateView.GestureListener gestureListener = new ScaleRotateView.GestureListener() {

        @Override
        public void onDoubleTap(MotionEvent event) {

            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }

            if (effectHolder.getCurEffectDataModel().getScaleRotateViewState() == null) {
                return;
            }

            try {
                preEditModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            editLayout.setVisibility(View.VISIBLE);
            editText.requestFocus();
            String textBubbleText = effectHolder.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleText();
            // The watcher is detached while prefilling so setText does not run onTextChanged and
            // reapply the same text; it is attached again straight after.
            editText.removeTextChangedListener(textWatcher);
            if (textBubbleText != null) {
                if (!textBubbleText.equals(effectHolder.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleDftText())) {
                    editText.setText(textBubbleText);
                }
            }
            editText.addTextChangedListener(textWatcher);
            // Puts the cursor after the last character of the prefilled text.
            if (!TextUtils.isEmpty(textBubbleText) && editText.getText() != null) {
                editText.setSelection(editText.getText().length());
            }
        }

        @Override
        public void onDragStart() {

        }

        @Override
        public void onTouchPoint(MotionEvent event) {
            // as an overlay's touch: the text under the finger keeps its stage (and its key frame stage), another one is selected
            Point point = new Point((int) event.getX(), (int) event.getY());
            EffectDataModel model = effectHolder.getCurEffectDataModel();
            if (model != null) {
                getStageService().getActiveStageView().selectCacheAt(point, model.groupId, model.layerId);
            }
        }

        @Override
        public void onRotateChanged(boolean start) {

        }

        @Override
        public void onScaleChanged(boolean start) {
        }

        @Override
        public void onDragEnd(MotionEvent event) {

        }
    };

    private void onToolSelected(ToolItem item) {
        // Tool 231 opens text editing and any other tool hides the input layer. Unlike a double
        // tap, it prefills even the default text with the watcher attached, so onTextChanged runs:
        // it returns early for the default text and reapplies anything else.
        if (item.getMode() == 231) {
            try {
                preEditModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            editLayout.setVisibility(View.VISIBLE);
            editText.requestFocus();
            if (effectHolder.getCurEffectDataModel() != null) {
                if (effectHolder.getCurEffectDataModel().getScaleRotateViewState() != null) {
                    String textBubbleText = effectHolder.getCurEffectDataModel().getScaleRotateViewState().getTextBubbleText();
                    editText.setText(textBubbleText);
                    if (!TextUtils.isEmpty(textBubbleText)) {
                        editText.setSelection(textBubbleText.length());
                    }
                }
            }
            subtitleToolView.hideHideLayout();
        } else {
            editLayout.setVisibility(View.GONE);
        }
        // Selecting the current tool again does nothing, except for modes 237 to 241
        if (item.getMode() != 237 && item.getMode() != 238 && item.getMode() != 239 && item.getMode() != 240
                && item.getMode() != 241 && item.getMode() == lastToolMode) {
            return;
        }
        // Focus moves from the previously open tool to the new one before the panel shows the new
        // mode.
        toolAdapter.setToolFocus(lastToolMode, false);
        toolAdapter.setToolFocus(item.getMode(), true);
        lastToolMode = item.getMode();
        subtitleToolView.showOperation(item.getMode());
    }

    /**
     * Panel callbacks. Most edits follow the same steps: stop if there is no current model or
     * state, duplicate the current model as the earlier state, change the state, then call
     * applyEffectEdit with an operation number for that kind of change and send a tracking event.
     */
    SubtitleOperationCallback toolListener = new SubtitleOperationCallback() {
        @Override
        public void onHideClicked(int operation) {
            // Clearing lastToolMode lets the next tap on the same tool reopen its panel. Modes 232
            // to 235 are mapped to tracking names; any other mode is tracked with an empty name.
            String trackOperationName = "";
            lastToolMode = -1;
            toolAdapter.setToolFocus(operation, false);
            switch (operation) {
                case 232:
                    trackOperationName = "fonts";
                    break;
                case 233:
                    trackOperationName = "color";
                    break;
                case 234:
                    trackOperationName = "stroke";
                    break;
                case 235:
                    trackOperationName = " shadow";
                    break;
            }
            SubtitleEventTracker.trackPadHide(trackOperationName);
        }

        @Override
        public void onColorChanged(int color) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }
            EffectDataModel effectDataModel = null;
            try {
                effectDataModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            state.setTextColor(color);
            effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), effectDataModel, state, 0, 6, false, null, null, null);
            SubtitleEventTracker.trackColorClick(color);
        }

        @Override
        public int getTextColor() {
            return effectHolder.getTextColor(effectHolder.getCurEffectDataModel());
        }

        @Override
        public void onStrokeColorChanged(int color, boolean needRefreshBorder) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }

            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }

            EffectDataModel effectDataModel = null;
            try {
                effectDataModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            if (needRefreshBorder) {
                float styleScale = effectHolder.getStyleScale(state);
                TextBubbleInfo.TextBubble bubble = state.getTextBubble();
                if (bubble != null && bubble.mStrokeInfo != null) {
                    // 15 × 0.005 gives 0.075, the same fraction onStrokeSizeChanged writes for
                    // progress 15.
                    bubble.mStrokeInfo.strokeWPersent = 15 * 0.005f;
                    effectHolder.applyStyle(state, styleScale);
                }
            }

            TextBubbleInfo.TextBubble bubble = state.getTextBubble();
            if (bubble != null && bubble.mStrokeInfo != null) {
                bubble.mStrokeInfo.strokeColor = color;
            }
            effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), effectDataModel, state, 0, 7, false, null, null, null);
            SubtitleEventTracker.trackStrokeColorClick(color);
        }

        @Override
        public int getStrokeWidth() {
            return effectHolder.getStrokeWidth(effectHolder.getCurEffectDataModel());
        }

        @Override
        public int getStrokeColor() {
            return effectHolder.getStrokeColor(effectHolder.getCurEffectDataModel());
        }

        @Override
        public void onCopyClicked() {
            // Duplicates the subtitle at the current edit index; no snapshot is needed here.
            effectHolder.duplicateEffectAt(effectHolder.getCurEditEffectIndex());
        }

        @Override
        public void onSplitClicked() {
            // Splits at the current player time, using the player service returned by
            // getPlayerControl.
            effectHolder.splitEffectAt(effectHolder.getCurEditEffectIndex(), getPlayerControl().getPlayerCurrentTime());
        }

        @Override
        public void onMaskClicked() {
            // Opens the mask stage for the current index, with 238 as the builder's first
            // argument.
            getStageService().showStage(EditorStage.EFFECT_SUBTITLE_MASK, new MediaMissionStageParams.Builder(
                    238, effectHolder.getCurEditEffectIndex()
            ).build());
        }

        @Override
        public void onGlitchClicked() {
            // Hides the board's key frame view before the FX stage opens.
            if (subtitleBoardView != null && subtitleBoardView.getKeyFrameView() != null) {
                subtitleBoardView.getKeyFrameView().setVisibility(View.GONE);
            }
            getStageService().showStage(EditorStage.EFFECT_FX, new MediaMissionStageParams.Builder(
                    239, effectHolder.getCurEditEffectIndex()
            ).setGroupId(effectHolder.getGroupId()).build());
        }

        @Override
        public Activity getActivity() {
            return getHostActivity();
        }

        @Override
        public TimelineHost getOverlayHost() {
            return getBoardService();
        }

        @Override
        public void onAnimatorClicked() {
            // Opens the key frame animator stage, which onMoveStop checks for as the previous
            // stage view.
            getStageService().showStage(EditorStage.EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR, new MediaMissionStageParams.Builder(
                    240, effectHolder.getCurEditEffectIndex()
            ).setGroupId(effectHolder.getGroupId()).build());
        }

        @Override
        public void onOpacityLevelChanged(int opacity, int oldOpacity, boolean finished) {
            effectHolder.updateOpacity(effectHolder.getCurEditEffectIndex(), opacity, oldOpacity, true, finished);
        }

        @Override
        public int getOpacity() {
            // The same sub-effect level that tool 242's indicator displays.
            return effectHolder.getSubEffectLevel();
        }

        @Override
        public SubtitlePresenter getKeyframeController() {
            return effectHolder;
        }

        @Override
        public PlayerView getPlayerControl() {
            return getPlayerService();
        }

        @Override
        public void onStrokeSeekReleased() {
            try {
                beforeEditModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onStrokeSizeChanged(int process) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }
            if (TextUtils.isEmpty(state.mStylePath)) {
                return;
            }
            float styleScale = effectHolder.getStyleScale(state);
            TextBubbleInfo.TextBubble bubble = state.getTextBubble();
            if (bubble != null && bubble.mStrokeInfo != null) {
                bubble.mStrokeInfo.strokeWPersent = process * 0.005f;
                effectHolder.applyStyle(state, styleScale);
                effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), null, state, 0, 8, true, null, null, null);
                applyScaleRotate(state);
            }
        }

        @Override
        public void onStrokeWidthChanged(int width) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();

            effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), beforeEditModel, state, 0, 8, false, null, null, null);
            float styleScale = effectHolder.getStyleScale(state);
            effectHolder.applyPosition(state, styleScale);
            applyScaleRotate(state);
            SubtitleEventTracker.trackStrokeThickness(String.valueOf(width));
        }

        @Override
        public void onShadowChanged(boolean isChecked) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }
            EffectDataModel effectDataModel = null;
            try {
                effectDataModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }

            TextBubbleInfo.TextBubble bubble = state.getTextBubble();
            if (bubble != null && bubble.mShadowInfo != null && (bubble.mShadowInfo.isbEnableShadow() ^ isChecked)) {
                bubble.mShadowInfo.setbEnableShadow(isChecked);
            }

            effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), effectDataModel, state, 0, 9, false, null, null, null);
            SubtitleEventTracker.trackShadowSwitch(isChecked ? "on" : "off");
        }

        @Override
        public boolean isShadowEnabled() {
            return effectHolder.isShadowEnabled(effectHolder.getCurEffectDataModel());
        }

        @Override
        public void onDeleteClicked() {
            // Same steps as onCornerIconClick, tracked with the toolbar label.
            effectHolder.setCurrentEffectFlag(false);
            effectHolder.removeEffectAt(effectHolder.getCurEditEffectIndex());
            SubtitleEventTracker.trackDelete("toolbar_icon");
        }

        @Override
        public void onFontChanged(String fontPath) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return;
            }
            if (TextUtils.isEmpty(state.mStylePath)) {
                return;
            }
            EffectDataModel preDataModel = null;
            try {
                preDataModel = effectHolder.getCurrentEffectModel().duplicate();
            } catch (CloneNotSupportedException e) {
                e.printStackTrace();
            }
            float styleScale = effectHolder.getStyleScale(state);
            state.setFontPath(fontPath);
            effectHolder.applyStyle(state, styleScale);
            effectHolder.applyPosition(state, styleScale);
            effectHolder.applyEffectEdit(effectHolder.getCurEditEffectIndex(), preDataModel, state, 0, 5, false, null, null, null);
            applyScaleRotate(state);
        }

        @Override
        public boolean isFontAvailable(String path) {
            if (effectHolder.getCurEffectDataModel() == null) {
                return false;
            }
            ScaleRotateViewState state = effectHolder.getCurEffectDataModel().getScaleRotateViewState();
            if (state == null) {
                return false;
            }
            if (TextUtils.isEmpty(state.getTextFontPath())) {
                return TextUtils.isEmpty(path);
            }
            return state.getTextFontPath().equals(path);
        }

        @Override
        public String getFontPath() {
            // Reads the font path through the presenter instead of directly from the state.
            return effectHolder.getFontPath(effectHolder.getCurEffectDataModel());
        }
    };

    private void updateToolState() {
        // Tool 243 is enabled only while the play time is inside the range and countEffects there
        // is above 1; e.g. a count of 2 enables it, a count of 1 disables it. Disabling also hides
        // the level panel and clears lastToolMode. A call that finds the tool already enabled and
        // valid refreshes the level overlay.
        EffectDataModel effectModel = effectHolder.getCurEffectDataModel();
        int currentTime = getPlayerService().getPlayerCurrentTime();

        if (effectModel == null) {
            return;
        }

        boolean enabled = toolAdapter.findToolByMode(243).isEnable();

        if (effectModel.getRange().contains(currentTime)) {
            int keyFrameCount = effectHolder.countEffects(getPlayerService().getPlayerCurrentTime());
            if (keyFrameCount <= 1) {
                if (enabled) {
                    ToolItem item = toolAdapter.findToolByMode(243);
                    int index = toolAdapter.findPositionByMode(243);
                    item.setEnable(false);
                    item.setFocus(false);
                    toolAdapter.notifyItemChanged(index);
                    subtitleToolView.setLevelVisible(false);
                    lastToolMode = -1;
                }
            } else {
                if (!enabled) {
                    ToolItem item = toolAdapter.findToolByMode(243);
                    int index = toolAdapter.findPositionByMode(243);
                    item.setEnable(true);
                    item.setFocus(false);
                    toolAdapter.notifyItemChanged(index);
                } else {
                    subtitleToolView.refreshLevelOverlay();
                }
            }
        } else {
            if (enabled) {
                ToolItem item = toolAdapter.findToolByMode(243);
                int index = toolAdapter.findPositionByMode(243);
                item.setEnable(false);
                item.setFocus(false);
                toolAdapter.notifyItemChanged(index);
                subtitleToolView.setLevelVisible(false);
                lastToolMode = -1;
            }
        }
    }

    private void reportCurrentStyle() {
        // Sends the final style when the stage closes. The stroke fraction is divided by 0.005 to
        // get back to panel steps, e.g. 0.1 becomes 20, with an int cast that drops any fraction;
        // with no stroke info both stroke values are -1.
        EffectDataModel effectDataModel = effectHolder.getCurEffectDataModel();
        if (effectDataModel == null || effectDataModel.getScaleRotateViewState() == null) {
            return;
        }
        ScaleRotateViewState state = effectDataModel.getScaleRotateViewState();
        String fontPath = state.getTextFontPath();
        int textColor = state.getTextColor();
        int strokeColor = -1;
        int strokeWidth = -1;
        TextBubbleInfo.TextBubble bubble = state.getTextBubble();
        if (bubble != null && bubble.mStrokeInfo != null) {
            strokeColor = bubble.mStrokeInfo.strokeColor;
            strokeWidth = (int) (bubble.mStrokeInfo.strokeWPersent / 0.005f);
        }
        SubtitleEventTracker.trackTextDone(fontPath, textColor, strokeColor, String.valueOf(strokeWidth));
    }

    @Override
    public void onTimelineChanged() {
        updateToolState();
    }

    @Override
    public void refreshState() {
        if (playerView != null) {
            playerView.hideView();
        }
        getStageService().exitStage();
    }

    @Override
    public void onSubtitleAdded(EffectDataModel effectDataModel, boolean isDuplicate) {
        if (effectDataModel == null) {
            return;
        }
        if (subtitleBoardView != null) {
            subtitleBoardView.setInEffectRange(isCurrentTimeInEffect());
        }

        if (isDuplicate && effectHolder.getCurEffectDataModel() != null) {
            setKeyFrames(effectHolder.getCurEffectDataModel().getUniqueId(), effectHolder.getCurEffectDataModel().keyFrameCollection);
        }

        SubtitleEventTracker.trackTextAdded();

        getBoardService().getTimelineService().selectClip(effectDataModel);
        applyScaleRotate(effectDataModel.getScaleRotateViewState());
        effectHolder.setCurrentEffectFlag(true);
    }

    @Override
    public void setSubtitleShadowSwitchState(boolean enable) {
        subtitleToolView.setShadowChecked(enable);
    }

    @Override
    public void setSubtitleFontFocus(String name) {
        subtitleToolView.setFontFocus(name);
    }

    @Override
    public void setSubtitleColor(int color) {
        subtitleToolView.setFontColor(color);
    }

    @Override
    public void setStrokeColor(int color) {
        subtitleToolView.setStrokeColor(color);
    }

    @Override
    public void setStrokeWidth(int width) {
        subtitleToolView.setStrokeWidth(width);
    }

    @Override
    public void onUndoFont(String name) {
        if (effectHolder.getCurrentEffectModel() == null || TextUtils.equals(name, effectHolder.getCurrentEffectModel().getUniqueId())) {
            if (playerView != null) {
                playerView.hideView();
            }
            getStageService().exitStage();

        }
    }

    @Override
    public void onProgressChanged(boolean isStart, int progress, boolean isUndoRedo) {
        // Progress 1 is shown as 0 on tool 242 and on the panel, and the board gets progress /
        // 100, e.g. 60 becomes 0.6.
        toolAdapter.setToolIndicatorValue(242, (progress == 1 ? 0 : progress));
        // The operation panel is synced only on an undo or redo, not when the change came from
        // the panel itself.
        if (isUndoRedo) {
            subtitleToolView.setOpacityValue(progress == 1 ? 0 : progress);
        }
        if (subtitleBoardView != null) {
            subtitleBoardView.setOpacity((float) progress / 100);
        }
    }

    @Override
    public void onStyleChanged() {
        subtitleToolView.refreshLevelOverlay();
    }

    @Override
    public void refreshSubtitle(EffectDataModel effectDataModel) {
        if (effectDataModel != null) {
            applyScaleRotate(effectDataModel.getScaleRotateViewState());
        }
    }

    @Override
    public void applyEffectData(EffectDataModel effectDataModel) {
        if (effectDataModel == null) {
            return;
        }

        if (effectDataModel.getRange() != null) {
            if (effectDataModel.getRange().contains(getPlayerService().getPlayerCurrentTime()) && (playerView.getScaleRotateView().getVisibility() != View.VISIBLE)) {
                if (effectHolder.getCurEffectDataModel() != null) {
                    applyScaleRotate(effectHolder.getCurEffectDataModel().getScaleRotateViewState());
                }
            } else if (!effectDataModel.getRange().contains(getPlayerService().getPlayerCurrentTime()) && (playerView.getScaleRotateView().getVisibility() == View.VISIBLE)) {
                playerView.hideView();
            }
        }
    }

    private void attachGlobalLayout(View rootView) {
        // The listener is created only once per attach; detachGlobalLayout sets it to null, so the
        // next attach builds one for the given root.
        if (globalLayoutListener == null) {
            globalLayoutListener = new SoftKeyboardListener(rootView, keyboardListener);
        }
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void detachGlobalLayout(View rootView) {
        // Does nothing when no listener is registered, so a detach without an earlier attach is
        // harmless.
        if (globalLayoutListener != null) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
            globalLayoutListener = null;
        }
    }

    /**
     * When the keyboard closes, focus is cleared and the input layer hidden; leaving this way
     * skips the text check and applyEffectEdit call that the confirm button makes.
     */
    SoftKeyboardListener.KeyboardCallback keyboardListener = new SoftKeyboardListener.KeyboardCallback() {
        @Override
        public void onKeyboardVisibilityChanged(boolean isOpen) {
            if (!isOpen) {
                editText.clearFocus();
                editLayout.setVisibility(View.GONE);
            }
        }
    };

    static void setViewFocusable(final View view, boolean focusable) {
        // Static helper used by the focus listener: it shows the keyboard for the view when
        // focusable is true and hides it otherwise.
        if (focusable) {
            KeyboardUtils.showKeyboard(view);
        } else {
            KeyboardUtils.hideKeyboard(view);
        }
    }
}
