package com.dordeno.xiaoying.sdk.editor.group;

/**
 * Which group ids are effect layers of the storyboard (as opposed to the clip and music groups).
 */
public final class EffectGroupUtils {

    private EffectGroupUtils() {
    }

    /**
     * The layers drawn over the clips: text 3, effects 6, stickers 8 and picture in picture 20
     * (music 1 and sound 4 are not drawn).
     */
    public static boolean isEffectGroup(int groupId) {
        return groupId == 3 || groupId == 6 || groupId == 8 || groupId == 20;
    }
}
