/*
 * Builds string key-value maps from gallery, green-screen, template and multi-select actions and
 * passes each map to UserBehaviourRouter under a fixed event name. Every method is static and
 * stateless and creates a fresh HashMap per call. Most events go only to onKVEvent; the
 * create-next and template-next reports also send the same map to onKaKaEvent.
 */
package com.dordeno.vivacut.gallery.stats;

import android.text.TextUtils;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;

import java.util.HashMap;

public class GalleryStats {
    /**
     * Sends an empty map rather than null, so the event carries no parameters.
     */
    public static void reportMusicExtractTutorialEnter() {
        UserBehaviourRouter.onKVEvent("VE_Music_Extract_Tutorial_Enter", new HashMap<>());
    }

    /**
     * String.valueOf turns the counts into text, so reportAddNextClick(3, 2, 1) sends clip_amount
     * 3, video_clip_amount 2 and pic_clip_amount 1; nothing checks that the total matches the
     * parts.
     */
    public static void reportAddNextClick(int clipCount, int videoCount, int picCount) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clip_amount", String.valueOf(clipCount));
        hashMap.put("video_clip_amount", String.valueOf(videoCount));
        hashMap.put("pic_clip_amount", String.valueOf(picCount));
        UserBehaviourRouter.onKVEvent("Gallery_Enter_Add_Next", hashMap);
    }

    /**
     * Builds the same three-count map as reportAddNextClick but uses a different event name and
     * sends the same map instance to both onKVEvent and onKaKaEvent.
     */
    public static void reportCreateNextClick(int clipCount, int videoCount, int picCount) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("clip_amount", String.valueOf(clipCount));
        hashMap.put("video_clip_amount", String.valueOf(videoCount));
        hashMap.put("pic_clip_amount", String.valueOf(picCount));
        UserBehaviourRouter.onKVEvent("Gallery_Enter_Create_Next", hashMap);
        UserBehaviourRouter.onKaKaEvent("Gallery_Enter_Create_Next", hashMap);
    }

    public static void reportDirectThumbnailClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Video_Add_Directly_Thumbnail_Click", new HashMap<>());
    }

    public static void reportDirectTrimIconClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Video_Add_Directly_Trim_Icon_Click", new HashMap<>());
    }

    /**
     * The type string is stored as given, including null, since HashMap accepts null values.
     */
    public static void reportClipClick(String type) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("type", type);
        UserBehaviourRouter.onKVEvent("Gallery_Clip_Click", hashMap);
    }

    /**
     * The four green-screen methods build an identical video_name and where map and differ only in
     * the event name, covering click, download start, success and failure.
     */
    public static void reportGreenScreenClick(String videoName, String where) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("video_name", videoName);
        hashMap.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Click", hashMap);
    }

    public static void reportGreenScreenDownloadStart(String videoName, String where) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("video_name", videoName);
        hashMap.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Start", hashMap);
    }

    public static void reportGreenScreenDownloadSuccess(String videoName, String where) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("video_name", videoName);
        hashMap.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Success", hashMap);
    }

    public static void reportGreenScreenDownloadFailed(String videoName, String where) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("video_name", videoName);
        hashMap.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Failed", hashMap);
    }

    public static void reportTabClick(String tab) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("tab", tab);
        UserBehaviourRouter.onKVEvent("Gallery_Tab_Click", hashMap);
    }

    public static void reportAlbumChooseEnterClick(String how) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("how", how);
        UserBehaviourRouter.onKVEvent("Gallery_Album_Choose_Enter_Click", hashMap);
    }

    public static void reportAlbumChooseAlbumClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Album_Choose_Album_Click", new HashMap<>());
    }

    /**
     * The keys here are name and status rather than video_name and where.
     */
    public static void reportGreenScreenAdd(String name, String status) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("status", status);
        UserBehaviourRouter.onKVEvent("VE_GreenScreen_Add", hashMap);
    }

    public static void reportTemplateGalleryNext(boolean full, String status, String from, String fillCount, String todoContent) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("full_or_Not", full ? "full" : "not_Full");
        hashMap.put("status", status);
        hashMap.put("from", from);
        if (!TextUtils.isEmpty(fillCount)) {
            hashMap.put("fill_count", fillCount);
        }
        if (!TextUtils.isEmpty(todoContent)) {
            hashMap.put("VVC_ID", TodoCodeUtils.getStringField(todoContent, "VVC_ID"));
            hashMap.put("template_name", TodoCodeUtils.getStringField(todoContent, "template_name"));
            hashMap.put("template_ID", TodoCodeUtils.getStringField(todoContent, "template_ID"));
            hashMap.put("category", TodoCodeUtils.getStringField(todoContent, "category"));
        }
        UserBehaviourRouter.onKVEvent("VE_Template_Gallery_Next_Click", hashMap);
        UserBehaviourRouter.onKaKaEvent("VE_Template_Gallery_Next_Click", hashMap);
    }

    /**
     * A true choose is recorded as click and a false one as cancel.
     */
    public static void reportMultiSelectClick(boolean choose) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("choose", choose ? "click" : "cancel");
        UserBehaviourRouter.onKVEvent("Gallery_Multi_Select_btn_Click", hashMap);
    }

    /**
     * The counts become text by concatenation with an empty string, so (0, 0) sends video_amount 0
     * and pic_amount 0; unlike the next-click reports, no clip_amount total is sent.
     */
    public static void reportMultiSelectNext(int videoCount, int picCount) {
        HashMap hashMap = new HashMap();
        hashMap.put("video_amount", videoCount + "");
        hashMap.put("pic_amount", picCount + "");
        UserBehaviourRouter.onKVEvent("Gallery_Multi_Select_Next", hashMap);
    }

    /**
     * A null from is replaced by an empty string, so this key never holds a null value.
     */
    public static void reportExit(String from) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("from", from == null ? "" : from);
        UserBehaviourRouter.onKVEvent("Gallery_Exit", hashMap);
    }
}
