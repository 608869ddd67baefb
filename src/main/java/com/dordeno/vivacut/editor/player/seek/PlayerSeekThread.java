/*
 * Coalesces seek requests onto one background worker so a burst of positions turns into few real
 * seeks on a weakly held SeekablePlayer. seekTo stores the newest target and queues the shared
 * seekTask only when it is not already waiting; when the task runs, refresh reads the latest
 * target, seeks accurately or plainly, and records it as lastSeekPosition. Seeks do nothing until
 * bindEditor has supplied a player.
 */
package com.dordeno.vivacut.editor.player.seek;

import com.dordeno.xiaoying.common.LogUtils;
import com.dordeno.xiaoying.sdk.editor.seek.SeekablePlayer;

import java.lang.ref.WeakReference;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PlayerSeekThread {
    /**
     * Core size 0 and at most one thread, so seeks run one after another in queue order on a
     * thread created when work arrives.
     */
    private ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue());
    private boolean accurate;
    private volatile int lastSeekPosition = -1;
    private volatile WeakReference<SeekablePlayer> editorRef;
    private volatile int seekPosition = -1;
    private Runnable seekTask = new SeekTask(this);

    public PlayerSeekThread(boolean accurate) {
        this.accurate = accurate;
    }

    public void bindEditor(SeekablePlayer player) {
        if (this.editorRef != null) {
            this.editorRef.clear();
        }
        this.editorRef = new WeakReference<>(player);
    }

    public boolean hasEditor() {
        return (this.editorRef == null || this.editorRef.get() == null) ? false : true;
    }

    final void refresh() {
        if (this.editorRef != null && this.editorRef.get() != null) {
            int i;
            synchronized (this) {
                i = this.seekPosition;
            }
            LogUtils.i("PlayerSeekThread", " Wanna Seek position:" + i);
            SeekablePlayer player;
            // Accurate mode also passes the previous target: after a seek to 400, a request for
            // 700 calls seekAccurately(700, 400); the first seek passes -1.
            if (this.accurate) {
                synchronized (this) {
                    player = this.editorRef.get();
                    if (player != null) {
                        player.seekAccurately(i, this.lastSeekPosition);
                    }
                }
            } else {
                synchronized (this) {
                    player = this.editorRef.get();
                    if (player != null) {
                        long currentTimeMillis = System.currentTimeMillis();
                        LogUtils.e("PlayerSeekThread", "----->Seek start");
                        player.seek(i);
                        LogUtils.e("PlayerSeekThread", " Seek end ----> consume:" + (System.currentTimeMillis() - currentTimeMillis));
                    }
                }
            }
            this.lastSeekPosition = i;
        }
    }

    public void seekTo(int i) {
        // Skips only a repeat of the target already waiting: seekTo(500) twice before the task
        // runs queues it once, while seekTo(600) just changes the target it will read.
        if (i != this.seekPosition || !this.executor.getQueue().contains(this.seekTask)) {
            this.seekPosition = i;
            if (!this.executor.getQueue().contains(this.seekTask)) {
                this.executor.execute(this.seekTask);
            }
        }
    }

    public boolean isRunning() {
        return this.executor.getQueue().contains(this.seekTask);
    }

    /**
     * Removes a waiting seek task; a seek already running still completes.
     */
    public void clear() {
        this.executor.getQueue().clear();
    }
}
