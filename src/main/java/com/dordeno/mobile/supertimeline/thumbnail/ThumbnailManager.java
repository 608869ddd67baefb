package com.dordeno.mobile.supertimeline.thumbnail;

import android.graphics.Bitmap;

import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Hands the timeline views their thumbnails from the bitmap source and runs the loading tasks
 * (highest level first, see PriorityTask) on one background thread.
 */
public class ThumbnailManager {

    public interface BitmapSource {
        Bitmap getBitmap(TimeLineBeanData data, long time);

        long getFrameTime(TimeLineBeanData data, long time);

        Bitmap getPlaceholder(int index);

        Bitmap getDefaultBitmap();
    }

    public interface ThumbnailListener {
        long getTotalTime();

        TimeLineBeanData getTimeLineBeanData();

        void onThumbnailUpdated();

        boolean isReversed();
    }

    /**
     * A task that belongs to a group, so that TaskQueue can drop a whole group at once.
     */
    public interface KeyedTask {
        String getGroupKey();
    }

    private final BitmapSource source;
    private final CopyOnWriteArrayList<ThumbnailListener> listeners = new CopyOnWriteArrayList<>();
    @SuppressWarnings("unchecked")
    private final ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            (BlockingQueue<Runnable>) (BlockingQueue<?>) new TaskQueue());

    public ThumbnailManager(BitmapSource source) {
        this.source = source;
    }

    public void addListener(ThumbnailListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ThumbnailListener listener) {
        listeners.remove(listener);
    }

    public void unregister(ThumbnailListener listener) {
        removeListener(listener);
    }

    public void addTask(PriorityTask task) {
        if (!executor.isShutdown()) {
            executor.execute(task);
        }
    }

    public Bitmap getBitmap(ThumbnailListener listener, long time) {
        return getThumbnail(listener, time, true);
    }

    /**
     * A reversed clip shows its frames from the end; exact asks for the frame at the time itself
     * instead of the source's nearest frame time.
     */
    public Bitmap getThumbnail(ThumbnailListener listener, long time, boolean exact) {
        TimeLineBeanData data = listener.getTimeLineBeanData();
        long t = listener.isReversed() ? Math.max(0, listener.getTotalTime() - time) : time;
        if (!exact) {
            t = source.getFrameTime(data, t);
        }
        return source.getBitmap(data, t);
    }

    public Bitmap getDefaultThumbnail() {
        return source.getDefaultBitmap();
    }

    public void notifyThumbnailUpdated() {
        for (ThumbnailListener listener : listeners) {
            listener.onThumbnailUpdated();
        }
    }

    public void release() {
        executor.shutdownNow();
        listeners.clear();
    }
}
