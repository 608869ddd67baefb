package com.dordeno.vivacut.explorer.model;

/**
 * How a browse groups its media: by folder, or by the day they were taken.
 */
public enum GROUP_MEDIA_TYPE {
    GROUP_MEDIA_TYPE_FOLDER,
    GROUP_MEDIA_TYPE_DATE
}
