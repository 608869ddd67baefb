/*
 * Events MediaFragment receives from its MediaListAdapter through setCallback: item clicks,
 * selections with trim flag and indexes, and whether data exists.
 */
package com.dordeno.vivacut.gallery.media;

import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;

public interface MediaItemCallback {

    void onItemClick(int position, MediaItemView itemView, ExtMediaItem item);

    void onSelectionChanged(boolean hasData);

    void onItemSelect(ExtMediaItem item, boolean trimRequested, int groupIndex, int subIndex);

}
