/*
 * Starts the crop screen by its route path and returns at once. The file path, video spec, range,
 * collage flag and trim origin go along as extras. The result arrives later in the calling
 * activity's onActivityResult.
 */
package com.dordeno.vivacut.router.crop;

import android.app.Activity;

import com.dordeno.vivacut.router.RouteNavigator;
import com.dordeno.vivacut.router.editor.mode.VideoRange;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

/**
 * Opens the crop screen for a file; it returns the cropped media under
 * "intent_result_key_crop_media" (and "intent_back_key_video_model") to requestCode.
 */
public class RouterHelper {

    public static void launchCrop(Activity activity, String filePath, int requestCode, VideoSpec videoSpec,
                                  VideoRange videoRange, boolean forCollage, String trimFrom) {
        // The application context only builds the route; the result still reaches activity through
        // navigateForResult.
        RouteNavigator.forPath(activity.getApplication(), "/VideoEdit/VideoCrop")
                .withString("intent_key_video_file_path", filePath)
                .withString("intent_key_video_trim_from", trimFrom)
                .withParcelable("intent_key_video_spec", videoSpec)
                .withParcelable("intent_key_video_range", videoRange)
                .withBoolean("intent_key_video_for_collage", forCollage)
                .navigateForResult(activity, requestCode);
    }
}
