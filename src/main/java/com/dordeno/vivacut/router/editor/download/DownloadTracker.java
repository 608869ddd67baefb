/*
 * Sends analytics for template browsing and template downloads: each reporter puts its arguments
 * into a fresh string map under fixed keys and passes it to UserBehaviourRouter.onKVEvent, and
 * some also to onKaKaEvent. Download timing rests on one static startTime shared by every caller.
 * startTimer stamps the current epoch milliseconds, and each of the three download reporters reads
 * and clears that stamp through stopTimer. So startTimer has to run before a download begins;
 * overlapping downloads share one stamp, and a second report without a fresh start measures from
 * zero.
 */
package com.dordeno.vivacut.router.editor.download;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

public final class DownloadTracker {
    /**
     * Epoch milliseconds from the last startTimer, or 0 before any start and after each stopTimer.
     */
    private static long startTime;
    public static final Companion instance;

    public static final void setStartTime(long startTime) {
        DownloadTracker.startTime = startTime;
    }

    public static final long getStartTime() {
        return startTime;
    }

    static {
        // The Companion is built once at class load; its constructor is private, so this is the
        // only instance the shown code creates.
        Companion companion;
        companion = new Companion();
        instance = companion;
    }

    public static final class Companion {
        private Companion() {

        }

        /**
         * Calling this again before a report overwrites the stamp, so only the latest start is
         * measured.
         */
        public final void startTimer() {
            DownloadTracker.setStartTime(System.currentTimeMillis());
        }

        /** Returns the time elapsed since {@link #startTimer()} and resets the start time. */
        public final long stopTimer() {
            // With a start of 1000 and a current time of 3500, this returns 2500; if startTime is
            // 0, the result is the whole current epoch value.
            long elapsed = ((System.currentTimeMillis() - DownloadTracker.getStartTime()));
            // The clear means a later report without a new startTimer does not reuse this
            // download's start.
            DownloadTracker.setStartTime(0L);
            return elapsed;
        }

        /**
         * The map's values are the arguments as given and may be null; the success event alone
         * among the download reports also goes to onKaKaEvent.
         */
        public final void reportDownloadSuccess(String templateId, String userName,
                                                String vvcId, String projectId, String category,
                                                String size) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("size", size);
            // stopTimer runs while the map is built, so this report consumes the timer and ends
            // the measured span here.
            hashMap.put("cost_time ", String.valueOf(stopTimer()));
            hashMap.put("VVC_ID", vvcId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("VE_Template_Download_Success", hashMap);
            UserBehaviourRouter.onKaKaEvent("VE_Template_Download_Success", hashMap);
        }

        /**
         * Sends the same keys as a success report, but only to onKVEvent; it also consumes the
         * timer.
         */
        public final void reportDownloadCancel(String templateId, String userName,
                                               String vvcId, String projectId, String category,
                                               String size) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("size", size);
            hashMap.put("cost_time ", String.valueOf(stopTimer()));
            hashMap.put("VVC_ID", vvcId);
            hashMap.put("category", category);
            hashMap.put("template_ID", projectId);
            UserBehaviourRouter.onKVEvent("VE_Template_Download_Cancel", hashMap);
        }

        /**
         * Consumes the timer like the other download reports and goes only to onKVEvent.
         */
        public final void reportDownloadFailed(String templateId, String userName,
                                               String vvcId, String projectId,
                                               String category, String size) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("size", size);
            hashMap.put("cost_time ", String.valueOf(stopTimer()));
            hashMap.put("VVC_ID", vvcId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("VE_Template_Download_Failed", hashMap);
        }

        /**
         * The boolean is sent as the text "yes" or "no", since every map value is a string.
         */
        public final void reportTabClick(String tab, boolean templateUpdate) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tab", tab);
            hashMap.put("template_update", templateUpdate ? "yes" : "no");
            UserBehaviourRouter.onKVEvent("Home_Buttom_Tab_Click", hashMap);
        }

        /**
         * The dot value is sent unchanged under the key red_dot.
         */
        public final void reportTemplateCategoryClick(String category, String dot) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category", category);
            hashMap.put("red_dot", dot);
            UserBehaviourRouter.onKVEvent("Home_Template_Category_Click", hashMap);
        }

        /**
         * Sends only the category, to both channels.
         */
        public final void reportHomePageTemplateShow(String category) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("home_page_template_show", hashMap);
            UserBehaviourRouter.onKaKaEvent("home_page_template_show", hashMap);
        }

        /**
         * A null from becomes an empty string, but a null category is passed on as is.
         */
        public final void reportHomePageTemplateShowNew(String category, String from) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category", category);
            String fromValue = from;
            if (from == null) {
                fromValue = "";
            }
            hashMap.put("from", fromValue);
            UserBehaviourRouter.onKVEvent("Home_Page_Template_Show_New", hashMap);
        }

        /**
         * Each of the four arguments is replaced by an empty string when null, so this event never
         * carries a null value; it goes to both channels.
         */
        public final void reportFeedThumbnailClick(String templateName, String vvcId, String templateId, String category) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateName == null ? "" : templateName);
            hashMap.put("VVC_ID", vvcId == null ? "" : vvcId);
            hashMap.put("template_ID", templateId == null ? "" : templateId);
            hashMap.put("category", category == null ? "" : category);
            UserBehaviourRouter.onKVEvent("Home_Template_Feed_Thumbnail_Click", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Template_Feed_Thumbnail_Click", hashMap);
        }

        /**
         * Sends only the category, and only to onKVEvent.
         */
        public final void reportFeedSlide(String category) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Feed_Slide", hashMap);
        }

        /**
         * The argument named templateId fills template_name, projectId fills template_ID and
         * vvcCreateId fills VVC_ID; the same mapping holds in the other detail reports, and this
         * one goes to both channels.
         */
        public final void reportDetailShow(String templateId, String userName,
                                           String type, String projectId, String category,
                                           String vvcCreateId) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("type", type);
            hashMap.put("VVC_ID", vvcCreateId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Detail_Show", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Template_Detail_Show", hashMap);
        }

        /**
         * Builds the same six fields as the detail show report and sends them to both channels.
         */
        public final void reportDetailUseClick(String templateId, String userName,
                                               String type, String projectId,
                                               String category, String vvcCreateId) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("type", type);
            hashMap.put("VVC_ID", vvcCreateId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Detail_Use_Click", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Template_Detail_Use_Click", hashMap);
        }

        /**
         * Same fields as the other detail reports, but only onKVEvent receives this one.
         */
        public final void reportDetailFollowClick(String templateId, String userName,
                                                  String type, String projectId,
                                                  String category, String vvcCreateId) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("type", type);
            hashMap.put("VVC_ID", vvcCreateId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Detail_Follow_Click", hashMap);
        }

        /**
         * Only onKVEvent receives the close event.
         */
        public final void reportDetailClose(String templateId, String userName,
                                            String type, String projectId,
                                            String category, String vvcCreateId) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("type", type);
            hashMap.put("VVC_ID", vvcCreateId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Detail_Close", hashMap);
        }

        /**
         * The slide event goes to both channels, like show and use click.
         */
        public final void reportDetailSlide(String templateId, String userName,
                                            String type, String projectId,
                                            String category, String vvcCreateId) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("template_name", templateId);
            hashMap.put("user_name", userName);
            hashMap.put("type", type);
            hashMap.put("VVC_ID", vvcCreateId);
            hashMap.put("template_ID", projectId);
            hashMap.put("category", category);
            UserBehaviourRouter.onKVEvent("Home_Template_Detail_Slide", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Template_Detail_Slide", hashMap);
        }

        /**
         * The four banner reports each send a single name value under the same key and differ only
         * in event name; all four use onKVEvent alone.
         */
        public final void reportBannerFeedShow(String name) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Template_Banner_Feed_Show", hashMap);
        }

        public final void reportBannerFeedClick(String name) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Template_Banner_Feed_Click", hashMap);
        }

        public final void reportBannerDetailShow(String name) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Template_Banner_Detail_Show", hashMap);
        }

        public final void reportBannerDetailClick(String name) {
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Template_Banner_Detail_Click", hashMap);
        }
    }
}
