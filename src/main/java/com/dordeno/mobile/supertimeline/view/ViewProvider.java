/*
 * Exposes a thumbnail loader and a bitmap cache to whoever holds the provider.
 */
package com.dordeno.mobile.supertimeline.view;

import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;

public interface ViewProvider {
    public ThumbnailManager getThumbnailLoader();
    public BitmapCache getBitmapCache();
}
