/*
 * Builds the intent that opens GalleryActivity and starts it for a result. Each public entry point
 * fixes a set of options (trim processing, collage mode, selection count, label flag, video specs)
 * and calls startGallery or startGallerySnsIntent. Both of these return early on a null activity.
 * Every path ends in dispatchGalleryIntent, which writes the shared extras and starts the
 * activity. The SNS path first puts its own extras on the intent, then continues with no spec list
 * and an empty source string.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;

import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;

public class GalleryLauncher {

    /**
     * Default gallery launch: show mode 0, trim processing on, no collage, and a count of 0, so no
     * count extra is written. The label flag is on and there is no spec list.
     */
    public static void launchGallery(Activity activity, View anchorAnimView, int requestCode, String from) {
        startGallery(activity, 0, true, false, 0, anchorAnimView, requestCode, true, null, from);
    }

    /**
     * Same options as launchGallery, but the caller's spec list is passed through as the video
     * spec extra.
     */
    public static void launchGalleryWithSpecs(Activity activity, View anchorAnimView, int requestCode,
                                              ArrayList<VideoSpec> specList, String from) {
        startGallery(activity, 0, true, false, 0, anchorAnimView, requestCode, true, specList, from);
    }

    /**
     * The page is forwarded as an int extra; IGalleryServiceImpl turns a null page into -1 before
     * it reaches this method.
     */
    public static void launchGallerySns(Activity activity, View anchorAnimView, int requestCode, String snsType, String snsText, String hashtag, int page, String categoryId) {
        startGallerySnsIntent(activity, 0,
                true, false, 0, anchorAnimView, requestCode, true, snsType, snsText, hashtag, page, categoryId);
    }

    /**
     * Single-item pick: count 1 with the caller's show mode, and trim processing, collage and the
     * label flag all off.
     */
    public static void launchGalleryForRequest(Activity activity, int showMode, View anchorAnimView, int requestCode, String from) {
        startGallery(activity, showMode, false, false, 1, anchorAnimView, requestCode, false, null, from);
    }

    /**
     * Collage pick: count 1 with collage mode on, plus trim processing and the label flag on.
     */
    public static void launchCollageGallery(Activity activity, int showMode, View anchorAnimView, int requestCode, String from) {
        startGallery(activity, showMode, true, true, 1, anchorAnimView, requestCode, true, null, from);
    }

    public static void launchGalleryWithSpec(Activity activity, int showMode, View anchorAnimView, int requestCode,
                                             boolean isCollage, int maxDuration, String from) {
        // The list is sized for exactly one entry. Only maxDuration comes from the caller; the
        // other four VideoSpec arguments are fixed at -1.
        ArrayList<VideoSpec> specList = new ArrayList<>(1);
        specList.add(new VideoSpec(-1, -1, -1, -1, maxDuration));
        startGallery(activity, showMode, true, isCollage, 1, anchorAnimView, requestCode, true, specList, from);
    }

    /**
     * Entry point for callers that need to set every option themselves; with a null activity there
     * is no context to build the intent from, so the call does nothing.
     */
    public static void startGallery(Activity activity, int showMode,
                                    boolean processTrim, boolean isCollageMode, int count, View anchorAnimView,
                                    int distinguishReqCode, boolean needShowLabel, ArrayList<VideoSpec> specList, String from) {

        //上下文空这里做一下兜底
        if (activity == null) {
            return;
        }

        // A fresh GalleryActivity intent is created here, so this path never carries the SNS
        // extras.
        dispatchGalleryIntent(activity, showMode, processTrim,
                isCollageMode, count, anchorAnimView, distinguishReqCode, needShowLabel, specList,
                new Intent(activity, GalleryActivity.class), from);
    }

    /**
     * SNS variant: writes the sns type, text, hashtag, page and category id onto a new intent
     * before the shared extras are added.
     */
    private static void startGallerySnsIntent(Activity activity, int showMode,
                                              boolean processTrim, boolean isCollageMode, int count, View anchorAnimView,
                                              int distinguishReqCode, boolean needShowLabel, String snsType, String snsText, String hashtag,
                                              int page, String categoryId) {
        //上下文空这里做一下兜底
        if (activity == null) {
            return;
        }

        Intent intent = new Intent(activity, GalleryActivity.class);
        intent.putExtra("intent_key_sns_type", snsType);
        intent.putExtra("intent_key_sns_text", snsText);
        intent.putExtra("intent_key_hashtag", hashtag);
        intent.putExtra("intent_key_page", page);
        intent.putExtra("intent_key_categoryid", categoryId);

        // The source string is passed as empty here, and startGalleryIntent adds a null spec list.
        startGalleryIntent(activity, showMode, processTrim, isCollageMode, count,
                anchorAnimView, distinguishReqCode, needShowLabel, intent, "");
    }

    /**
     * Bridge that forwards an already prepared intent to dispatchGalleryIntent with no spec list.
     */
    private static void startGalleryIntent(Activity activity, int showMode,
                                           boolean processTrim, boolean isCollageMode, int count, View anchorAnimView,
                                           int distinguishReqCode, boolean needShowLabel, Intent intent, String from) {


        dispatchGalleryIntent(activity, showMode, processTrim, isCollageMode, count, anchorAnimView,
                distinguishReqCode, needShowLabel, null, intent, from);
    }

    /**
     * Writes every shared option onto the given intent and starts GalleryActivity with
     * distinguishReqCode as the request code. The caller's onActivityResult can then tell one
     * launch from another by that code.
     */
    private static void dispatchGalleryIntent(Activity activity, int showMode,
                                              boolean processTrim, boolean isCollageMode, int count, View anchorAnimView,
                                              int distinguishReqCode, boolean needShowLabel, ArrayList<VideoSpec> specList,
                                              Intent intent, String from) {

        intent.putExtra("intent_key_media_show_mode", showMode);
        // A count of 0 or less leaves the count extra off the intent: launchGallery and the SNS
        // path pass 0, while the request, collage and spec launches pass 1.
        if (count > 0) {
            intent.putExtra("intent_key_media_count", count);
        }
        intent.putExtra("intent_key_process_trim", processTrim);
        intent.putExtra("intent_key_media_for_collage", isCollageMode);
        intent.putExtra("intent_key_media_from", from);
        intent.putExtra("intent_key_media_support_green_screen", needShowLabel);
        intent.putExtra("intent_key_distinguish_requestcode", distinguishReqCode);
        // Pro status is read once, at launch time, and stored in the intent.
        intent.putExtra("intent_key_is_pro_user", IapRouter.isProUser());
        // Several entry points pass a null spec list, in which case the extra is stored as null.
        intent.putParcelableArrayListExtra("intent_key_video_spec_list", specList);


        try {
            //view不为空时带打开动画
            if (anchorAnimView != null) {
                ActivityCompat.startActivityForResult(activity, intent, distinguishReqCode,
                        ActivityOptionsCompat.makeCustomAnimation(activity,
                                (distinguishReqCode == 103) ? R.anim.anim_slide_in_from_top : R.anim.anim_slide_in_from_bottom,
                                R.anim.anim_fade_in).toBundle());
            } else {
                activity.startActivityForResult(intent, distinguishReqCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
