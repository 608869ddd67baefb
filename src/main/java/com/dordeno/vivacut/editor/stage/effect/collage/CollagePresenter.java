/*
 * Presenter for the collage stage. It turns editor command events into view updates and passes
 * opacity, volume and mute edits to EditorOperateManager. The constructor registers the observer,
 * and only removeObserver unregisters it, so the owner must call removeObserver to stop callbacks.
 * Through the edit index kept in the base model, the observer picks which effect the view treats
 * as current. After an add or a duplicate it points to the group's last effect, after a remove it
 * points to the removed index, and after a select or drag it resets to -1.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAddAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAudioFocusAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangeEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDragAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDuplicateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectMoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectOpacityAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectPlayheadAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectRemoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectSelectAction;
import com.dordeno.xiaoying.sdk.editor.action2.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;

import java.util.List;

public class CollagePresenter extends CollageStageModel<CollageStageListener> {

    private EngineEventListener effectObserver = new EngineEventListener() {
        @Override
        public void onEvent(CommandEvent event) {

            if (event instanceof EffectAddAction) {
                List<EffectDataModel> list = operateManager.getEffectModels(getGroupId());
                if (list != null) {
                    // An add appends the new effect, so it is the last one; for example, with 4
                    // effects after the add, index 3 is selected. Here false is passed, while the
                    // duplicate branch passes true.
                    int index = list.size();
                    setCurEditEffectIndex(index - 1);
                    getMvpView().onEffectSelected(getCurEffectDataModel(), false);
                }
            } else if (event instanceof EffectRemoveAction) {

                List<EffectDataModel> list = operateManager.getEffectModels(getGroupId());
                if (list != null) {
                    // After a removal, the same index holds the next effect; if the removed effect
                    // was last, containsIndex fails and nothing is selected.
                    int index = ((EffectRemoveAction) event).getIndex();
                    if (CollectionUtils.containsIndex(list, index)) {
                        setCurEditEffectIndex(index);
                        getMvpView().onEffectSelected(getCurEffectDataModel(), false);
                    }
                }
            } else if (event instanceof EffectSelectAction) {
                EffectSelectAction selectAction = (EffectSelectAction) event;
                // true is sent only when the select succeeded on the effect being edited, and
                // false is sent on failure. A success on another index sends nothing, and the edit
                // index is cleared in every case.
                if (event.isSuccess() && selectAction.getIndex() == getCurEditEffectIndex()) {
                    getMvpView().onPauseChanged(true);
                }
                if (!event.isSuccess()) {
                    getMvpView().onPauseChanged(false);
                }
                setCurEditEffectIndex(-1);
            } else if (event instanceof EffectDragAction) {
                EffectDragAction dragAction = (EffectDragAction) event;
                // Same rule as the select branch, keyed on the drag index.
                if (event.isSuccess() && dragAction.getIndex() == getCurEditEffectIndex()) {
                    getMvpView().onPauseChanged(true);
                }
                if (!event.isSuccess()) {
                    getMvpView().onPauseChanged(false);
                }
                setCurEditEffectIndex(-1);
            } else if (event instanceof EffectOpacityAction) {
                EffectOpacityAction opacityAction = (EffectOpacityAction) event;
                getMvpView().onOpacityChanged(opacityAction.isVisible(), opacityAction.getProgress(), event.isSuccess());
            } else if (event instanceof VolumeAction) {
                // The flag is true only when undoType is normal.
                getMvpView().onVolumeChanged(((VolumeAction) event).getVolume(), event.undoType == UndoType.normal);
            } else if (event instanceof EffectAudioFocusAction) {
                getMvpView().setAudioFocus(((EffectAudioFocusAction) event).isAudioFocus());
            } else if (event instanceof EffectDuplicateAction) {
                List<EffectDataModel> list = operateManager.getEffectModels(getGroupId());
                if (list != null) {
                    int index = list.size();
                    setCurEditEffectIndex(index - 1);
                    getMvpView().onEffectSelected(getCurEffectDataModel(), true);
                    ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_editor_duplicate_sucess);
                }
            } else if (event instanceof EffectMoveAction) {
                // Only an undo of a move reports a deletion, naming the move's target.
                if (event.undoType == UndoType.undo) {
                    getMvpView().onEffectDeleted(((EffectMoveAction) event).getTargetName());
                }
            } else if (event instanceof EffectPlayheadAction) {
                // Playhead moves are reported for every undoType except normal.
                if (event.undoType != UndoType.normal) {
                    getMvpView().onPlayheadMoved();
                }
            } else if (event instanceof EffectChangeEvent) {
                getMvpView().onTimeUpdated();
            }
        }
    };

    public CollagePresenter(EditorOperateManager operateManager, CollageStageListener stageListener, boolean isNewAct) {
        super(-1, operateManager, stageListener, isNewAct);
        // The observer is registered at once, so events from operateManager reach the view from
        // construction on.
        addObserver();
    }

    public ScaleRotateViewState buildViewState(String tempId) {
        // The view state is built from the view's engine and surface size for the given id.
        return CollageUtils.getViewState(tempId, getMvpView().getEngine(), getMvpView().getSurfaceSize());
    }

    boolean isMuted() {
        EffectDataModel model = getCurEffectDataModel();
        // Returns false when there is no current effect.
        return model != null && model.isMute();
    }

    /**
     * Mutes the current effect or gives it its sound back, through the editor's operations.
     */
    void setMuted(boolean muted) {
        EffectDataModel model = getCurEffectDataModel();
        if (model != null) {
            // The index used is effectIndex from the base model; nothing happens when there is no
            // current effect.
            operateManager.muteEffect(effectIndex, model, muted);
        }
    }

    /**
     * Sets the opacity (0 to 100) of the effect at index; undone back to oldOpacity, unless that is
     * below 0 (a step of a drag).
     */
    void updateOpacity(int index, int opacity, int oldOpacity, boolean updateOverlay, boolean fromBar) {
        List<EffectDataModel> list = operateManager.getEffectList(getGroupId());
        // An index outside the group's list is ignored silently; otherwise the model at that index
        // is passed along with both values.
        if (CollectionUtils.containsIndex(list, index)) {
            operateManager.updateEffectAlpha(index, list.get(index), opacity, oldOpacity, fromBar);
        }
    }

    void updateVolume(int index, int volume, int oldVolume) {
        List<EffectDataModel> list = operateManager.getEffectList(getGroupId());
        // Same guard as updateOpacity: an index outside the list is ignored, and otherwise the
        // model at that index is used.
        if (CollectionUtils.containsIndex(list, index)) {
            operateManager.updateVolume(index, list.get(index), volume, oldVolume);
        }
    }

    /**
     * A gesture on the preview begins: the player stops, so the gesture edits the frame shown.
     */
    void prepareInstantMove() {
        getMvpView().pause();
    }

    public void addObserver() {
        operateManager.addObserver(effectObserver);
    }

    public void removeObserver() {
        operateManager.removeObserver(effectObserver);
    }

    void onEffectCode(int code) {
        // For the codes listed in isRefreshCode the view hides its overlays; all other codes are
        // ignored.
        if (isRefreshCode(code)) {
            getMvpView().hideOverlays();
        }
    }

    // Effect property codes whose change requires refreshing the overlays
    private boolean isRefreshCode(int code) {
        // A plain membership test over eleven codes; a new code only needs to be added to this
        // expression.
        return code == 219 || code == 218 || code == 211 || code == 215 || code == 216 || code == 217
                || code == 222 || code == 223 || code == 224 || code == 227 || code == 240;
    }
}
