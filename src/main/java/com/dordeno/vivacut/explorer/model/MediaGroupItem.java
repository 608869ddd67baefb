package com.dordeno.vivacut.explorer.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A group of media files (a folder, or a day) under its display name, in list order and by path.
 */
public class MediaGroupItem {

    public String strGroupDisplayName;

    public ArrayList<ExtMediaItem> mediaItemList = new ArrayList<>();

    public HashMap<String, ExtMediaItem> mediaItemMap = new HashMap<>();

    public void add(ExtMediaItem item) {
        mediaItemList.add(item);
        mediaItemMap.put(item.path, item);
    }
}
