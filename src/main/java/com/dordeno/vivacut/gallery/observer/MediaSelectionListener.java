package com.dordeno.vivacut.gallery.observer;

import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;

/**
 * What a media page tells the gallery: an item was picked, a photo was opened for preview, or a
 * video was opened for trimming.
 */
public interface MediaSelectionListener {

    void onMediaSelect(MediaMissionModel model, boolean trimRequested);

    void onImageClick(int index, MediaItemView itemView);

    void onVideoClick(String videoPath);
}
