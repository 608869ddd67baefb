/*
 * Declares three constants that TimeLineBeanData stores in its bitMapPoolMode field.
 */
package com.dordeno.mobile.supertimeline.thumbnail.model;

public enum BitMapPoolMode {
    Video,
    Pic,
    Gif
}
