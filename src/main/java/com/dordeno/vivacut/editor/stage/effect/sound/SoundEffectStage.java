/*
 * Presenter for the sound-effect editing stage. It adds an audio file as an effect in the group
 * from getGroupId and keeps effectIndex pointing at the effect being edited. It clamps timeline
 * trim and move gestures before they are committed through EditorOperateManager. The constructor
 * registers an engine listener that reacts to add, remove, parameter, name and duplicate events by
 * moving effectIndex and updating the view, and release() must be called to unregister it. Mute
 * and volume changes both go through updateVolume, which takes a new value and then an old one.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.EffectAddAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectRemoveAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectDuplicateAction;
import com.dordeno.xiaoying.sdk.editor.action2.EffectNameChangedEvent;
import com.dordeno.xiaoying.sdk.editor.action2.EffectParamChangedEvent;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.media.MediaInfoUtils;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameUtils;

import java.io.File;
import java.util.List;

public final class SoundEffectStage extends BaseEffectPresenter<SoundEffectListener> {
    public static final SoundStageCompanion companion = new SoundStageCompanion();
    /**
     * Copy of the edited effect, taken once when a drag begins in adjustRange.
     */
    private EffectDataModel effectCache;
    /**
     * True between drags. The first Ing move clears it so the copy is made only once per drag, and
     * End sets it again.
     */
    private boolean rangeUpdatable = true;
    private final EngineEventListener effectListener;
    private final EditorOperateManager effectAPI;

    /**
     * Asks the stage service to redraw only when EditorUtils reports that refresh is enabled;
     * otherwise it does nothing.
     */
    private final void refreshStage() {
        if (EditorUtils.isRefreshEnabled()) {
            this.getMvpView().getStageService().refreshStage();
        }

    }

    @Override
    public int getGroupId() {
        // Fixed group id used by every effect lookup and add in this class, so the stage only sees
        // effects of that group.
        return 4;
    }

    @Override
    public int getCurEditEffectIndex() {
        return this.effectIndex;
    }

    /**
     * A null item, an empty path or a missing file pops the stage without a message. A source
     * shorter than 500 ms pops it with a toast.
     */
    public final void addMusic(MusicDataItem item) {
        if (item != null && !TextUtils.isEmpty((CharSequence)item.filePath) && (new File(item.filePath)).exists()) {
            int effectPosition = item.startTimeStamp;
            int durationMs = item.getSrcLen();
            if (durationMs < 500) {
                this.getMvpView().getStageService().removeLastStage();
                ToastUtils.showToastWithDuration(AppContextHolder.getAppContext(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
            } else {
                List clipEffects = this.effectAPI.getEffectList(this.getGroupId());
                int playerCurrentTime = this.getMvpView().getPlayerService().getPlayerCurrentTime();
                EffectDataModel effectDataModel = new EffectDataModel();
                // Source and raw ranges start at the item's timestamp in the file, while the dest
                // range puts the clip at the playhead with the same length. For example, start
                // 2000, length 8000 and playhead 15000 give src and raw (2000, 8000) and dest
                // (15000, 8000).
                VeRange srcRange = new VeRange(effectPosition, durationMs);
                VeRange rawRange = new VeRange(effectPosition, durationMs);
                VeRange destRange = new VeRange(playerCurrentTime, durationMs);
                effectDataModel.setSrcRange(srcRange);
                effectDataModel.setRawRange(rawRange);
                effectDataModel.setDestRange(destRange);
                effectDataModel.setFilePath(item.filePath);
                effectDataModel.title = item.title;
                effectDataModel.setUniqueId(KeyFrameUtils.createUniqueId());
                effectDataModel.volume = 100;
                effectDataModel.groupId = this.getGroupId();
                // The new effect is appended, so its index is the current count. The add listener
                // later sets the same value as size minus one.
                this.effectIndex = clipEffects.size();
                this.getMvpView().getPlayerService().pause();
                // A probe result of 13 is handled as a failure: the stage is removed and nothing
                // is added.
                if (MediaInfoUtils.probeFile(item.filePath, this.getEngine()) == 13) {
                    this.getMvpView().getStageService().removeLastStage();
                    ToastUtils.showToastWithDuration(AppContextHolder.getAppContext(), R.string.ve_msg_video_or_prj_export_failed, Toast.LENGTH_SHORT);
                } else {
                    this.effectAPI.addEffect(this.effectIndex, effectDataModel, -1, true);
                }
            }
        } else {
            this.getMvpView().getStageService().removeLastStage();
        }

    }

    public final void release() {
        this.effectAPI.removeObserver(this.effectListener);
    }

    /**
     * Clamps a trim or move gesture and returns the same TimelineRange, edited in place. Ing calls
     * only clamp; End also commits the result to the engine.
     */
    public final TimelineRange adjustRange(TrackBean bean, TimelineRange timelineRange, MoveState state, KeyFrameListener.Anchor anchor) {
        if (state == MoveState.Ing && this.rangeUpdatable) {
            this.rangeUpdatable = false;

            try {
                this.effectCache = this.getCurEffectDataModel().duplicate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        EffectDataModel effect = this.getCurEffectDataModel();
        if (effect != null) {
            // These are working ranges built from the model. The src one is edited below and
            // passed to updateRange at End.
            VeRange rangeInTimeline = new VeRange(effect.getSrcRange());
            VeRange rangeInFile = new VeRange(effect.getRawRange());
            if (anchor == KeyFrameListener.Anchor.Left) {
                // When the left edge is trimmed, the clip's right edge (end) stays fixed.
                int end = (int)(bean.startTime + bean.length);
                int endPos = rangeInTimeline.getLimitValue();
                // keep at least 33 ms between the new start and the end of the clip
                if (timelineRange.outStart > (long)(end - 33)) {
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                    timelineRange.outStart = (long)(end - 33);
                }

                if (timelineRange.outStart <= 0L) {
                    timelineRange.outStart = 0L;
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }

                // The left edge cannot go earlier than end minus (src limit − raw position). For
                // example, src limit 9000 and raw position 1000 give 8000, so with end 12000, an
                // outStart at or before 4000, or a newLength of 8000 or more, becomes outStart
                // 4000.
                if (timelineRange.newLength >= (long)(rangeInTimeline.getLimitValue() - rangeInFile.getmPosition())
                        || timelineRange.outStart <= (long)(end - (rangeInTimeline.getLimitValue() - rangeInFile.getmPosition()))) {
                    timelineRange.outStart = (long)end - (rangeInTimeline.getLimitValue() - rangeInFile.getmPosition());
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }

                // The length follows from the fixed end. The src position is moved back from its
                // old limit by that length, so its right edge stays put, and innerStart is that
                // position's offset from the raw position.
                timelineRange.newLength = (long)end - timelineRange.outStart;
                rangeInTimeline.setmPosition((int)((long)endPos - timelineRange.newLength));
                rangeInTimeline.setmTimeLength((int)timelineRange.newLength);
                timelineRange.innerStart = (long)(rangeInTimeline.getmPosition() - rangeInFile.getmPosition());
            } else if (anchor == KeyFrameListener.Anchor.Right) {
                // A right trim keeps at least 33 ms and at most raw limit minus src position. For
                // example, raw limit 10000 and src position 3000 cap the length at 7000.
                if (timelineRange.newLength <= 33L) {
                    timelineRange.newLength = 33L;
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }

                if (timelineRange.newLength >= (long)(rangeInFile.getLimitValue() - rangeInTimeline.getmPosition())) {
                    timelineRange.newLength = (long)rangeInFile.getLimitValue() - (long)rangeInTimeline.getmPosition();
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }

                rangeInTimeline.setmTimeLength((int)timelineRange.newLength);
            } else if (anchor == KeyFrameListener.Anchor.Center) {
                // A move that reaches 0 is pinned there and gets the bean's own length back, so
                // hitting the left edge cannot shrink the clip.
                if (timelineRange.outStart <= 0L) {
                    timelineRange.outStart = 0L;
                    timelineRange.newLength = bean.length;
                    timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                }
            }

            // On release the move is reported and the flag re-armed. The player is paused if the
            // view and player exist, then dest (outStart, newLength) and the edited src range are
            // committed.
            if (state == MoveState.End) {
                SoundEventReporter.instance.reportTimelineMove();
                this.rangeUpdatable = true;
                PlayerView playerService = (PlayerView)null;
                SoundEffectListener mvpView = (SoundEffectListener)this.getMvpView();
                if (mvpView != null) {
                    playerService = mvpView.getPlayerService();
                }

                if (playerService != null) {
                    playerService.pause();
                }

                this.effectAPI.updateRange(this.effectIndex, this.getCurEffectDataModel(), new VeRange((int)timelineRange.outStart, (int)timelineRange.newLength), rangeInTimeline);
            }
        }

        return timelineRange;
    }

    /**
     * Null for a negative index or one past the end of the group.
     */
    public final EffectDataModel getCurEffectDataModel() {
        List<EffectDataModel> effects = effectAPI.getEffectList(getGroupId());
        // A null list from the engine also yields null, so callers check the result.
        return effects != null && effectIndex >= 0 && effectIndex < effects.size() ? effects.get(effectIndex) : null;
    }

    public final boolean isMuted() {
        EffectDataModel effect = getCurEffectDataModel();
        // False when no effect is selected.
        return effect != null && effect.isMute();
    }

    /**
     * The engine has no mute of its own here: a muted sound plays at volume 0, and its volume
     * comes back when it is unmuted.
     */
    public final void setMute(boolean mute) {
        EffectDataModel effect = getCurEffectDataModel();
        if (effect == null) {
            return;
        }
        effect.setMute(mute);
        // Arguments are new then old volume. With a stored volume of 80, muting sends (0, 80) and
        // unmuting sends (80, 0).
        effectAPI.updateVolume(effectIndex, effect, mute ? 0 : effect.volume, mute ? effect.volume : 0);
        getMvpView().setMuteState(mute);
    }

    /**
     * Updates the effect at the given index, with the selected model's stored volume as the old
     * value.
     */
    public final void setEffectVolume(int index, int volume, int oldVolume) {
        EffectDataModel effect = getCurEffectDataModel();
        if (effect != null) {
            effectAPI.updateVolume(index, effect, volume, effect.volume);
        }
    }

    /**
     * Static route through which the listener's anonymous class reaches the private refreshStage.
     */
    public static final void refreshStageOf(SoundEffectStage stage) {
        stage.refreshStage();
    }

    public SoundEffectStage(int index, EditorOperateManager mEffectAPI, SoundEffectListener view) {
        super(mEffectAPI, view, index);
        this.effectAPI = mEffectAPI;
        this.effectListener = new EngineEventListener() {
            @Override
            public final void onEvent(CommandEvent event) {
                // A newly added effect is the last in the group, so it becomes the selected one
                // before the view shows it.
                if (event instanceof EffectAddAction) {
                    List effectList = SoundEffectStage.this.effectAPI.getEffectList(SoundEffectStage.this.getGroupId());
                    if (effectList != null) {
                        SoundEffectStage.this.effectIndex = effectList.size() - 1;
                    }

                    SoundEffectStage.refreshStageOf(SoundEffectStage.this);
                    view.applyEffectCache(SoundEffectStage.this.getCurEffectDataModel(), false);
                } else if (event instanceof EffectRemoveAction) {
                    // After a removal the stage is redrawn and then left.
                    SoundEffectStage.refreshStageOf(SoundEffectStage.this);
                    view.exitStage();
                } else if (event instanceof EffectParamChangedEvent) {
                    EffectParamChangedEvent paramEvent = (EffectParamChangedEvent)event;
                    // The second argument is true only for events whose undo type is normal.
                    view.setVolumeProgress(paramEvent.getNewValue(), event.undoType == CommandEvent.UndoType.normal);
                } else if (event instanceof EffectNameChangedEvent) {
                    view.applyEffectCache(SoundEffectStage.this.getCurEffectDataModel(), true);
                } else if (event instanceof EffectDuplicateAction) {
                    // The duplicate is the last in the group, so it is selected and shown with a
                    // toast; nothing happens when the list is null.
                    List clipEffects = SoundEffectStage.this.effectAPI.getEffectList(SoundEffectStage.this.getGroupId());
                    if (clipEffects != null) {
                        SoundEffectStage.this.effectIndex = clipEffects.size() - 1;
                        SoundEffectStage.this.getMvpView().applyEffectCache(SoundEffectStage.this.getCurEffectDataModel(), true);
                        ToastUtils.showToast(AppContextHolder.getAppContext(), R.string.ve_editor_duplicate_sucess);
                    }
                }

            }
        };
        // Stays registered until release() removes it.
        this.effectAPI.addObserver(this.effectListener);
    }

    public static final class SoundStageCompanion {
        private SoundStageCompanion() {
        }
    }
}
