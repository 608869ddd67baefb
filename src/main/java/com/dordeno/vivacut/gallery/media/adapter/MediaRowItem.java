package com.dordeno.vivacut.gallery.media.adapter;

/**
 * One list row. Header rows leave startIndex at 0.
 */
public class MediaRowItem {
    public int groupIndex;
    //项目的种类 [0 都是独占一行的标题; 1 一张图片; 2 两张图片; 3 三张图片]
    public int rowKind;
    //该行第一项在组中的 index
    public int startIndex;

}
