/*
 * Tests DefaultCommandExecutor with ListOp, a small CommandEvent that edits a shared list. Execute
 * runs an operation and records it, undo runs the inverse built by createRedoOp, and redo runs the
 * reversed operation again. The tests check the list, the undo and redo counts, success flags, and
 * the events that the registered listener and observer receive.
 */
package com.dordeno.xiaoying.base.operate.core;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The undo and redo rules of the executor that every edit of the editor runs through.
 */
@RunWith(RobolectricTestRunner.class)
public class DefaultCommandExecutorTest {

    /** Adds an item to a list (or removes it); its inverse does the opposite. */
    private static class ListOp extends CommandEvent {
        final List<String> list;
        final String item;
        final boolean add;
        /**
         * When set, run reports failure without touching the list; the inverse copies the flag, so
         * a failing operation also fails when undone.
         */
        boolean fail;

        ListOp(List<String> list, String item, boolean add) {
            super(null);
            this.list = list;
            this.item = item;
            this.add = add;
        }

        @Override
        public boolean run() {
            if (fail) {
                return false;
            }
            // The result is the list's own answer: add returns true, while remove returns false
            // when the item is absent, which is how an undo can fail.
            return add ? list.add(item) : list.remove(item);
        }

        @Override
        protected CommandEvent createRedoOp() {
            // The inverse of an add is a remove of the same item on the same list, and the other
            // way round.
            ListOp inverse = new ListOp(list, item, !add);
            inverse.fail = fail;
            return inverse;
        }
    }

    private final List<String> list = new ArrayList<>();
    private final DefaultCommandExecutor executor = new DefaultCommandExecutor();

    @Test
    public void undoTwiceAndRedoOnceRestoreTheSteps() {
        executor.execute(new ListOp(list, "split", true));
        executor.execute(new ListOp(list, "speed", true));
        executor.execute(new ListOp(list, "effect", true));

        assertTrue(executor.undo());
        assertTrue(executor.undo());
        assertEquals(Arrays.asList("split"), list);
        assertTrue(executor.redo());
        assertEquals(Arrays.asList("split", "speed"), list);
        // Three executed, two undone and one redone leaves 2 undoable and 1 redoable.
        assertEquals(2, executor.getUndoCount());
        assertEquals(1, executor.getRedoCount());

        // A new edit drops what could still be redone.
        executor.execute(new ListOp(list, "mute", true));
        assertEquals(0, executor.getRedoCount());
        assertFalse(executor.redo());
    }

    @Test
    public void failuresLeaveTheHistoryAsItWas() {
        // Undo on an empty history changes nothing and returns false.
        assertFalse(executor.undo());

        ListOp failing = new ListOp(list, "x", true);
        failing.fail = true;
        executor.execute(failing);
        assertFalse(failing.isSuccess());
        // A failed execute is not recorded, so nothing becomes undoable.
        assertEquals(0, executor.getUndoCount());

        ListOp op = new ListOp(list, "a", true);
        executor.execute(op);
        // Emptying the list without the executor makes the inverse remove of "a" fail.
        list.clear();
        // The inverse finds nothing to remove, so the undo fails and stays undoable.
        assertFalse(executor.undo());
        assertEquals(1, executor.getUndoCount());
        assertEquals(0, executor.getRedoCount());
    }

    @Test
    public void listenersHearTheUndoWithTheOperationItReverses() {
        List<CommandEvent> heard = new ArrayList<>();
        List<CommandEvent.UndoType> types = new ArrayList<>();
        List<String> order = new ArrayList<>();
        executor.addListener(new EngineEventListener() {
            @Override
            public void onEvent(CommandEvent event) {
                heard.add(event);
                types.add(event.undoType);
                order.add("listener");
            }
        });
        executor.addObserver(new EngineEventListener() {
            @Override
            public void onEvent(CommandEvent event) {
                order.add("observer");
            }
        });
        ListOp op = new ListOp(list, "a", true);
        executor.execute(op);
        executor.undo();
        executor.redo();

        assertEquals(Arrays.asList(CommandEvent.UndoType.normal, CommandEvent.UndoType.undo,
                CommandEvent.UndoType.redo), types);
        // The undo event is a new operation whose reverse is the original op, while redo reports
        // the original op itself.
        assertSame(op, heard.get(1).getReverseOperate());
        assertSame(op, heard.get(2));
        // For each of execute, undo and redo, the listener hears the event before the observer.
        assertEquals(Arrays.asList("listener", "observer", "listener", "observer", "listener", "observer"), order);
    }
}
