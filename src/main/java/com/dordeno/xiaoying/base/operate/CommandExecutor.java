package com.dordeno.xiaoying.base.operate;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

/**
 * Runs the project's operations one after another and keeps their undo and redo history.
 */
public interface CommandExecutor {

    /**
     * Runs the operation and records it for undo when it succeeded and can be undone.
     */
    void execute(CommandEvent operate);

    /**
     * Runs a task that takes no part in the history.
     */
    void submit(CommandEvent task);

    boolean undo();

    boolean redo();

    int getUndoCount();

    int getRedoCount();

    /**
     * Told first about every operation that was run, before the observers.
     */
    void addListener(EngineEventListener listener);

    void removeListener(EngineEventListener listener);

    /**
     * Told about every task given to submit.
     */
    void addTaskListener(EngineEventListener listener);

    void addObserver(EngineEventListener observer);

    void removeObserver(EngineEventListener observer);

    void setCallback(ExecutorCallback callback);

    /**
     * The number of operations waiting to be run.
     */
    int getState();

    void prepare();

    void save();

    void release();
}
