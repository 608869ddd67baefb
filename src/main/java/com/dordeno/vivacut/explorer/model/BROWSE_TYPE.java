package com.dordeno.vivacut.explorer.model;

/**
 * Which of the device's media a browse lists.
 */
public enum BROWSE_TYPE {
    PHOTO,
    VIDEO,
    PHOTO_AND_VIDEO,
    AUDIO
}
