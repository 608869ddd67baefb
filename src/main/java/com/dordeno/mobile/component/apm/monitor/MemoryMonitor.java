/*
 * Samples the Java heap on its own HandlerThread every 2 seconds while the app is in the
 * foreground and passes each snapshot to the listener. Sampling starts at construction. When the
 * foreground check fails, rescheduling stops and isRunning is cleared, and resume() starts the
 * loop again. isRunning and the pending message are only changed under the instance lock.
 */
package com.dordeno.mobile.component.apm.monitor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dordeno.mobile.component.apm.ApmManager;

public class MemoryMonitor {
    private Handler mHandler;
    private boolean isRunning = false;

    public MemoryMonitor(MemorySampleListener listener) {
        HandlerThread thread = new HandlerThread("QuAPMEngine", 10);
        thread.start();
        mHandler = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case 11:
                        try {
                            Runtime runtime = Runtime.getRuntime();
                            MemorySnapshot snapshot = new MemorySnapshot();
                            // Runtime reports bytes, so each value is divided by 1024 to get kB;
                            // for example 268435456 bytes becomes 262144 kB.
                            snapshot.maxMemory = runtime.maxMemory() / 1024;
                            snapshot.totalMemory = runtime.totalMemory() / 1024;
                            snapshot.freeMemory = runtime.freeMemory() / 1024;
                            listener.onMemorySample(0, snapshot);
                        } catch (Exception e) {
                            // A failed sample is only logged, and the loop still reschedules
                            // below.
                            e.printStackTrace();
                        }
                        synchronized (MemoryMonitor.this) {
                            if (AppForegroundChecker.isForeground(ApmManager.getApplication())) {
                                // Removing pending samples first keeps a single sampling chain in
                                // the queue.
                                mHandler.removeMessages(11);
                                mHandler.sendEmptyMessageDelayed(11, 2000);
                            } else {
                                isRunning = false;
                            }
                        }
                        break;
                }
            }
        };
        // Takes the first sample right away, before resume() is ever called.
        mHandler.sendEmptyMessage(11);
    }

    /**
     * Synchronized with the handler's reschedule block, so a resume cannot slip between the
     * foreground check and the clearing of isRunning.
     */
    public synchronized void resume() {
        if (!isRunning) {
            mHandler.removeMessages(11);
            mHandler.sendEmptyMessage(11);
            isRunning = true;
        }
    }

    interface MemorySampleListener {
        void onMemorySample(int inPage, MemorySnapshot snapshot);
    }
}
