/*
 * Click callback for the body of a media cell. It keeps the item and its group and sub indices
 * from bind time, and on click it passes them, with the clicked View, to
 * MediaListAdapter.onItemClicked, which throttles the click and reports the selection.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

class ItemClickListener implements ViewClickHelper.ClickCallback {
    private final MediaListAdapter adapter;
    private final ExtMediaItem item;
    private final int groupIndex;
    private final int subIndex;
    private final boolean isVideo;

    public ItemClickListener(MediaListAdapter adapter, ExtMediaItem item, int groupIndex, int subIndex, boolean isVideo) {
        this.adapter = adapter;
        this.item = item;
        this.groupIndex = groupIndex;
        this.subIndex = subIndex;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(Object view) {
        adapter.onItemClicked(item, groupIndex, subIndex, isVideo, (View) view);
    }
}
