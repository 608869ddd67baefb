package com.dordeno.xiaoying.base.operate.core;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;

/**
 * One edit of the project's storyboard. The executor runs it, keeps its undo operation and tells
 * the listeners. Subclasses override one method of each chain below (run, inverse operation,
 * undo support, type, index); the executor calls the head of each chain.
 */
public abstract class CommandEvent {

    public enum UndoType {
        normal, undo, redo
    }

    /**
     * How this operation was run: normally, as the undo of an earlier one, or as a redo.
     */
    public UndoType undoType = UndoType.normal;

    /**
     * Set when the player must be rebuilt at once rather than patched for this operation.
     */
    public boolean immediate;

    private final EditContext context;
    private boolean success;
    private CommandEvent reverseOperate;

    protected CommandEvent(EditContext context) {
        this.context = context;
    }

    public EditContext getEditContext() {
        return context;
    }

    public boolean isSuccess() {
        return success;
    }

    void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isUndoRedo() {
        return undoType != UndoType.normal;
    }

    /**
     * The operation that this one undoes or redoes, or null for a normal run.
     */
    public CommandEvent getReverseOperate() {
        return reverseOperate;
    }

    void setReverseOperate(CommandEvent reverseOperate) {
        this.reverseOperate = reverseOperate;
    }

    // region run: execute -> apply -> perform -> run
    public boolean execute() {
        return apply();
    }

    public boolean apply() {
        return perform();
    }

    public boolean perform() {
        return run();
    }

    public boolean run() {
        return false;
    }
    // endregion

    // region undo operation, the inverse of this one:
    // createUndoAction -> copy -> createCopy -> cloneAction -> copyAction -> createRedoAction -> createRedoOp
    protected CommandEvent createUndoAction() {
        return copy();
    }

    protected CommandEvent copy() {
        return createCopy();
    }

    protected CommandEvent createCopy() {
        return cloneAction();
    }

    protected CommandEvent cloneAction() {
        return copyAction();
    }

    protected CommandEvent copyAction() {
        return createRedoAction();
    }

    protected CommandEvent createRedoAction() {
        return createRedoOp();
    }

    protected CommandEvent createRedoOp() {
        return null;
    }
    // endregion

    // region undo support: isUndoable -> canUndo -> isReversible -> supportUndo -> supportsUndo -> hasReverse -> hasAlternate
    public boolean isUndoable() {
        return canUndo();
    }

    public boolean canUndo() {
        return isReversible();
    }

    public boolean isReversible() {
        return supportUndo();
    }

    public boolean supportUndo() {
        return supportsUndo();
    }

    protected boolean supportsUndo() {
        return hasReverse();
    }

    public boolean hasReverse() {
        return hasAlternate();
    }

    public boolean hasAlternate() {
        return true;
    }
    // endregion

    // region saving: isPersistent -> needSaveProject -> recordToHistory -> shouldRecord
    public boolean isPersistent() {
        return needSaveProject();
    }

    public boolean needSaveProject() {
        return recordToHistory();
    }

    public boolean recordToHistory() {
        return shouldRecord();
    }

    protected boolean shouldRecord() {
        return true;
    }
    // endregion

    // region type: getActionType -> getType -> getOperationType -> getOperateType -> getOpType
    public int getActionType() {
        return getType();
    }

    /**
     * Which listener's kind of operation this is: 0 an effect's, 1 a clip's, 2 the project's.
     */
    public int getEventType() {
        return 2;
    }

    public int getType() {
        return getOperationType();
    }

    public int getOperationType() {
        return getOperateType();
    }

    public int getOperateType() {
        return getOpType();
    }

    public int getOpType() {
        return -1;
    }
    // endregion

    // region index: getIndex -> getClipIndex
    public int getIndex() {
        return getClipIndex();
    }

    public int getClipIndex() {
        return -1;
    }
    // endregion

    public int getGroupId() {
        return -1;
    }

    // region flags that subclasses describe themselves with
    public boolean hasChanges() {
        return true;
    }

    protected boolean isMergeable() {
        return false;
    }

    public boolean canMerge() {
        return isMergeable();
    }

    public int getPriority() {
        return 0;
    }

    protected boolean needRebuildCache() {
        return false;
    }

    public boolean needsRefresh() {
        return true;
    }

    public boolean needRefresh() {
        return needsRefresh();
    }

    protected boolean needRefreshPlayer() {
        return needRefresh();
    }

    public boolean needNotifyChange() {
        return true;
    }

    public boolean canExecute() {
        return true;
    }

    public boolean affectsAllClips() {
        return false;
    }

    protected boolean requiresRedo() {
        return false;
    }

    public boolean isSkippable() {
        return false;
    }

    public boolean isCacheable() {
        return false;
    }

    public boolean isBlocking() {
        return false;
    }

    /**
     * Whether the player plays the changed part after this operation.
     */
    public boolean isAutoPlay() {
        return false;
    }

    public boolean isCompound() {
        return false;
    }

    public boolean isReady() {
        return true;
    }

    public boolean isEnabled() {
        return true;
    }

    public boolean recordToMap() {
        return false;
    }

    public boolean isSplittable() {
        return false;
    }

    public boolean isSplitAction() {
        return false;
    }

    public boolean isPrepared() {
        return true;
    }

    public boolean isGroupable() {
        return false;
    }

    public boolean isCombinable() {
        return false;
    }
    // endregion
}
