/*
 * Base stage for editing one music track. initViews creates a MusicClipController for the target
 * clip, lets the subclass build its views, then registers an engine listener. onEngineEvent
 * filters engine events down to this track's group and routes them to overridable hooks. Clip
 * changes reload the controller and reset the fade focus. Fade events update the controller's fade
 * flags only for the current clip index, and beat-point events reload the clip. release
 * unregisters the listener before the subclass's releaseStage runs.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.editor.stage.base.AbstractStageView;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.xiaoying.sdk.editor.action2.BeatPointAction;
import com.dordeno.xiaoying.sdk.editor.action2.ClipChangeAction;
import com.dordeno.xiaoying.sdk.editor.action2.EditorEventData;
import com.dordeno.xiaoying.sdk.editor.action2.FadeAction;
import com.dordeno.xiaoying.sdk.editor.action2.KeyframeAction;
import com.dordeno.xiaoying.sdk.editor.action2.ReorderIdsAction;
import com.dordeno.xiaoying.sdk.editor.action2.TrimAction;
import com.dordeno.xiaoying.sdk.editor.action2.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;

public abstract class AbMusicStageView extends AbstractStageView<MediaMissionStageParams> implements MusicStageApi {
    /**
     * Kept in a field so that release removes the same listener instance that initViews added.
     */
    private EngineEventListener engineListener = new EditorEventListener(this);

    /**
     * Created in initViews. It holds the clip index, volume and fade flags that every event
     * handler and API method reads or writes.
     */
    protected MusicClipController musicData;

    public AbMusicStageView(FragmentActivity fragmentActivity, EditorStage stageLevel) {
        super(fragmentActivity, stageLevel);
    }

    /**
     * Package-private entry point that EditorEventListener calls for every engine command. Only
     * EditorEventData events whose effect model has this stage's group id are handled, and they
     * are dispatched by action type.
     */
    final void onEngineEvent(CommandEvent event) {
        if (!(event instanceof EditorEventData)) {
            return;
        }
        EffectDataModel dataModel = ((EditorEventData) event).getEffectModel();
        // Events whose effect model is in another group return here, so only this music group's
        // edits reach the hooks.
        if (dataModel == null || dataModel.groupId != musicData.getGroupId()) {
            return;
        }
        if (event instanceof ClipChangeAction) {
            // The timeline is redrawn from the changed model before the controller reloads, so
            // both show the same clip.
            if (getBoardService() != null) {
                getBoardService().getTimelineService().updateEffect(dataModel);
            }
            if (musicData != null) {
                musicData.loadClip(((ClipChangeAction) event).getEffectIndex());
                // the fade tools show the fades of the clip now loaded (a new song has none)
                updateFadeFocus(true, musicData.fadeInOn);
                updateFadeFocus(false, musicData.fadeOutOn);
            }
            onClipChanged((ClipChangeAction) event);
        } else if (event instanceof VolumeAction) {
            onVolumeChanged((VolumeAction) event);
        } else if (event instanceof TrimAction) {
            onTrimChanged((TrimAction) event);
            // Only a successful trim refreshes the whole stage; a failed trim still reaches
            // onTrimChanged.
            if (event.isSuccess() && getStageService() != null) {
                getStageService().refreshStage();
            }
        } else if (event instanceof FadeAction && ((EditorEventData) event).getIndex() == musicData.clipIndex) {
            // another track's fade (its Undo or Redo) leaves this stage's fade tools as they are
            FadeAction freezeAction = (FadeAction) event;
            // A failed fade keeps the stored flag and shows the freeze toast instead.
            if (freezeAction.isSuccess()) {
                if (freezeAction.isFadeIn()) {
                    musicData.fadeInOn = freezeAction.isEnable();
                } else {
                    musicData.fadeOutOn = freezeAction.isEnable();
                }
            } else {
                ToastUtils.show(getContext(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
            }
            // The on/off toast appears only for a normal, successful fade, so undo and redo stay
            // silent.
            if (event.undoType == UndoType.normal && freezeAction.isSuccess()) {
                showFadeToast(freezeAction.isFadeIn(), freezeAction.isEnable());
            }
            // For undo or redo, the matching fade tool's focus is set from the flag just stored;
            // normal actions leave the focus as it was.
            if (event.undoType != UndoType.normal) {
                updateFadeFocus(freezeAction.isFadeIn(),
                        freezeAction.isFadeIn() ? musicData.fadeInOn : musicData.fadeOutOn);
            }
        } else if (event instanceof KeyframeAction) {
            onKeyframeChanged((KeyframeAction) event);
        } else if (event instanceof ReorderIdsAction) {
            // A reorder hands its new id list to onTimesChanged as the beat list.
            onTimesChanged(dataModel, ((ReorderIdsAction) event).getIds());
        } else if (event instanceof BeatPointAction) {
            // Every beat-point action reloads the clip; undo and redo hand the hook the beats that
            // the clip, read back from the project, has now.
            BeatPointAction erAction = (BeatPointAction) event;
            musicData.loadClip(erAction.getEffectIndex());
            if (event.undoType != UndoType.normal) {
                onTimesChanged(dataModel, musicData.getMusicClip().beatPoints);
            }
        }
    }

    /**
     * By default, a clip change and a trim both just refresh the hover.
     */
    protected void onClipChanged(ClipChangeAction action) {
        refreshHover();
    }

    protected void onTrimChanged(TrimAction action) {
        refreshHover();
    }

    /**
     * The hover is updated only while the global hover setting is on.
     */
    private void refreshHover() {
        if (EditorUtils.isHoverEnabled()) {
            getHoverService().updateHover();
        }
    }

    @Override
    public final void initViews() {
        // Without stage params the index is -1, which isMusicUnselected reads as no clip. The
        // controller must exist before setupViews, because setupViews reads its volume and fade
        // flags.
        musicData = new MusicClipController(this, stageData != null ? stageData.getTargetIndex() : -1);
        setupViews();
        // The listener is added last, so engine events reach the hooks only after setupViews has
        // built the views.
        getEngineService().getEventCenter().addListener(engineListener);
    }

    @Override
    public final boolean isMusicUnselected() {
        // A negative index means no clip is selected; MusicBoardView uses this to decide whether
        // to open the picker.
        return musicData.clipIndex < 0;
    }

    @Override
    public final TimelineRange adjustClipItem(MusicBean musicBean, TimelineRange durationRange, MoveState state, MusicDragListener.Anchor anchor) {
        return musicData.onDragClip(musicBean, durationRange, state, anchor);
    }

    @Override
    public final void setMusic(MusicDataItem dataItem) {
        // MusicBoardView passes null here when the user backs out of the picker.
        musicData.addMusic(dataItem);
    }

    @Override
    public final void updateVolume(int volume, int clipVolume) {
        musicData.applyVolume(volume, clipVolume);
    }

    @Override
    public final int getVolume() {
        return musicData.volume;
    }

    @Override
    public final void release() {
        // Both services are null-checked, so release also works when the engine service is already
        // gone.
        if (getEngineService() != null && getEngineService().getEventCenter() != null) {
            getEngineService().getEventCenter().removeListener(engineListener);
        }
        releaseStage();
    }

    @Override
    public boolean isBoardActive() {
        // Returns false when there is no board service; otherwise it reports whether undo/redo is
        // attached.
        if (getBoardService() == null) {
            return false;
        }
        return getBoardService().isUndoRedoAttached();
    }

    protected abstract void setupViews();

    protected abstract void releaseStage();

    /**
     * Empty by default; MusicStageView overrides it to push the new volume to its board.
     */
    protected void onVolumeChanged(VolumeAction volumeAction) {
    }

    protected void showFadeToast(boolean isIn, boolean turnOn) {
    }

    protected void onTimesChanged(EffectDataModel dataModel, ArrayList<Long> newBeats) {
    }

    protected void updateFadeFocus(boolean isIn, boolean turnOn) {
    }

    protected void onKeyframeChanged(KeyframeAction action) {
    }

    /**
     * Does nothing here; MusicStageView overrides it to track the volume and the mute focus.
     */
    @Override
    public void setToolFocus(int volume) {

    }
}
