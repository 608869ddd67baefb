package com.dordeno.vivacut.explorer.media;

import com.dordeno.vivacut.explorer.model.ExtMediaItem;

import java.util.Comparator;

/**
 * Orders media items: mode 1 by the time they were taken, newest first; otherwise by title.
 */
public class MediaItemComparator implements Comparator<ExtMediaItem> {
    private final int mode;

    public MediaItemComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(ExtMediaItem a, ExtMediaItem b) {
        if (mode == 1) {
            return Long.compare(b.date, a.date);
        }
        String ta = a.displayTitle == null ? "" : a.displayTitle;
        String tb = b.displayTitle == null ? "" : b.displayTitle;
        return ta.compareToIgnoreCase(tb);
    }
}
