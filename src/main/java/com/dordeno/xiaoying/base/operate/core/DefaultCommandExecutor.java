/*
 * Runs editing operations one at a time under the executor's own lock and keeps two stacks of
 * (operation, undo operation) pairs for undo and redo. execute, undo and redo each run a command
 * through run, which records success, the latest storyboard and the modified flag. They then move
 * the pair between the stacks and call notifyDone after the lock is released. notifyDone tells the
 * listeners, then the host callback with the storyboard and modified state, then the observers.
 * submit runs a task without touching the history and tells only the task listeners.
 */
package com.dordeno.xiaoying.base.operate.core;

import com.dordeno.xiaoying.base.operate.CommandExecutor;
import com.dordeno.xiaoying.base.operate.ExecutorCallback;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Runs operations in the caller's thread, one at a time, and keeps the undo and redo history:
 * a successful undoable operation is pushed with its undo operation and clears the redo history;
 * undo runs the undo operation and moves the pair to the redo history; redo runs the operation
 * itself again and moves the pair back.
 */
public class DefaultCommandExecutor implements CommandExecutor {

    /**
     * Pairs an operation with the undo operation it created, so undo and redo can each run one and
     * point it at the other.
     */
    private static class Entry {
        final CommandEvent operate;
        final CommandEvent undo;

        Entry(CommandEvent operate, CommandEvent undo) {
            this.operate = operate;
            this.undo = undo;
        }
    }

    /**
     * The most recent undoable operation is on top; push and poll both work at the head.
     */
    private final Deque<Entry> undoStack = new ArrayDeque<>();
    private final Deque<Entry> redoStack = new ArrayDeque<>();
    /**
     * Hears every command after execute, undo or redo, whether it succeeded or not.
     */
    private final List<EngineEventListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Hears only the tasks passed to submit.
     */
    private final List<EngineEventListener> taskListeners = new CopyOnWriteArrayList<>();
    private final List<EngineEventListener> observers = new CopyOnWriteArrayList<>();
    private ExecutorCallback callback;
    /**
     * The storyboard of the last successful command that had an edit context; it is handed to the
     * callback and kept across release.
     */
    private QStoryboard storyboard;
    /**
     * Set by each successful run and cleared only by save, so the host can tell whether there is
     * anything unsaved.
     */
    private boolean modified;
    /**
     * Counts executions in progress; getState reports it. getState is synchronized, so another
     * thread waits for the lock and only code running inside the operation can see a non-zero
     * value.
     */
    private int pending;

    @Override
    public void execute(CommandEvent operate) {
        if (operate == null) {
            return;
        }
        // History changes and the run happen together under the lock, so no other thread can undo
        // or redo halfway through an execute.
        synchronized (this) {
            pending++;
            // A reused command may still carry the undo type and reverse link of an earlier undo
            // or redo, so both are reset before it runs.
            operate.undoType = CommandEvent.UndoType.normal;
            operate.setReverseOperate(null);
            boolean success = run(operate);
            // Only a successful, undoable command with a non-null undo action enters the history;
            // a failed one leaves both stacks as they were.
            if (success && operate.isUndoable()) {
                CommandEvent undo = operate.createUndoAction();
                if (undo != null) {
                    undoStack.push(new Entry(operate, undo));
                    // A new edit starts a new branch: after execute A, execute B, undo (redo holds
                    // B), execute C, the redo stack is emptied and B can no longer be redone.
                    redoStack.clear();
                }
            }
            pending--;
        }
        // Listeners run after the lock is released, so other threads can use the executor while
        // they run.
        notifyDone(operate);
    }

    @Override
    public void submit(CommandEvent task) {
        if (task == null) {
            return;
        }
        synchronized (this) {
            // Runs under the same lock as the edits, but a task gets no undo entry, no notifyDone
            // and no host callback.
            run(task);
        }
        for (EngineEventListener listener : taskListeners) {
            listener.onEvent(task);
        }
    }

    @Override
    public boolean undo() {
        Entry entry;
        boolean success;
        synchronized (this) {
            entry = undoStack.poll();
            if (entry == null) {
                return false;
            }
            // Both halves are marked undo, and the undo command is linked to the operation it
            // reverses, so its code can tell which edit it is taking back.
            entry.operate.undoType = CommandEvent.UndoType.undo;
            entry.undo.undoType = CommandEvent.UndoType.undo;
            entry.undo.setReverseOperate(entry.operate);
            success = run(entry.undo);
            // A failed undo leaves the history as it was.
            (success ? redoStack : undoStack).push(entry);
        }
        notifyDone(entry.undo);
        return success;
    }

    @Override
    public boolean redo() {
        Entry entry;
        CommandEvent redo;
        boolean success;
        synchronized (this) {
            // The head of the redo stack is the pair that was undone most recently.
            entry = redoStack.poll();
            if (entry == null) {
                return false;
            }
            redo = entry.operate;
            redo.undoType = CommandEvent.UndoType.redo;
            // Redo runs the original operation again, marked redo and linked to its undo command.
            redo.setReverseOperate(entry.undo);
            success = run(redo);
            (success ? undoStack : redoStack).push(entry);
        }
        notifyDone(redo);
        return success;
    }

    /**
     * Turns any RuntimeException into a failure, so one bad command cannot leave the lock held
     * with the stacks half updated.
     */
    private boolean run(CommandEvent operate) {
        boolean success;
        try {
            success = operate.execute();
        } catch (RuntimeException e) {
            success = false;
        }
        operate.setSuccess(success);
        if (success) {
            if (operate.getEditContext() != null) {
                storyboard = operate.getEditContext().getStoryboard();
            }
            modified = true;
        }
        return success;
    }

    /**
     * Listeners and observers hear failed commands too; the callback hears only successful ones,
     * with the idle flag true when no execution is pending.
     */
    private void notifyDone(CommandEvent operate) {
        for (EngineEventListener listener : listeners) {
            listener.onEvent(operate);
        }
        ExecutorCallback cb = callback;
        if (cb != null && operate.isSuccess()) {
            cb.onStoryboardUpdate(storyboard, operate);
            cb.onStateChanged(storyboard, modified, getState() == 0);
        }
        for (EngineEventListener observer : observers) {
            observer.onEvent(operate);
        }
    }

    @Override
    public synchronized int getUndoCount() {
        return undoStack.size();
    }

    @Override
    public synchronized int getRedoCount() {
        return redoStack.size();
    }

    @Override
    public void addListener(EngineEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeListener(EngineEventListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void addTaskListener(EngineEventListener listener) {
        if (listener != null && !taskListeners.contains(listener)) {
            taskListeners.add(listener);
        }
    }

    @Override
    public void addObserver(EngineEventListener observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    @Override
    public void removeObserver(EngineEventListener observer) {
        observers.remove(observer);
    }

    @Override
    public void setCallback(ExecutorCallback callback) {
        this.callback = callback;
    }

    @Override
    public synchronized int getState() {
        return pending;
    }

    /**
     * Reports the current storyboard and modified state to the callback without running anything.
     */
    @Override
    public void prepare() {
        ExecutorCallback cb = callback;
        if (cb != null) {
            cb.onStateChanged(storyboard, modified, getState() == 0);
        }
    }

    /**
     * Hands a copy of the current storyboard to the host to be saved; the project counts as
     * unmodified afterwards.
     */
    @Override
    public void save() {
        ExecutorCallback cb = callback;
        if (cb == null) {
            return;
        }
        QStoryboard copy;
        boolean wasModified;
        synchronized (this) {
            // The copy and the reset of the modified flag happen under one lock, so an edit cannot
            // slip in between them and be counted as saved.
            copy = cb.copyCurrentStoryboard();
            wasModified = modified;
            modified = false;
        }
        // Falls back to the current storyboard when the callback returns no copy; it reports
        // whether the project was modified before this save, with the idle flag true.
        cb.onStateChanged(copy != null ? copy : storyboard, wasModified, true);
    }

    /**
     * Stops all notifications and forgets the history.
     */
    @Override
    public synchronized void release() {
        // After release, notifications reach nobody until new listeners and a new callback are
        // set; the storyboard and modified flag are kept.
        undoStack.clear();
        redoStack.clear();
        listeners.clear();
        taskListeners.clear();
        observers.clear();
        callback = null;
    }
}
