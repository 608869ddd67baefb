/*
 * Keeps a size-bounded pool of mutable bitmaps of one config so they can be reused instead of
 * allocated. put checks each bitmap, adds it to the tail of a deque of soft references, adds its
 * byte size to a running total, then trims from the tail and recycles what it removes until the
 * total fits maxSize. getBitmap tries only the head entry and allocates a new bitmap when that
 * entry doesn't match. put, takeFromPool and trimToSize synchronize on the pool instance, so the
 * deque and the total change together.
 */
package com.dordeno.vivacut.editor.bitmappool;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import java.lang.ref.SoftReference;
import java.util.Deque;
import java.util.LinkedList;

public class BitmapPool {

    private static final String TAG = BitmapPool.class.getSimpleName();
    private static final Bitmap.Config defaultConfig = Bitmap.Config.ARGB_8888;
    /**
     * put appends entries at the tail, reuse looks only at the head, and eviction removes from the
     * tail. Soft references let the garbage collector clear an entry under memory pressure, which
     * leaves a null referent in the deque.
     */
    private Deque<SoftReference<Bitmap>> pool = new LinkedList<>();
    private long maxSize;
    /**
     * Running total of getBitmapSize over pooled bitmaps. put raises it, and takeFromPool and
     * trimToSize lower it; trimToSize resets it to 0 when it meets a cleared entry whose size can
     * no longer be read.
     */
    private long currentSize;
    private Bitmap.Config config;

    public BitmapPool(long maxSize, Bitmap.Config config) {
        this.maxSize = maxSize;
        // A null config falls back to ARGB_8888, so this.config is never null and canReuse can
        // call equals on it.
        this.config = config == null ? defaultConfig : config;
    }

    public synchronized void put(Bitmap bitmap) {
        // Throws rather than ignoring the call, so callers must never pass null or recycled
        // bitmaps.
        if (bitmap == null || bitmap.isRecycled()) {
            throw new NullPointerException("Bitmap must not be null or recycled -> " + (bitmap != null ? bitmap.isRecycled() : "null"));
        }

        if (!canReuse(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig())) {
            Log.v(TAG, "Reject bitmap from pool, config : " + bitmap.getConfig()
                    + ", is isRecycled: " + bitmap.isRecycled());
            return;
        }

        // Only mutable bitmaps are kept because getBitmap calls eraseColor, which needs a mutable
        // bitmap. A bitmap larger than maxSize on its own would be evicted at once.
        if (!bitmap.isMutable() || getBitmapSize(bitmap) > maxSize) {
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Reject bitmap from pool, bitmap size: " + bitmap.getAllocationByteCount() + ", is mutable: "
                        + bitmap.isMutable());
            }
            return;
        }

        // LinkedList.offer appends and returns true, so the size is added and the tail is then
        // trimmed. With maxSize 1,000,000 and 600,000 already pooled, a 480,000-byte bitmap raises
        // the total to 1,080,000, and that same newest entry is polled and recycled.
        if (pool.offer(new SoftReference<>(bitmap))) {
            final int size = getBitmapSize(bitmap);
            currentSize += size;
            if (Log.isLoggable(TAG, Log.VERBOSE)) {
                Log.v(TAG, "Put bitmap in pool= " + bitmap);
            }
            evict();
        }
    }

    /**
     * The head-entry branch returns true only when config is the pool's own config object, which
     * the final equals check also accepts. So the outcome depends only on whether config equals
     * the pool config, and a null config is rejected.
     */
    private boolean canReuse(int width, int height, Bitmap.Config config) {
        final SoftReference<Bitmap> first = pool.peekFirst();
        if (first != null) {
            final Bitmap bitmap = first.get();
            if (bitmap != null && !bitmap.isRecycled()) {
                if (bitmap.getWidth() == width && bitmap.getHeight() == height && config == this.config) {
                    return true;
                }
            }
        }

        return this.config.equals(config);
    }

    private void evict() {
        trimToSize(maxSize);
    }

    /**
     * Removes entries newest first, recycling each, until the total is at most size; clearMemory
     * passes 0 to empty the pool. A cleared soft reference means the total can't be corrected, so
     * it is set to 0 and trimming stops, which can leave older entries in the deque.
     */
    private synchronized void trimToSize(long size) {
        while (currentSize > size) {
            final SoftReference<Bitmap> last = pool.pollLast();
            if (last == null) {
                return;
            }

            final Bitmap bitmap = last.get();
            if (bitmap == null) {
                if (Log.isLoggable(TAG, Log.WARN)) {
                    Log.w(TAG, "Size mismatch, resetting");
                }
                currentSize = 0;
                return;
            }

            currentSize -= getBitmapSize(bitmap);
            if (Log.isLoggable(TAG, Log.DEBUG)) {
                Log.d(TAG, "Evicting bitmap=" + bitmap);
            }
            bitmap.recycle();
        }
    }

    public void clearMemory() {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, "clearMemory");
        }
        trimToSize(0);
    }

    /**
     * Reuse succeeds only for the entry at the head of the deque. A reused bitmap is erased to
     * transparent so its old pixels don't show through.
     */
    public Bitmap getBitmap(int width, int height, Bitmap.Config config) {
        Bitmap result = takeFromPool(width, height, config);
        if (result != null) {
            result.eraseColor(Color.TRANSPARENT);
        } else {
            result = createBitmap(width, height, config);
        }
        return result;
    }

    private static Bitmap createBitmap(int width, int height, Bitmap.Config config) {
        return Bitmap.createBitmap(width, height, (config != null) ? config : defaultConfig);
    }

    /**
     * Looks only at the head entry. A cleared reference is dropped from the deque, and a bitmap
     * with exactly the requested width, height and the pool config is removed and its size
     * subtracted. Every other case returns null.
     */
    private synchronized Bitmap takeFromPool(int width, int height, Bitmap.Config config) {
        final SoftReference<Bitmap> first = pool.peekFirst();
        if (first != null) {
            final Bitmap bitmap = first.get();
            if (bitmap == null) {
                pool.remove(first);
            } else if (bitmap.getWidth() == width && bitmap.getHeight() == height
                    && canReuse(width, height, config)) {
                if (pool.remove(first)) {
                    currentSize -= getBitmapSize(bitmap);
                    return bitmap;
                }
            }
        }
        return null;
    }

    /**
     * From KitKat on, the real allocation size is used, which can exceed the pixel data of a
     * reconfigured bitmap. Before that, height times row bytes is used, e.g. 100x50 ARGB_8888
     * gives 50 x 400 = 20,000 bytes. Recycled bitmaps throw instead of returning a size.
     */
    public static int getBitmapSize(Bitmap value) {
        if (value.isRecycled()) {
            throw new IllegalStateException("Cannot obtain size for recycled Bitmap: " + value
                    + "[" + value.getWidth() + "x" + value.getHeight() + "] " + value.getConfig());
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                return value.getAllocationByteCount();
            } catch (NullPointerException ignored) {
            }
        }

        return value.getHeight() * value.getRowBytes();
    }
}
