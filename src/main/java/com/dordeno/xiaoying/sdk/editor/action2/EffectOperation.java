package com.dordeno.xiaoying.sdk.editor.action2;

/**
 * An effect operation (type 13) that may have changed the effect itself, not only its values.
 */
public interface EffectOperation {

    boolean isRefreshNeeded();

    /**
     * The touch states of a colour pick, as the operation takes them.
     */
    final class TouchState {
        public static final ColorOperation.MoveState move = ColorOperation.MoveState.move;
        public static final ColorOperation.MoveState moveStop = ColorOperation.MoveState.moveStop;

        private TouchState() {
        }
    }
}
