/*
 * Builds string maps of event parameters and hands them, under fixed event names, to
 * UserBehaviourRouter. Every method is static and keeps no state. Most send only through
 * onKVEvent, while the create-next and template-next events also send the same map through
 * onKaKaEvent. Counts and flags are converted to strings first, and parameter-free events send an
 * empty map rather than null.
 */
package com.dordeno.vivacut.gallery.analytics;

import android.text.TextUtils;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;

import java.util.HashMap;

public class GalleryEventTracker {

    public static void trackMusicExtractTutorialEnter() {
        UserBehaviourRouter.onKVEvent("VE_Music_Extract_Tutorial_Enter", new HashMap<>());
    }

    /**
     * The counts are sent as given, with nothing checking that clipCnt equals videoCnt plus
     * picCnt. For example, 3, 2, 1 becomes clip_amount "3", video_clip_amount "2", pic_clip_amount
     * "1".
     */
    public static void trackAddNextClick(int clipCnt, int videoCnt, int picCnt) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clip_amount", String.valueOf(clipCnt));
        map.put("video_clip_amount", String.valueOf(videoCnt));
        map.put("pic_clip_amount", String.valueOf(picCnt));

        UserBehaviourRouter.onKVEvent("Gallery_Enter_Add_Next", map);
    }

    /**
     * Uses the same keys as trackAddNextClick, but sends one identical map to both the KV and KaKa
     * channels.
     */
    public static void trackCreateNextClick(int clipCnt, int videoCnt, int picCnt) {
        HashMap<String, String> map = new HashMap<>();
        map.put("clip_amount", String.valueOf(clipCnt));
        map.put("video_clip_amount", String.valueOf(videoCnt));
        map.put("pic_clip_amount", String.valueOf(picCnt));

        UserBehaviourRouter.onKVEvent("Gallery_Enter_Create_Next", map);
        UserBehaviourRouter.onKaKaEvent("Gallery_Enter_Create_Next", map);
    }

    public static void trackDirectThumbnailClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Video_Add_Directly_Thumbnail_Click", new HashMap<>());
    }

    public static void trackDirectTrimIconClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Video_Add_Directly_Trim_Icon_Click", new HashMap<>());
    }

    /**
     * entrance is stored under the key type unchecked, so a null value is sent as null.
     */
    public static void trackClipClick(String entrance) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", entrance);
        UserBehaviourRouter.onKVEvent("Gallery_Clip_Click", map);
    }

    /**
     * This click event and the three download events share the same two keys, video_name and
     * where.
     */
    public static void trackGreenScreenClick(String name, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", name);
        map.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Click", map);
    }

    /**
     * Start, success and failure reuse the click event's keys and differ only in the event name.
     */
    public static void trackGreenScreenDownloadStart(String name, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", name);
        map.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Start", map);
    }

    public static void trackGreenScreenDownloadSuccess(String name, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", name);
        map.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Success", map);
    }

    public static void trackGreenScreenDownloadFailed(String name, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("video_name", name);
        map.put("where", where);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Download_Failed", map);
    }

    /**
     * from is stored under the key tab, not from.
     */
    public static void trackTabClick(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tab", from);
        UserBehaviourRouter.onKVEvent("Gallery_Tab_Click", map);
    }

    /**
     * from is stored under the key how.
     */
    public static void trackAlbumChooseEnterClick(String from) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", from);
        UserBehaviourRouter.onKVEvent("Gallery_Album_Choose_Enter_Click", map);
    }

    public static void trackAlbumChooseAlbumClick() {
        UserBehaviourRouter.onKVEvent("Gallery_Album_Choose_Album_Click", new HashMap<>());
    }

    /**
     * name and status are sent unchanged, with no empty check.
     */
    public static void trackGreenScreenAdd(String name,String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name",name);
        map.put("status", status);
        UserBehaviourRouter.onKVEvent("VE_GreenScreen_Add", map);
    }

    public static void trackTemplateGalleryNextClick(boolean isFullGroup, String status,
                                                     String from, String fillCount, String jsonInfo) {
        HashMap<String, String> map = new HashMap<>();
        // true becomes "full" and false becomes "not_Full".
        map.put("full_or_Not", isFullGroup ? "full" : "not_Full");
        map.put("status", status);
        map.put("from", from);
        // An empty or null fillCount leaves the key out instead of sending an empty value.
        if (!TextUtils.isEmpty(fillCount)) {
            map.put("fill_count", fillCount);
        }
        // The four template fields are read from the jsonInfo string by key and are added only
        // when jsonInfo is non-empty; otherwise they are missing from the map altogether.
        if (!TextUtils.isEmpty(jsonInfo)) {
            map.put("VVC_ID", TodoCodeUtils.getStringField(jsonInfo,"VVC_ID"));
            map.put("template_name", TodoCodeUtils.getStringField(jsonInfo,"template_name"));
            map.put("template_ID", TodoCodeUtils.getStringField(jsonInfo,"template_ID"));
            map.put("category", TodoCodeUtils.getStringField(jsonInfo,"category"));
        }
        UserBehaviourRouter.onKVEvent("VE_Template_Gallery_Next_Click", map);
        // Only this method and trackCreateNextClick also report through onKaKaEvent.
        UserBehaviourRouter.onKaKaEvent("VE_Template_Gallery_Next_Click", map);
    }

    public static void trackMultiSelectClick(boolean isChosen) {
        HashMap<String, String> map = new HashMap<>();
        // true maps to "click" and false to "cancel".
        map.put("choose", isChosen ? "click" : "cancel");
        UserBehaviourRouter.onKVEvent("Gallery_Multi_Select_btn_Click", map);
    }

    public static void trackMultiSelectNext(int videoCnt, int picCnt) {
        HashMap<String, String> map = new HashMap<>();
        // Concatenating with an empty string gives the same decimal text as String.valueOf.
        map.put("video_amount", videoCnt + "");
        map.put("pic_amount", picCnt + "");
        UserBehaviourRouter.onKVEvent("Gallery_Multi_Select_Next", map);
    }

    public static void trackExit(String from) {
        HashMap<String, String> map = new HashMap<>();
        // A null from becomes an empty string here, whereas the other methods pass null values
        // into the map as given.
        map.put("from", from == null ? "" : from);
        UserBehaviourRouter.onKVEvent("Gallery_Exit", map);
    }

    /**
     * The three overlay events share one four-key layout: from, how, overlay_ID and type.
     */
    public static void trackOverlayOnlineDownload(String from, String how, String overlayId, String pType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("how", how);
        map.put("overlay_ID", overlayId);
        map.put("type", pType);
        UserBehaviourRouter.onKVEvent("Overlay_Online_Download", map);
    }

    public static void trackOverlayDownloadedClick(String from, String how, String overlayId, String pType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("how", how);
        map.put("overlay_ID", overlayId);
        map.put("type", pType);
        UserBehaviourRouter.onKVEvent("Overlay_Online_Dwonloaded_Click", map);
    }

    public static void trackOverlayOnlineShow(String from, String how, String overlayId, String pType) {
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("how", how);
        map.put("overlay_ID", overlayId);
        map.put("type", pType);
        UserBehaviourRouter.onKVEvent("Overlay_Online_Show", map);
    }
}
