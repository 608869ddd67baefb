/*
 * Click callback for an image cell's preview button. Besides the item, its indices and the video
 * flag, it keeps the data source and the MediaItemView it was bound to.
 * MediaListAdapter.onPreviewClicked needs the source to turn the group and sub index into a flat
 * item index, and it hands that index and the cell view to the callback.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

class PreviewClickListener implements ViewClickHelper.ClickCallback {
    private final MediaListAdapter adapter;
    private final MediaGroupResult dataSource;
    private final int groupIndex;
    private final int subIndex;
    private final MediaItemView mediaView;
    private final ExtMediaItem item;
    private final boolean isVideo;

    public PreviewClickListener(MediaListAdapter adapter, MediaGroupResult dataSource, int groupIndex, int subIndex, MediaItemView mediaView, ExtMediaItem item, boolean isVideo) {
        this.adapter = adapter;
        this.dataSource = dataSource;
        this.groupIndex = groupIndex;
        this.subIndex = subIndex;
        this.mediaView = mediaView;
        this.item = item;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(Object view) {
        adapter.onPreviewClicked(dataSource, groupIndex, subIndex, mediaView, item, isVideo, (View) view);
    }
}
