/*
 * Process-wide singleton holding the gallery style and the media selection callback.
 * setGalleryMode replaces both together; until it is called, the style is DEFAULT_STYLE and the
 * callback is null.
 */
package com.dordeno.vivacut.gallery;

import com.dordeno.vivacut.gallery.model.GSzie;
import com.dordeno.vivacut.gallery.utils.MediaFileUtils;

/**
 * 相册管理器
 *
 */
public class GalleryManager {
    private static GalleryManager instance;
    private GSzie galleryStyle = MediaFileUtils.DEFAULT_STYLE;
    private MediaSelectionCallback callback;

    private GalleryManager() {
    }

    public static GalleryManager getInstance() {
        if (instance == null) {
            instance = new GalleryManager();
        }
        return instance;
    }

    public GSzie getGalleryStyle() {
        return galleryStyle;
    }

    public MediaSelectionCallback getCallback() {
        return callback;
    }

    public void setGalleryMode(boolean isNewStyle, MediaSelectionCallback callback) {
        // A true isNewStyle picks NEW_STYLE, otherwise DEFAULT_STYLE; passing a null callback
        // clears the stored one.
        this.galleryStyle = isNewStyle ? MediaFileUtils.NEW_STYLE : MediaFileUtils.DEFAULT_STYLE;
        this.callback = callback;
    }
}
