package com.dordeno.vivacut.app.util;

import android.os.AsyncTask;
import java.lang.reflect.Method;

/** Makes AsyncTask.execute run tasks on the thread pool instead of one serial thread. */
public class AsyncTaskExecutorPatch {
    public static void install() {
        try {
            Method setDefaultExecutor = AsyncTask.class.getMethod("setDefaultExecutor", java.util.concurrent.Executor.class);
            setDefaultExecutor.invoke(null, AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception ignored) {
        }
    }
}
