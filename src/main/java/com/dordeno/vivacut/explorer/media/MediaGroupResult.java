/*
 * Reads the media store's rows into two parallel lists, one of items and one of folder names, and
 * sorts them newest first. It then fills groups: for every browse except audio, index 0 holds
 * every item, and each distinct folder name gets its own group in the order it is first met.
 * buildGroups replaces those groups with ones made from a single source group, and the index
 * getters read whichever set was built last. Both init and buildGroups clear the list, so only one
 * grouping is held at a time.
 */
package com.dordeno.vivacut.explorer.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.dordeno.vivacut.explorer.model.BROWSE_TYPE;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.GROUP_MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MEDIA_TYPE;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The device's media in groups. init reads the media store into one group of everything (not for
 * audio) followed by one group per folder; buildGroups regroups one group's files by the day they were taken.
 */
public class MediaGroupResult {

    public static final String GROUP_ALL = "All";

    private final List<MediaGroupItem> groups = new ArrayList<>();

    private GROUP_MEDIA_TYPE groupType = GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_FOLDER;

    /**
     * True when index 0 is the group of everything; findGroup uses it to skip that group.
     */
    private boolean hasAllGroup;

    public void init(Context context, MEDIA_TYPE mediaType, BROWSE_TYPE browseType) {
        groups.clear();
        List<ExtMediaItem> items = new ArrayList<>();
        List<String> folders = new ArrayList<>();
        // For PHOTO_AND_VIDEO, videos are read before images. Since the later sort is stable, that
        // order only shows among items with equal dates.
        if (browseType == BROWSE_TYPE.VIDEO || browseType == BROWSE_TYPE.PHOTO_AND_VIDEO) {
            query(context, MediaStore.Video.Media.EXTERNAL_CONTENT_URI, items, folders);
        }
        if (browseType == BROWSE_TYPE.PHOTO || browseType == BROWSE_TYPE.PHOTO_AND_VIDEO) {
            query(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, items, folders);
        }
        if (browseType == BROWSE_TYPE.AUDIO) {
            query(context, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, items, folders);
        }
        // Sorting must happen before grouping, so every group, and the everything group, lists its
        // files newest first.
        sortByDate(items, folders);
        MediaGroupItem all = new MediaGroupItem();
        all.strGroupDisplayName = GROUP_ALL;
        // Audio (the local music list) is read folder by folder, so each file is in one group.
        hasAllGroup = browseType != BROWSE_TYPE.AUDIO;
        if (hasAllGroup) {
            groups.add(all);
        }
        // items.get(i) and folders.get(i) describe the same row, because query and sortByDate
        // always add or move them as a pair.
        for (int i = 0; i < items.size(); i++) {
            all.add(items.get(i));
            MediaGroupItem folder = findGroup(folders.get(i));
            if (folder == null) {
                folder = new MediaGroupItem();
                folder.strGroupDisplayName = folders.get(i);
                groups.add(folder);
            }
            folder.add(items.get(i));
        }
    }

    private void query(Context context, Uri uri, List<ExtMediaItem> items, List<String> folders) {
        // A null projection asks for all columns. A null cursor leaves both lists untouched, so
        // that kind of media simply adds nothing.
        Cursor cursor = context.getContentResolver().query(uri, null, null, null, null);
        if (cursor == null) {
            return;
        }
        try {
            // getColumnIndex gives -1 for a column the table lacks. Such a field then falls back
            // to null or 0 below instead of failing.
            int data = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
            int title = cursor.getColumnIndex(MediaStore.MediaColumns.TITLE);
            int duration = cursor.getColumnIndex(MediaStore.MediaColumns.DURATION);
            int date = cursor.getColumnIndex(MediaStore.MediaColumns.DATE_TAKEN);
            int bucket = cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
            while (cursor.moveToNext()) {
                String path = data < 0 ? null : cursor.getString(data);
                // Rows without a path are skipped before anything is added, which keeps the two
                // lists the same length.
                if (TextUtils.isEmpty(path)) {
                    continue;
                }
                ExtMediaItem item = new ExtMediaItem();
                item.path = path;
                item.displayTitle = title < 0 ? null : cursor.getString(title);
                item.duration = duration < 0 ? 0 : cursor.getLong(duration);
                item.date = date < 0 ? 0 : cursor.getLong(date);
                items.add(item);
                String folder = bucket < 0 ? null : cursor.getString(bucket);
                // Files with no folder name are stored under "", so they all share one group with
                // an empty name.
                folders.add(folder == null ? "" : folder);
            }
        } finally {
            cursor.close();
        }
    }

    /**
     * Newest first; items and their folder names move together.
     */
    private static void sortByDate(List<ExtMediaItem> items, List<String> folders) {
        // Indices are sorted instead of the items themselves, so each item keeps its folder name.
        // Collections.sort is stable, so equal dates keep their query order.
        List<Integer> order = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            order.add(i);
        }
        Collections.sort(order, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                // b is compared before a to give a descending order. For example, dates 10, 30, 20
                // at indices 0, 1, 2 give the order 1, 2, 0.
                return Long.compare(items.get(b).date, items.get(a).date);
            }
        });
        List<ExtMediaItem> sortedItems = new ArrayList<>();
        List<String> sortedFolders = new ArrayList<>();
        for (int index : order) {
            sortedItems.add(items.get(index));
            sortedFolders.add(folders.get(index));
        }
        items.clear();
        items.addAll(sortedItems);
        folders.clear();
        folders.addAll(sortedFolders);
    }

    private MediaGroupItem findGroup(String name) {
        // Starting past index 0 when the everything group exists means a folder actually named
        // "All" gets its own group instead of joining that one.
        for (int i = hasAllGroup ? 1 : 0; i < groups.size(); i++) {
            if (TextUtils.equals(groups.get(i).strGroupDisplayName, name)) {
                return groups.get(i);
            }
        }
        return null;
    }

    public void setGroupType(GROUP_MEDIA_TYPE groupType) {
        this.groupType = groupType;
    }

    /**
     * Regroups the files of source of the given kind (1 images, 2 videos, 0 all): by the day they
     * were taken, or as one group.
     */
    public void buildGroups(Context context, MediaGroupItem source, int mediaKind) {
        groups.clear();
        // The formatter uses the default time zone. An item with date 0, such as one whose table
        // has no DATE_TAKEN column, falls on the epoch's day in that zone.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (ExtMediaItem item : source.mediaItemList) {
            int fileType = FileTypeUtils.getFileType(item.path);
            // mediaKind 0, or any value other than 1 or 2, filters nothing, so audio and unknown
            // files pass too.
            if ((mediaKind == 1 && !FileTypeUtils.isImageFile(fileType))
                    || (mediaKind == 2 && !FileTypeUtils.isVideoType(fileType))) {
                continue;
            }
            String name = groupType == GROUP_MEDIA_TYPE.GROUP_MEDIA_TYPE_DATE
                    ? format.format(new Date(item.date)) : source.strGroupDisplayName;
            // Only the last group is compared, so items merge only when they are adjacent. A
            // source built by init is newest first, which keeps each day together. In folder mode
            // every item gets the source's name, so the result is a single group.
            MediaGroupItem group = groups.isEmpty() ? null : groups.get(groups.size() - 1);
            if (group == null || !TextUtils.equals(group.strGroupDisplayName, name)) {
                group = new MediaGroupItem();
                group.strGroupDisplayName = name;
                groups.add(group);
            }
            group.add(item);
        }
    }

    /**
     * The group of everything, or null before init.
     */
    public MediaGroupItem getCurrentGroup() {
        return groups.isEmpty() ? null : groups.get(0);
    }

    public List<MediaGroupItem> getGroupItems() {
        return groups;
    }

    public int getGroupCount() {
        return groups.size();
    }

    public MediaGroupItem getGroupItem(int index) {
        // An index out of range gives null, and the two getters below turn that into 0 children or
        // a null item.
        return index >= 0 && index < groups.size() ? groups.get(index) : null;
    }

    public int getGroupChildCount(int groupIndex) {
        MediaGroupItem group = getGroupItem(groupIndex);
        return group == null ? 0 : group.mediaItemList.size();
    }

    public ExtMediaItem getMediaItem(int groupIndex, int subIndex) {
        MediaGroupItem group = getGroupItem(groupIndex);
        if (group == null || subIndex < 0 || subIndex >= group.mediaItemList.size()) {
            return null;
        }
        return group.mediaItemList.get(subIndex);
    }

    /**
     * The position of a file counted across all groups in order.
     */
    public int getItemIndex(int groupIndex, int subIndex) {
        // Group sizes before groupIndex are added to subIndex, with the everything group counted
        // when present. For example, sizes 5 and 3 with groupIndex 2 and subIndex 1 give 1 + 5 + 3
        // = 9.
        int index = subIndex;
        for (int i = 0; i < groupIndex && i < groups.size(); i++) {
            index += groups.get(i).mediaItemList.size();
        }
        return index;
    }

    public void unInit() {
        groups.clear();
    }
}
