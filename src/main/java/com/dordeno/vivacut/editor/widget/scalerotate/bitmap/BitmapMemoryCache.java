/*
 * Process-wide bitmap cache bounded by total bytes, which evicts the least recently used bitmaps
 * first. Callers reach the lazily created singleton through getInstance, then call put and
 * getBitmap with a URL. Both methods hash the URL with MD5, so the same URL always maps to the
 * same entry. The low-memory callback empties the cache.
 */
package com.dordeno.vivacut.editor.widget.scalerotate.bitmap;

import android.content.ComponentCallbacks2;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

import com.dordeno.mobile.component.utils.HashUtils;

public class BitmapMemoryCache implements ComponentCallbacks2 {

    private LruCache<String, Bitmap> cache;

    private volatile static BitmapMemoryCache instance = null;

    private BitmapMemoryCache() {
        // The budget is 10 MiB, with sizeOf counting bytes: a 1000x500 ARGB_8888 bitmap counts
        // 4000 row bytes times 500 rows, 2,000,000, so about five such bitmaps fit.
        int maxSize = 10 * 1024 * 1024;
        if (cache == null) {
            cache = new LruCache<String, Bitmap>(maxSize) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return sizeOfBitmap(key, value);
                }

                protected int sizeOfBitmap(String key, Bitmap bitmap) {
                    return bitmap.getRowBytes() * bitmap.getHeight();
                }
            };
        }
    }

    public static BitmapMemoryCache getInstance() {
        // Double-checked locking: the volatile field lets the second check see a fully built
        // instance, and the lock keeps two threads from both constructing one.
        if (instance == null) {
            synchronized (BitmapMemoryCache.class) {
                if (instance == null) {
                    instance = new BitmapMemoryCache();
                }
            }
        }
        return instance;
    }

    public synchronized void put(String url, Bitmap bitmap) {
        if (cache != null) {
            String key = HashUtils.md5(url);
            cache.put(key, bitmap);
        }
    }

    public synchronized Bitmap getBitmap(String url) {
        if (cache != null) {
            String key = HashUtils.md5(url);
            return cache.get(key);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    public void clearMemory() {
        // LruCache.trimToSize exists only from API 17, so devices below that keep their entries.
        if (cache != null && Build.VERSION.SDK_INT >= 17) {
            cache.trimToSize(0);
        }
    }

    @Override
    public void onLowMemory() {
        clearMemory();
    }

    @Override
    public void onTrimMemory(int level) {

    }
}
