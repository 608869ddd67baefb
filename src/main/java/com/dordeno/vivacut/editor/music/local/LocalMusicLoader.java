/*
 * Scans the device's audio through MediaGroupResult and turns each file into a
 * DBTemplateAudioInfo, keeping the results in a process-wide singleton. loadLocalAudio collects
 * the items with a non-empty path from every group, sorts them with MediaItemComparator, and
 * passes them to convertToAudioInfos, which refills the audioInfos cache. Every return path hands
 * back a new list, so a later scan doesn't change a list a caller already holds.
 */
package com.dordeno.vivacut.editor.music.local;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.explorer.media.MediaItemComparator;
import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalMusicLoader {
    private List<ExtMediaItem> mediaItems = new ArrayList<ExtMediaItem>();
    /**
     * Cache served to calls with rescan false; it is refilled only when a scan finds at least one
     * item.
     */
    private List<DBTemplateAudioInfo> audioInfos = new ArrayList<DBTemplateAudioInfo>();
    private MediaGroupResult explorer;

    private LocalMusicLoader() {
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, without explicit
     * locking.
     */
    private static final class InstanceHolder {
        private static final LocalMusicLoader INSTANCE = new LocalMusicLoader();
    }

    public static LocalMusicLoader getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * With rescan false and a non-empty cache, no MediaStore query is made and a copy of the cache
     * is returned; an empty cache always leads to a fresh scan.
     */
    public List<DBTemplateAudioInfo> loadLocalAudio(Context mContext, boolean rescan) {
        if (!rescan && audioInfos != null && !audioInfos.isEmpty()) {
            return new ArrayList<DBTemplateAudioInfo>(audioInfos);
        }

        if (mediaItems == null) {
            mediaItems = new ArrayList<ExtMediaItem>();
        } else {
            mediaItems.clear();
        }

        explorer = new MediaGroupResult();
        explorer.init(mContext, MEDIA_TYPE.MEDIA_TYPE_FROM_MEDIASTORE, BROWSE_TYPE.AUDIO);

        int groupCount = explorer.getGroupCount();
        List<ExtMediaItem> mediaItemList;

        for (int i = 0; i < groupCount; i++) {
            MediaGroupItem group = explorer.getGroupItem(i);
            if (group != null) {
                mediaItemList = group.mediaItemList;
                for (ExtMediaItem item : mediaItemList) {
                    if (!TextUtils.isEmpty(item.path)) {
                        mediaItems.add(item);
                    }
                }
            }
        }
        // The explorer is released once its items have been copied into mediaItems.
        explorer.unInit();
        MediaItemComparator comparator = new MediaItemComparator(1);
        Collections.sort(mediaItems, comparator);
        return convertToAudioInfos(mediaItems);
    }


    /**
     * Empty input yields a fresh empty list and leaves the cache as it was. index is each song's
     * position after sorting, so three items get "0", "1" and "2"; the categoryId "-1" matches the
     * local category used by LocalSubFragment.
     */
    private List<DBTemplateAudioInfo> convertToAudioInfos(List<ExtMediaItem> mediaItems) {
        if (mediaItems == null || mediaItems.isEmpty()) {
            return new ArrayList<DBTemplateAudioInfo>();
        }
        if (audioInfos == null) {
            audioInfos = new ArrayList<DBTemplateAudioInfo>();
        } else {
            audioInfos.clear();
        }

        int index = 0;
        for (ExtMediaItem mediaItem : mediaItems) {
            DBTemplateAudioInfo audioInfo = new DBTemplateAudioInfo();
            audioInfo.index = String.valueOf(index);
            audioInfo.categoryId = "-1";
            audioInfo.audioUrl = mediaItem.path;
            audioInfo.musicFilePath = mediaItem.path;
            audioInfo.name = mediaItem.displayTitle;
            audioInfo.isDownloaded = true;
            audioInfo.duration = (int) mediaItem.duration;
            audioInfos.add(audioInfo);
            index++;
        }

        return new ArrayList<DBTemplateAudioInfo>(audioInfos);
    }
}
