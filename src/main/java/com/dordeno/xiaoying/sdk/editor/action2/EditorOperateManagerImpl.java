/*
 * Turns editor requests into command objects run by a CommandExecutor, and keeps a per-group cache
 * of effect models in step with what those commands report back. Each public mutator builds one
 * command and hands it to the executor without touching the cache. The executor's events come back
 * through handleCommand, which patches the cached list at the event's index, or re-queries the
 * storyboard, and then notifies observers. Lookups such as getGroupClips, findClipByName,
 * indexOfClip and getInsertStatus read only that cache, so they show a command's effect only after
 * its event has been handled.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import android.text.TextUtils;
import android.util.SparseArray;

import com.dordeno.xiaoying.base.operate.CommandExecutor;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.EffectMaskModel;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;
import com.dordeno.xiaoying.sdk.utils.EffectRangeUtils;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameColorCurveData;
import xiaoying.utils.QBitmap;

/**
 * The cache is changed only by reload, reloadGroup and handleCommand; no public mutator edits
 * groupClips directly.
 */
public class EditorOperateManagerImpl implements EditorOperateManager {

    /**
     * Supplies the storyboard and display size for cache queries, and is passed to every command
     * this class builds.
     */
    private EditorContext project;
    /**
     * Observer registry; every notification and registration here uses channel 0.
     */
    private ResultListener listener;
    private CommandExecutor commandExecutor;

    /**
     * Maps a group id to its effect models in the order EffectQueryUtils returns them; an event's
     * index is a position in one of these lists. Group ids with no entry return null from get.
     */
    private SparseArray<List<EffectDataModel>> groupClips = new SparseArray<>();

    /**
     * Subscribes to executor events first and then fills the cache through reload, so the manager
     * can be used as soon as it is built.
     */
    public EditorOperateManagerImpl(EditorContext project, ResultListener listener, CommandExecutor commandExecutor) {
        this.project = project;
        this.listener = listener;
        this.commandExecutor = commandExecutor;
        this.commandExecutor.addListener(new EngineEventListener() {
            @Override
            public void onEvent(CommandEvent operate) {
                handleCommand(operate);
            }
        });
        reload();
    }

    /**
     * Rebuilds the cache for exactly six group ids; any other id has no list until reloadGroup
     * adds one.
     */
    @Override
    public void reload() {
        // Clearing first drops groups that reloadGroup added outside the six listed here, so after
        // a reload they read as null again.
        groupClips.clear();
        CopyOnWriteArrayList<EffectDataModel> groupModelArrayList = EffectQueryUtils.queryEffects(project
                .getStoryboard(), 20, project.getDisplaySize());
        groupClips.put(20, groupModelArrayList);

        groupModelArrayList = EffectQueryUtils.queryEffects(project.getStoryboard(),
                8, project.getDisplaySize());
        groupClips.put(8, groupModelArrayList);

        groupModelArrayList = EffectQueryUtils.queryEffects(project.getStoryboard(),
                3, project.getDisplaySize());
        groupClips.put(3, groupModelArrayList);

        groupModelArrayList = EffectQueryUtils.queryEffects(project.getStoryboard(),
                6, project.getDisplaySize());
        groupClips.put(6, groupModelArrayList);

        // Groups 1 and 4 are queried with a null display size, unlike the four groups above.
        groupModelArrayList = EffectQueryUtils.queryEffects(project.getStoryboard(),
                1, null);
        groupClips.put(1, groupModelArrayList);

        groupModelArrayList = EffectQueryUtils.queryEffects(project.getStoryboard(),
                4, null);
        groupClips.put(4, groupModelArrayList);

    }

    /**
     * Unlike reload, this queries with the project display size for every group id. put swaps in a
     * new list object, so a list a caller got earlier from getGroupClips stops receiving later
     * updates.
     */
    public void reloadGroup(int groupId) {
        CopyOnWriteArrayList<EffectDataModel> groupModelArrayList = EffectQueryUtils.queryEffects(project
                .getStoryboard(), groupId, project.getDisplaySize());
        groupClips.put(groupId, groupModelArrayList);
    }

    /**
     * Keeps groupClips in step with a finished command, then tells observers; the cache is updated
     * before notifyObservers so an observer reading getGroupClips sees the new state.
     */
    private void handleCommand(CommandEvent operate) {
        // Undo and redo never reach the per-type switch: a successful one rebuilds every cached
        // group whatever the event's class, and a failed one changes nothing and notifies no one.
        if (operate.isUndoRedo()) {
            if (operate.isSuccess()) {
                reload();
                if (operate instanceof EditorEventData) {
                    // 撤销添加源作为删除源处理: an undo runs the inverse (an add's undo is a delete), which the observers hear
                    listener.notifyObservers(0, operate);
                }

            }
            // Returning here keeps an undo or redo from also reaching the notify at the end, so
            // observers hear it at most once.
            return;
        }
        // Outside undo and redo, only EditorEventData events update the cache or reach observers.
        if (!(operate instanceof EditorEventData)) {
            return;
        }

        EditorEventData editorEventData = (EditorEventData) operate;
        List<EffectDataModel> clipList = groupClips.get(editorEventData.getGroupId());
        // Events for a group with no cached list are dropped without a notification.
        if (clipList == null) {
            return;
        }
        switch (editorEventData.getActionType()) {
            // The insert accepts an index equal to the list size, which appends. With three cached
            // entries, index 3 appends and index 4 changes nothing, though observers are still
            // notified on success.
            case 0:
            case 11:
                if (editorEventData.isSuccess()) {
                    if (editorEventData.getIndex() >= 0 && editorEventData.getIndex()
                            <= clipList.size()) {
                        clipList.add(editorEventData.getIndex(), editorEventData.getEffectDataModel());
                    }
                    // Type 11 then rebuilds every group from the storyboard, so the entry just
                    // inserted is replaced by the queried one.
                    if (editorEventData.getActionType() == 11) {
                        reload();
                    }
                }
                break;
            case 1:
                if (editorEventData.isSuccess()) {
                    // Removal needs a strictly valid index: with three entries, index 2 removes
                    // the last and index 3 is ignored.
                    if (editorEventData.getIndex() >= 0 && editorEventData.getIndex() < clipList.size()) {
                        clipList.remove(editorEventData.getIndex());
                    }
                }
                break;
            case 2:
                // a select event in state -1 neither updates the cache nor notifies
                if (editorEventData instanceof StateAction
                        && ((StateAction) editorEventData).getState() == -1) {
                    return;
                }
                if (editorEventData.isSuccess()) {
                    // getGroupClips returns the same list as clipList here, so this is the same
                    // bounds check as removal; set replaces in place and keeps the list length.
                    if (getGroupClips(editorEventData.getGroupId()) != null && editorEventData.getIndex() >= 0 && editorEventData.getIndex() < getGroupClips(editorEventData.getGroupId()).size()) {
                        clipList.set(editorEventData.getIndex(), editorEventData.getEffectDataModel());
                    }
                }
                break;
            // Type 14 events must be SubItemRemoveOperation instances, or the cast throws
            // ClassCastException.
            case 14: {
                if (editorEventData.isSuccess()) {
                    // 子类型编辑事件
                    SubItemRemoveOperation subtypeAction = (SubItemRemoveOperation) editorEventData;
                    List<EffectDataModel> clipModelArrayList = groupClips.get(editorEventData
                            .getGroupId());
                    if (clipModelArrayList != null && clipModelArrayList.size() > editorEventData.getIndex() && editorEventData.getIndex() > -1) {
                        EffectDataModel clipRef = clipModelArrayList.get(editorEventData.getIndex());
                        // Only the first sub-item whose subtype matches is removed, and the loop
                        // stops straight after removal, so iteration does not go on over the
                        // changed list.
                        for (SubGlitchModel item : clipRef.subGlitchList) {
                            if (item.getEffectSubtype() == subtypeAction.getSubType()) {
                                clipRef.subGlitchList.remove(item);
                                break;
                            }
                        }

                    }
                }
            }
            break;
            // Type 20 events must be GlitchAddAction instances; the cached sub-item is rebuilt
            // from the action's subtype, start, length and config.
            case 20: {
                if (editorEventData.isSuccess()) {
                    GlitchAddAction GlitchAddAction = (GlitchAddAction) editorEventData;
                    SubGlitchModel subGlitchModel = new com.dordeno.xiaoying.sdk.editor.SubGlitchModel(
                            GlitchAddAction.getSubType(), GlitchAddAction.getStart(),
                            GlitchAddAction.getLength(), GlitchAddAction.getConfig());
                    List<EffectDataModel> clipModelArrayList = groupClips.get(editorEventData
                            .getGroupId());
                    if (clipModelArrayList != null && clipModelArrayList.size() > editorEventData.getIndex() && editorEventData.getIndex() > -1) {
                        EffectDataModel clipRef = clipModelArrayList.get(editorEventData.getIndex());
                        clipRef.subGlitchList.add(subGlitchModel);
                        // Sorting after the append keeps subGlitchList in SubGlitchModel's natural
                        // order, which Collections.sort requires it to define.
                        Collections.sort(clipRef.subGlitchList);
                    }
                }
            }
            break;
            // Sets the cached model's source range to the new range of an EffectRangeCommand, the
            // command that updateClipRange and changeEffectRange build.
            case 6:
                if (editorEventData.isSuccess()) {
                    List<EffectDataModel> clipModelArrayList = groupClips.get(editorEventData.getGroupId());
                    if (clipModelArrayList != null && clipModelArrayList.size() > editorEventData.getIndex() && editorEventData.getIndex() > -1) {
                        EffectDataModel clipRef = clipModelArrayList.get(editorEventData.getIndex());
                        clipRef.setSrcRange(((EffectRangeCommand) editorEventData).getNewRange());
                    }
                }
                break;
            // Replaces the cached destination range with the one a ClipSpeedAction computed;
            // events of this type must be ClipSpeedAction instances.
            case 7:
                if (editorEventData.isSuccess()) {
                    // 调整速度
                    List<EffectDataModel> clipModelArrayList = groupClips.get(editorEventData.getGroupId());
                    if (clipModelArrayList != null && clipModelArrayList.size() > editorEventData.getIndex()) {
                        EffectDataModel clipRef = clipModelArrayList.get(editorEventData.getIndex());
                        clipRef.destRange = ((ClipSpeedAction) editorEventData).getSpeedDestRange();
                    }
                }
                break;
            // Same as the speed case, but the destination range comes from a ClipTimeAction.
            case 4:
                if (editorEventData.isSuccess()) {
                    List<EffectDataModel> clipModelArrayList = groupClips.get(editorEventData.getGroupId());
                    if (clipModelArrayList != null && clipModelArrayList.size() > editorEventData.getIndex()) {
                        EffectDataModel clipRef = clipModelArrayList.get(editorEventData.getIndex());
                        clipRef.destRange = ((ClipTimeAction) editorEventData).getTimeDestRange();
                    }
                }
                break;
            // These types re-query only the event's group, and only on success.
            case 3:
            case 18:
            case 21:
            case 23:
                if (editorEventData.isSuccess()) {
                    reloadGroup(editorEventData.getGroupId());
                }
                break;
            // These types re-query the group even when the command failed; the notification at the
            // end still waits for success.
            case 28:
            case 30:
            case 45:
                reloadGroup(editorEventData.getGroupId());
                break;
            case 38:
                if (editorEventData.isSuccess()) {

                }
                break;

            // Inserts a whole list at the index, with the same bounds as a single insert; a null
            // or empty list leaves the cache unchanged while observers are still notified.
            case 39:
                if (editorEventData.isSuccess() && editorEventData.getIndex() >= 0 && editorEventData.getIndex() <= clipList.size()) {
                    List<EffectDataModel> insertList = ((ClipListApplyCommand) editorEventData).getClipItems();
                    if (insertList != null && !insertList.isEmpty()) {
                        clipList.addAll(editorEventData.getIndex(), insertList);
                    }
                }
                break;
            // removeAll deletes every cached entry equal to any item in the list, wherever it
            // sits, so the event's index plays no part here.
            case 40:
                if (editorEventData.isSuccess()) {
                    List<EffectDataModel> removeList = ((ClipListAddCommand) editorEventData).getClipItems();
                    if (removeList != null && !removeList.isEmpty()) {
                        clipList.removeAll(removeList);
                    }
                }
                break;

            // Replaces the entry and then, unless the EffectRemoveEvent asks to skip it, calls
            // insertClip, which hands a further StateAction to the executor; that command's event
            // comes back through this same method.
            case 29:
                if (editorEventData.isSuccess() && editorEventData.getIndex() >= 0 && editorEventData.getIndex() < clipList.size()) {
                    clipList.set(editorEventData.getIndex(), editorEventData.getEffectDataModel());
                    if (!((EffectRemoveEvent) editorEventData).isSkipInsert())
                        insertClip(editorEventData.getIndex(), null, editorEventData.getEffectDataModel(), 2, 4, false, null, null, null);
                }
                break;
            // Writes the base value to every opacity key frame of the model the event carries, not
            // to a lookup in groupClips, and runs even when isSuccess is false. Events of this
            // type must be KeyFrameBaseValueOperation instances.
            case 24: {
                EffectDataModel clipEffect = editorEventData.getEffectDataModel();
                float opacity = ((KeyFrameBaseValueOperation) operate).getBaseValue();
                if (clipEffect != null && clipEffect.keyFrameCollection != null && clipEffect.keyFrameCollection.getOpacityList() != null) {
                    for (OpacityModel opacityModel : clipEffect.keyFrameCollection.getOpacityList()) {
                        opacityModel.setOffsetOpacity(opacity);
                    }
                }
            }
            break;
            // Inserts only when undoType is redo, with the same bounds as a normal insert, and
            // does not check isSuccess.
            case 25: {
                if (operate.undoType == UndoType.redo) {
                    if (editorEventData.getIndex() >= 0 && editorEventData.getIndex() <= clipList.size()) {
                        clipList.add(editorEventData.getIndex(), editorEventData.getEffectDataModel());
                    }
                }
            }
            break;
            // A successful type 26 event rebuilds every group unless its undoType is normal.
            case 26: {
                if (editorEventData.isSuccess()) {
                    if (operate.undoType != UndoType.normal) {
                        reload();
                    }
                }
            }
            break;
            default:
                break;
        }
        if (editorEventData.isSuccess()) {
            listener.notifyObservers(0, editorEventData);
        }
    }


    /**
     * The insert index refers to the target group's cached list; the cache grows only when the
     * resulting event is handled.
     */
    @Override
    public void insertEffect(int groupid, EffectDataModel clipData, int insertIndex, boolean isThemeAddEvent) {
        commandExecutor.execute(new ClipInsertAction(project, groupid, clipData, insertIndex, isThemeAddEvent));
    }

    /**
     * The whole list goes to a single ClipListApplyCommand; on success its event is handled by the
     * list-insert case in handleCommand.
     */
    @Override
    public void insertEffects(int groupid, List<EffectDataModel> clipDataList, int insertIndex, boolean isThemeAddEvent) {
        commandExecutor.execute(new ClipListApplyCommand(project, insertIndex, clipDataList, groupid, true));
    }

    @Override
    public void removeEffect(int index, EffectDataModel removed, EffectDataModel pasted, VeMSize streamSize) {
        commandExecutor.execute(new EffectRemoveEvent(project, index, removed, pasted, streamSize));
    }


    /**
     * Passes -1 as the last argument to UniqueItemOp.
     */
    @Override
    public void removeClip(int index, EffectDataModel copyEffectDataModel) {
        commandExecutor.execute(new UniqueItemOp(project, index, copyEffectDataModel, -1));
    }

    /**
     * If the group has no cached list, index 0 is used; with five cached entries the insert index
     * is 5.
     */
    @Override
    public void addClip(int index, EffectDataModel copyEffectDataModel) {
        // The effect is appended to its own group.
        List<EffectDataModel> clips = groupClips.get(copyEffectDataModel.groupId);
        commandExecutor.execute(new ClipInsertAction(project, copyEffectDataModel.groupId, copyEffectDataModel, clips == null ? 0 : clips.size(), false));
    }

    /**
     * The links and bpPrefix are set on the StateAction before execute, so the command carries
     * them when it runs.
     */
    @Override
    public void insertClip(int index, EffectDataModel sourceClipData, EffectDataModel effectClipData, int inPoint, int duration, boolean bDurationModify, String bpPrefix, BaseFakeViewModel oldFakeViewModel, BaseFakeViewModel newFakeViewModel) {
        StateAction effectSelectEvent = new StateAction(project, index, sourceClipData, effectClipData, inPoint, duration, bDurationModify);
        effectSelectEvent.setPreviousLink(oldFakeViewModel);
        effectSelectEvent.setText(bpPrefix);
        effectSelectEvent.setNextLink(newFakeViewModel);
        commandExecutor.execute(effectSelectEvent);
    }

    /**
     * An effect moved or trimmed on the timeline: a range action (type 3), undone with the model as it was.
     */
    @Override
    public void updateEffectRange(int index, EffectDataModel model, EffectDataModel before, int start, int length,
                                  boolean isMove, boolean undoable) {
        commandExecutor.execute(new RangeAction(project, index, model, before, start, length, isMove, undoable));
    }

    /**
     * Forwards both models, so the command has the state before and after the change.
     */
    @Override
    public void changeEffect(int index, EffectDataModel oldModel, EffectDataModel newModel, int inPoint, int duration, boolean panZoomAdjust, boolean resetAll) {
        commandExecutor.execute(new EffectChangeEvent(project, index, oldModel, newModel, inPoint, duration, panZoomAdjust, resetAll));
    }

    @Override
    public void trimClip(int index, EffectDataModel selectedItem, int scrollTo, VeRange oldVeRange, VeRange newVeRange) {
        commandExecutor.execute(new ClipTrimAction(project, index, selectedItem, scrollTo, oldVeRange, newVeRange));
    }

    /**
     * A ClipTimeAction is what handleCommand's case 4 casts to when it reads getTimeDestRange.
     */
    @Override
    public void updateClipTime(int index, EffectDataModel clipData, int oldStart, int newStart) {
        commandExecutor.execute(new ClipTimeAction(project, index, clipData, oldStart, newStart));
    }

    /**
     * ClipFadeAction receives the model with the fadeIn and fade flags.
     */
    @Override
    public void updateFade(int index, EffectDataModel model, boolean fadeIn, boolean fade, VeRange oldRange) {
        commandExecutor.execute(new ClipFadeAction(project, index, model, fadeIn, fade));
    }

    /**
     * ClipLoopAction gets the range from before the loop along with both flags.
     */
    @Override
    public void loopClip(int index, EffectDataModel clipData, boolean bFromCBKey, boolean finalLoop, VeRange oldClipRange) {
        commandExecutor.execute(new ClipLoopAction(project, index, clipData, bFromCBKey, finalLoop, oldClipRange));
    }

    /**
     * This and changeEffectRange both build an EffectRangeCommand from the old and new ranges.
     */
    @Override
    public void updateClipRange(int index, EffectDataModel clipData, VeRange oldSrcVeRange, VeRange newSrcVeRange) {
        commandExecutor.execute(new EffectRangeCommand(project, index, clipData, oldSrcVeRange, newSrcVeRange));
    }

    /**
     * This command takes no index; it gets the model and both id lists, new ids first.
     */
    @Override
    public void reorderIds(EffectDataModel clipData, ArrayList<Long> ids, ArrayList<Long> oldIds) {
        commandExecutor.execute(new ReorderIdsAction(project,clipData,ids,oldIds));
    }

    /**
     * The resulting ClipSpeedAction is what handleCommand's case 7 reads getSpeedDestRange from.
     */
    @Override
    public void changeClipSpeed(int index, EffectDataModel clipRef, int oldDuration, int newDuration) {
        commandExecutor.execute(new ClipSpeedAction(project, index, clipRef, oldDuration, newDuration));
    }

    @Override
    public void flipClip(int index, EffectDataModel clipData, boolean bHor) {
        commandExecutor.execute(new ClipFlagAction(project, index, clipData, bHor));
    }

    /**
     * A null clipData returns without building a command, so no event reaches handleCommand and no
     * observer is notified.
     */
    @Override
    public void resizeClip(int index, EffectDataModel clipData, int nDegree, int mClipPosition, boolean bRotation, boolean bFromAdjustAdapter) {
        if (clipData == null) {
            return;
        }
        // nDegree is passed twice, once after mClipPosition's neighbours and again as the last
        // argument.
        ClipResizeAction resizeAction = new ClipResizeAction(project, index, clipData, nDegree, mClipPosition, bRotation, bFromAdjustAdapter, nDegree);

        commandExecutor.execute(resizeAction);
    }

    @Override
    public void editAttribute(int index, EffectDataModel clipData, AttributeEditAction.AttributeValue value, AttributeEditAction.AttributeValue oldValue) {
        AttributeEditAction attributeEditAction = new AttributeEditAction(project, index, clipData, value, oldValue);
        commandExecutor.execute(attributeEditAction);
    }

    /**
     * The action's subtype, start, length and config are what handleCommand's case 20 copies into
     * a new SubGlitchModel.
     */
    @Override
    public void addGlitch(int index, EffectDataModel clipData, long subType, String config, int start, int length, int layer) {
        GlitchAddAction actionAdd = new GlitchAddAction(project, index, clipData,  subType, config,  start, length, layer);
        commandExecutor.execute(actionAdd);
    }

    @Override
    public void swapClip(int index, EffectDataModel clipData, EffectDataModel copyClipData) {
        commandExecutor.execute(new ClipSwapAction(project, index, clipData, copyClipData));
    }

    @Override
    public void updateMask(int index, EffectDataModel bpInfo, EffectMaskModel effectMaskModel, EffectMaskModel oldEffectMaskModel, int is_Reset_All) {
        // The stages pass the new mask first and the one to undo back to second.
        EffectMaskAction maskAction = new EffectMaskAction(project, index, bpInfo, oldEffectMaskModel, effectMaskModel);
        // The reset flag is set before execute so the command has it when it runs.
        maskAction.setResetAll(is_Reset_All);
        commandExecutor.execute(maskAction);
    }

    @Override
    public void transformClip(int index, EffectDataModel bpInfo, ScaleRotateViewState value, ScaleRotateViewState oldValue) {
        // The display size is read at call time and stored with the command.
        commandExecutor.execute(new ScaleRotateCommand(project, index, bpInfo, value, oldValue, project.getDisplaySize()));
    }

    /**
     * ClipVolumeAction gets the old volume before the new one.
     */
    @Override
    public void changeVolume(int index, EffectDataModel clipData, float oldVolume, float volume) {
        commandExecutor.execute(new ClipVolumeAction(project, index, clipData, oldVolume, volume));
    }

    /**
     * ClipBitmapAction takes the model before the index, unlike most commands built here.
     */
    @Override
    public void updateBitmap(int index, EffectDataModel dataModel, QBitmap qBitmap, int delayTime) {
        commandExecutor.execute(new ClipBitmapAction(project, dataModel,index, qBitmap,delayTime));
    }

    @Override
    public void operateEffect(int index, EffectDataModel clipRef, int[] arrayNew, int[] arrayOld, ColorOperation.MoveState effectValue, boolean changeThumb, boolean forceChangeEffect) {
        // ColorOperation gets the old array before the new one, the reverse of this method's
        // parameter order.
        ColorOperation operation = new ColorOperation(project, index, clipRef, arrayOld, arrayNew, effectValue, changeThumb, forceChangeEffect);
        commandExecutor.execute(operation);
    }

    @Override
    public void changeEffectRange(int index, EffectDataModel effectRef, VeRange oldRangeValue, VeRange newRangeValue, int forceAdd, boolean isDurationAdjust, String bpPrefix) {
        EffectRangeCommand rangeAction = new EffectRangeCommand(project, index, effectRef, oldRangeValue, newRangeValue);
        commandExecutor.execute(rangeAction);
    }
    @Override
    public void updateMotionTile(int index, EffectDataModel effectRef, MotionTileDataModel oldMotionTile, MotionTileDataModel newMotionTile) {
        // The action applies a QR code animation, so each motion tile goes in one.
        MotionTileAction motionTileAction = new
                MotionTileAction(project, index, effectRef, withMotionTile(newMotionTile), withMotionTile(oldMotionTile));
        commandExecutor.execute(motionTileAction);
    }
    /**
     * A null tile gives a null model, so a missing old tile reaches MotionTileAction as a null old
     * value.
     */
    private static AnimatorQRcodeModel withMotionTile(MotionTileDataModel motionTile) {
        if (motionTile == null) {
            return null;
        }
        AnimatorQRcodeModel model = new AnimatorQRcodeModel();
        model.setMotiontile(motionTile);
        return model;
    }

    /**
     * Builds the same KeyFrameAddEvent as applyQRcodeAnimator, old model first.
     */
    public void updateQRcode(int index, EffectDataModel effectRef, AnimatorQRcodeModel oldModel, AnimatorQRcodeModel newModel) {
        KeyFrameAddEvent keyFrameAddEvent = new
                KeyFrameAddEvent(project, index, effectRef, oldModel, newModel);
        commandExecutor.execute(keyFrameAddEvent);
    }

    @Override
    public void updateEffectProperty(int index, EffectDataModel clipRef, QStyle.QEffectPropertyData[] dataNew, QStyle.QEffectPropertyData[] qEffectPropertyDataSrc, QKeyFrameColorCurveData qKeyFrameColorCurveDataNew, QKeyFrameColorCurveData qKeyFrameColorCurveDataSrc, long effectType, long filterType) {
        // New property data and curve are passed before their source values.
        commandExecutor.execute(new EffectPropertyAction(project, index, clipRef, dataNew, qEffectPropertyDataSrc, qKeyFrameColorCurveDataNew, qKeyFrameColorCurveDataSrc, effectType, filterType));
    }

    @Override
    public void adjustEffect(int index, EffectDataModel effectRef, AdjustEffectParam oldAdjustEffectParam, AdjustEffectParam adjustEffectParam, boolean needDelParams) {
        AdjustEffectAction adjustEffectAction = new AdjustEffectAction(project, index, effectRef, oldAdjustEffectParam, adjustEffectParam, needDelParams);

        // Before executing, the current sub-item types and values are captured on the action,
        // looked up by effectRef.groupId rather than the index argument. They are skipped when
        // project is null.
        if (needDelParams) {
            if (project != null) {
                adjustEffectAction.subItemTypes = EffectSubItemUtils.getSubItemTypes(project, effectRef.groupId);
                adjustEffectAction.subItemValues = EffectSubItemUtils.getSubItemValues(project, effectRef.groupId);
            }
        }

        commandExecutor.execute(adjustEffectAction);
    }


    @Override
    public void updateEffectAccuracy(int index, EffectDataModel model, float accuracy, float oldAccuracy) {
        // EffectAccuracyCommand gets the new accuracy before the old one.
        commandExecutor.execute(new EffectAccuracyCommand(project, index, model, accuracy, oldAccuracy));
    }

    @Override
    public void updateEffectAlpha(int index, EffectDataModel model, int alpha, int oldAlpha, boolean fromBar) {
        // EffectAlphaAction gets the new alpha before the old one, plus the fromBar flag.
        commandExecutor.execute(new EffectAlphaAction(project, index, model, alpha, oldAlpha, fromBar));
    }

    @Override
    public void updateColorCurve(int index, EffectDataModel effectRef, QKeyFrameColorCurveData version1, QKeyFrameColorCurveData version2, boolean reset) {
        // The two curve versions are passed in the order received, followed by the reset flag.
        ColorCurveOp colorCurveAction = new ColorCurveOp(project, index, effectRef, version1, version2, reset);
        commandExecutor.execute(colorCurveAction);
    }

    @Override
    public void updateEffectParams(int index, EffectDataModel effectRef, List<QEffect> effectList, Map<String, Float> paramDataMap, Map<String, Float> newParamDataMap) {
        // PropertyUpdateAction gets the effect list, then the old map before the new one.
        PropertyUpdateAction effectParamAction = new PropertyUpdateAction(project, index, effectRef, effectList, paramDataMap, newParamDataMap);
        commandExecutor.execute(effectParamAction);
    }

    @Override
    public void applyQRcodeAnimator(int index, EffectDataModel effectRef, com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel newModel,
                                    com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel oldModel) {
        // KeyFrameAddEvent takes the old model first, so the two arguments are swapped relative to
        // this method's parameter order.
        commandExecutor.execute(new KeyFrameAddEvent(project, index, effectRef, oldModel, newModel));
    }

    @Override
    public void editKeyFrames(int index, EffectDataModel effectRef, EffectDataModel effectRefNew, EffectKeyFrameCollection effectKeyFrameCollection, EffectKeyFrameCollection oldCollection, boolean needModifyKeyFrame, boolean bFromKeyFrame, int mode, int keyFrameIndex) {
        KeyFrameEditAction keyFrameAction = new KeyFrameEditAction(project, index, effectRef, effectRefNew, effectKeyFrameCollection, oldCollection, needModifyKeyFrame, bFromKeyFrame, mode);
        // The key frame index is set before execute so the command has it when it runs.
        keyFrameAction.setKeyFrameIndex(keyFrameIndex);
        commandExecutor.execute(keyFrameAction);
    }

    @Override
    public void changeOpacity(int index, EffectDataModel effectRef, float opacity) {
        // handleCommand's case 24 reads this operation's base value and applies it to the model's
        // opacity key frames.
        commandExecutor.execute(new KeyFrameBaseValueOperation(project, index, effectRef, opacity));
    }

    @Override
    public void removeSubtype(int index, EffectDataModel effectRef, int factor) {
        // handleCommand's case 14 removes the first sub-item whose subtype equals this operation's
        // subtype.
        commandExecutor.execute(new SubItemRemoveOperation(project, index, effectRef, factor));
    }

    @Override
    public void replacePlugin(int index, EffectDataModel effectRef, ThePluginModel oldPluginModel, ThePluginModel pluginModel) {
        // replacePlugin and changePlugin build the same PluginSourceOp from the new plugin model
        // with true as the last argument.
        PluginSourceOp PluginReplaceAction = new PluginSourceOp(project, index, effectRef, pluginModel, true);
        commandExecutor.execute(PluginReplaceAction);
    }

    @Override
    public void enablePlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel, boolean enable) {
        // enablePlugin and flagPlugin build identical PluginToggleOp commands from the index,
        // model and plugin.
        PluginToggleOp pluginEnableAction = new PluginToggleOp(project, index, effectRef, pluginModel);
        commandExecutor.execute(pluginEnableAction);
    }

    @Override
    public void updatePluginList(int index, EffectDataModel effectRef, List<ThePluginModel> oldPluginModelList, List<ThePluginModel> pluginModelList, long mediaType, long oldMediaType) {
        // The new plugin list goes before the old one, followed by true and the new and old media
        // types.
        PluginListOp pluginListAction = new PluginListOp(project, index, effectRef, pluginModelList, oldPluginModelList, true, mediaType, oldMediaType);
        commandExecutor.execute(pluginListAction);
    }

    @Override
    public void flagPlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel, boolean enable) {
        PluginToggleOp pluginFlagAction = new PluginToggleOp(project, index, effectRef, pluginModel);
        commandExecutor.execute(pluginFlagAction);
    }

    @Override
    public void updateEffectParam(int index, EffectDataModel effectRef, EffectAction.EffectParam value, EffectAction.EffectParam oldValue,
                                  int actionType, boolean keyFrame, String icon) {
        // EffectAction gets only the new and old values.
        commandExecutor.execute(new EffectAction(project, index, effectRef, value, oldValue));
    }

    @Override
    public void updateKeyFrame(EffectDataModel effectRef, int mediaType, EffectKeyFrameAction.KeyFrameValue oldValue, EffectKeyFrameAction.KeyFrameValue value) {
        // This command takes no index; the model and media type identify its target.
        EffectKeyFrameAction keyFrameAction = new EffectKeyFrameAction(project, effectRef, mediaType, oldValue, value);
        commandExecutor.execute(keyFrameAction);
    }

    @Override
    public void addPlugin(int index, EffectDataModel effectRef, ThePluginModel newItem) {
        // Builds a PluginAttributeOp from the index, model and new plugin.
        PluginAttributeOp PluginAddAction = new PluginAttributeOp(project, index, effectRef, newItem);
        commandExecutor.execute(PluginAddAction);
    }

    @Override
    public void removePlugin(int index, EffectDataModel effectRef, ThePluginModel pluginModel) {
        // Builds a PluginInsertOp with false as its last argument.
        PluginInsertOp PluginRemoveAction = new PluginInsertOp(project, index, effectRef, pluginModel, false);
        commandExecutor.execute(PluginRemoveAction);

    }

    @Override
    public void changePlugin(int index, EffectDataModel effectRef, ThePluginModel oldPluginModel, ThePluginModel updatePluginModel) {
        PluginSourceOp PluginChangeAction = new PluginSourceOp(project, index, effectRef, updatePluginModel, true);
        commandExecutor.execute(PluginChangeAction);

    }

    @Override
    public void changeClipIndex(int sourceIndex, int index, EffectDataModel copyEffectDataModel) {
        // ClipRangeOp gets both the source and target index.
        commandExecutor.execute(new ClipRangeOp(project, sourceIndex, index, copyEffectDataModel));
    }

    @Override
    public void splitOtherEffect(int index, int targetIndex, EffectDataModel effectDatamodel, EffectDataModel cloneEffectDataModel, int splitTime) {
        // splitOtherEffect and splitMusicEffect take the same arguments but build different
        // commands: EffectMoveAction here and TrimOperation below.
        commandExecutor.execute(new EffectMoveAction(project, index, targetIndex, effectDatamodel, cloneEffectDataModel, splitTime));
    }

    @Override
    public void splitMusicEffect(int index, int targetIndex, EffectDataModel effectDatamodel, EffectDataModel cloneEffectDataModel, int splitTime) {
        commandExecutor.execute(new TrimOperation(project, index, targetIndex, effectDatamodel, cloneEffectDataModel, splitTime));
    }

    @Override
    public void copyClip(boolean isMute, int index, EffectDataModel clipData) {
        // ClipCopyAction takes the model before the index, unlike the order of this method's
        // parameters.
        commandExecutor.execute(new ClipCopyAction(project, clipData, index, isMute));
    }

    @Override
    public void muteEffect(int index, EffectDataModel model, boolean mute) {
        commandExecutor.execute(new EffectMuteAction(project, index, model, mute));
    }

    @Override
    public void updateMusicMarks(EffectDataModel model, ArrayList<Long> marks, ArrayList<Long> oldMarks) {
        commandExecutor.execute(new TimestampAction(project, model, marks, oldMarks));
    }

    @Override
    public void updateEffectLevel(int index, EffectDataModel model, int oldLevel, int level) {
        // ClipIndexAction gets the index, the new level and the model, in that order.
        commandExecutor.execute(new ClipIndexAction(project, index, level, model));
    }

    /**
     * Returns the live cached list, or null for a group that was never loaded; reload and
     * reloadGroup replace it, so callers should fetch it again after either.
     */
    @Override
    public List<EffectDataModel> getGroupClips(int groupId) {
        return groupClips.get(groupId);
    }

    /**
     * Returns the first cached entry whose unique id equals name; entries with a null or empty id
     * are skipped, and a null name finds nothing because String.equals(null) is false.
     */
    @Override
    public EffectDataModel findClipByName(String name, int groupId) {
        List<EffectDataModel> clipList = groupClips.get(groupId);
        if (clipList == null)
            return null;
        for (EffectDataModel clip : clipList) {
            if (TextUtils.isEmpty(clip.getUniqueId())) {
                continue;
            }
            if (clip.getUniqueId().equals(name)) {
                return clip;
            }

        }
        return null;
    }

    /**
     * Counts every entry, including skipped ones, so the result is a valid index into
     * getGroupClips. With ids a, empty and b, looking up b returns 2.
     */
    @Override
    public int indexOfClip(String name, int groupId) {
        int index = -1;
        List<EffectDataModel> clipList = groupClips.get(groupId);
        if (clipList == null)
            return -1;
        index = 0;
        for (EffectDataModel clip : clipList) {
            if (!TextUtils.isEmpty(clip.getUniqueId()) && clip.getUniqueId().equals(name)) {
                return index;
            }
            index++;
        }
        return -1;
    }

    /**
     * Returns 2 when the span or the gap is too short, 1 when no idle range is found at start, and
     * 0 otherwise. With start 1000 and end 1400, the span of 400 is below 500, so the result is 2.
     */
    @Override
    public int getInsertStatus(int groupId, int start, int end) {
        // 判断可粘贴状态， 剩余长度是否可以粘贴（  .5s）
        if ((end - start) < 500) {
            return 2;
        }
        // 当前时间轴所属时间空挡的长度
        VeRange timeLineRange = EffectRangeUtils.getIdleRange(groupClips.get(groupId)
                , -1
                , start);
        if (timeLineRange == null) {
            return 1;
        }

        // Both checks apply only to a non-negative length. With start 1000 and a gap of length
        // 2000 whose limit is 1300, the limit check gives 300, below 500, so the result is 2.
        if ((timeLineRange.getmTimeLength() >= 0 && timeLineRange
                .getmTimeLength() < 500)
                || (timeLineRange.getmTimeLength() >= 0 && timeLineRange.getLimitValue() - start < 500)) {
            return 2;
        }

        return 0;
    }

    @Override
    public void addObserver(EngineEventListener event) {
        // Observers register on channel 0, the channel handleCommand notifies.
        listener.addObserver(0, event);
    }

    @Override
    public void removeObserver(EngineEventListener event) {
        listener.removeObserver(0, event);
    }
}
