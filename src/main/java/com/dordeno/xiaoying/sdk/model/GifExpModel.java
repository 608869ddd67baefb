package com.dordeno.xiaoying.sdk.model;

/** The frame rate and width of a gif export. */
public class GifExpModel {
    public int fps = 10;
    public int width = 320;
}
