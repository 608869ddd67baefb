/*
 * Converts between the router's VideoSpec and the editor cache's VideoSpec. Each direction copies
 * the crop edges, scale and variant. The length comes from currentLength when it is given and from
 * the source spec otherwise.
 */
package com.dordeno.vivacut.editor.crop;

import com.dordeno.xiaoying.sdk.editor.cache.VideoSpec;

public final class VideoSpecConverter {
    /**
     * A null spec yields null. For example, a spec with length 5000 and currentLength 3000
     * converts to length 3000, while a null currentLength keeps 5000.
     */
    public static final VideoSpec toEditorSpec(com.dordeno.vivacut.router.editor.mode.VideoSpec videoSpec, Integer currentLength) {
        VideoSpec result = null;
        if (videoSpec != null) {
            result = new VideoSpec(videoSpec.left, videoSpec.top, videoSpec.right, videoSpec.bottom,
                    currentLength != null ? currentLength : videoSpec.length);

            result.scale = videoSpec.scale;
            result.variant = videoSpec.variant;
        }
        return result;
    }

    /**
     * Mirror of toEditorSpec with the same null and length rules.
     */
    public static final com.dordeno.vivacut.router.editor.mode.VideoSpec toRouterSpec(VideoSpec videoSpec, Integer currentLength) {
        com.dordeno.vivacut.router.editor.mode.VideoSpec result = null;
        if (videoSpec != null) {
            result = new com.dordeno.vivacut.router.editor.mode.VideoSpec(videoSpec.left, videoSpec.top, videoSpec.right, videoSpec.bottom,
                    currentLength != null ? currentLength : videoSpec.length);

            result.scale = videoSpec.scale;
            result.variant = videoSpec.variant;
        }
        return result;
    }
}
