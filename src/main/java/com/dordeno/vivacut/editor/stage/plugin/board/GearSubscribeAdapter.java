/*
 * Source of the gear board's debounced stream: on subscription it hands the emitter to the
 * GearBoardPlugin, which then pushes state-2 values into it. Because setEmitter declares
 * Exception, any throwable is rethrown unchecked through sneakyThrow without wrapping.
 */
package com.dordeno.vivacut.editor.stage.plugin.board;

class GearSubscribeAdapter implements io.reactivex.ObservableOnSubscribe<Integer> {
    private final GearBoardPlugin gearBoard;

    public GearSubscribeAdapter(GearBoardPlugin gearBoard) {
        this.gearBoard = gearBoard;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter<Integer> em) {
        try {
            gearBoard.setEmitter(em);
        } catch (Throwable throwable) {
            sneakyThrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }
}
