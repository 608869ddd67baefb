package com.dordeno.vivacut.explorer.model;

/**
 * Where a browse reads the device's media from.
 */
public enum MEDIA_TYPE {
    MEDIA_TYPE_FROM_MEDIASTORE
}
