/*
 * Click callback for a cell's trim entry. It keeps the item, its group and sub indices and the
 * video flag from bind time, and on click forwards them to MediaListAdapter.onTrimClicked, which
 * selects the item with the trim flag set.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;

class TrimClickListener implements ViewClickHelper.ClickCallback {
    private final MediaListAdapter adapter;
    private final ExtMediaItem item;
    private final int groupIndex;
    private final int subIndex;
    private final boolean isVideo;

    public TrimClickListener(MediaListAdapter adapter, ExtMediaItem item, int groupIndex, int subIndex, boolean isVideo) {
        this.adapter = adapter;
        this.item = item;
        this.groupIndex = groupIndex;
        this.subIndex = subIndex;
        this.isVideo = isVideo;
    }

    @Override
    public void onClick(Object view) {
        adapter.onTrimClicked(item, groupIndex, subIndex, isVideo, (View) view);
    }
}
