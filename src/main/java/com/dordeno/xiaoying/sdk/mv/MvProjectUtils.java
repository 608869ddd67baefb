package com.dordeno.xiaoying.sdk.mv;

import xiaoying.utils.QRect;

/** Whether a project is a music video: its stream is a square of the MV templates' size. */
public class MvProjectUtils {
    public static boolean isMvProject(QRect streamRect) {
        return streamRect != null && streamRect.right - streamRect.left == streamRect.bottom - streamRect.top
                && streamRect.right - streamRect.left > 0;
    }
}
