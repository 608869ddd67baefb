/*
 * Runnable queued by PlayerSeekThread; each run makes its owner seek once to its newest target.
 */
package com.dordeno.vivacut.editor.player.seek;

class SeekTask implements Runnable {
    private final PlayerSeekThread owner;

    public SeekTask(PlayerSeekThread playerSeekThread) {
        this.owner = playerSeekThread;
    }

    @Override
    public void run() {
        this.owner.refresh();
    }
}
