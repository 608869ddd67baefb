/*
 * Subscriber end of the gear board's debounced stream: each value, cast to Integer, goes to
 * GearBoardPlugin.onDebouncedValue, and anything that method throws is rethrown unchanged through
 * sneakyThrow.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

class GearValueConsumer implements io.reactivex.functions.Consumer {
    private final GearBoardPlugin gearBoard;

    public GearValueConsumer(GearBoardPlugin gearBoard) {
        this.gearBoard = gearBoard;
    }

    @Override
    public void accept(Object obj) {
        try {
            gearBoard.onDebouncedValue((Integer) obj);
        } catch (Throwable throwable) {
            sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
