package com.dordeno.mobile.supertimeline.callback2;

import android.graphics.Bitmap;

import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;

/**
 * Supplies thumbnail bitmaps. getThumbnailTime gives the frame time that belongs to the bitmap
 * returned for a requested time. getBlankThumbnail is the placeholder image.
 */
public interface ThumbnailProvider {
    /**
     * 获取缩略图
     *
     * @param bean 剪辑
     * @param ms   需要的帧时间
     * @return 缩略图
     */
    Bitmap getThumbnail(TimeLineBeanData bean, long ms);

    /**
     * 获取缩略图对应的时间
     *
     * @param bean 剪辑
     * @param ms   需要的帧时间
     * @return 缩略图的时间
     */
    long getThumbnailTime(TimeLineBeanData bean, long ms);

    /**
     * 获取缩略图
     *
     * @param index 索引
     * @return 缩略图
     */
    Bitmap getThumbnailAt(int index);

    /**
     * 获取空白占位的缩略图
     */
    Bitmap getBlankThumbnail();
}
