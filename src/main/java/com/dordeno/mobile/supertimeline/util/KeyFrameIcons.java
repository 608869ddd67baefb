/*
 * Maps key frame types to drawable resources and searches lists of key frames for an exact point
 * and type.
 */
package com.dordeno.mobile.supertimeline.util;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;

import java.util.List;

public class KeyFrameIcons {

    /**
     * POSITION, ROTATE, SCALE and TRANSPARENCY each have their own selected and normal icon. Every
     * other type, including UNKNOWN, MASK and ATTRIBUTE, gets the default pair. A null type
     * throws, because a switch on an enum dereferences it.
     */
    public static int getIconRes(KeyFrameType type, boolean selected) {
        switch (type) {
            case POSITION:
                if (selected) {
                    return R.drawable.super_timeline_keyframe_position_slc;
                } else {
                    return R.drawable.super_timeline_keyframe_position_nrm;
                }
            case ROTATE:
                if (selected) {
                    return R.drawable.super_timeline_keyframe_rotate_slc;
                } else {
                    return R.drawable.super_timeline_keyframe_rotate_nrm;
                }
            case SCALE:
                if (selected) {
                    return R.drawable.super_timeline_keyframe_zoom_slc;
                } else {
                    return R.drawable.super_timeline_keyframe_zoom_nrm;
                }
            case TRANSPARENCY:
                if (selected) {
                    return R.drawable.super_timeline_keyframe_transparency_slc;
                } else {
                    return R.drawable.super_timeline_keyframe_transparency_nrm;
                }
            default:
                if (selected) {
                    return R.drawable.super_timeline_keyframe_p;
                } else {
                    return R.drawable.super_timeline_keyframe_n;
                }
        }
    }

    /**
     * Linear scan that compares type and point directly, matching the same frames
     * KeyFrameBean.equals would match. An empty list gives false, and a ROTATE frame at 2000 does
     * not match a query for SCALE at 2000.
     */
    public static boolean containsKeyFrame(List<KeyFrameBean> frames, long point, KeyFrameType keyFrameType) {
        for (KeyFrameBean f : frames) {
            if (f.type == keyFrameType && f.point == point) {
                return true;
            }
        }
        return false;
    }

}
