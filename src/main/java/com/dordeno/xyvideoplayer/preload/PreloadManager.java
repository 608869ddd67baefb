package com.dordeno.xyvideoplayer.preload;

import com.dordeno.xyvideoplayer.preload.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the videos a screen will play next. This build streams every video directly (see
 * VideoCacheProxy), so nothing is fetched ahead; the list is what a cache would fill.
 */
public class PreloadManager {
    private static final PreloadManager INSTANCE = new PreloadManager();
    private final List<VideoItem> pending = new ArrayList<>();
    private boolean enabled = true;

    public static PreloadManager getInstance() {
        return INSTANCE;
    }

    public void setPreloadEnable(boolean enable) {
        enabled = enable;
        if (!enable) {
            pending.clear();
        }
    }

    public void preload(List<VideoItem> items) {
        pending.clear();
        if (enabled && items != null) {
            pending.addAll(items);
        }
    }
}
