/*
 * Reads remote configuration from the AppConfigService that ServiceLocator supplies, mostly by
 * turning single keys of the efficacy JSON object into flags, numbers and strings. Each getter
 * fetches the object anew and reads one key inside a try block. It falls back to a fixed default
 * when the service is missing, the key is absent or the value has the wrong type, since each of
 * those ends in a caught exception. Defaults differ per key, so changing one alters behaviour
 * wherever config is unavailable. Observer calls pass straight to the service.
 */
package com.dordeno.vivacut.router.app.config;

import com.google.gson.JsonObject;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public class AppConfigRouter {
    /**
     * Without a service both observer calls are dropped, and a registration made then is not
     * stored anywhere.
     */
    public static void notifyObservers(int type) {
        AppConfigService appConfigService = ServiceLocator.getService(AppConfigService.class);
        if (appConfigService != null) {
            appConfigService.notifyObservers(type);
        }
    }

    public static void registerAppConfigObserver(AppConfigObserver observer) {
        AppConfigService appConfigService = ServiceLocator.getService(AppConfigService.class);
        if (appConfigService != null) {
            appConfigService.registerAppConfigObserver(observer);
        }
    }

    public static String getABTestList() {
        AppConfigService appConfigService = ServiceLocator.getService(AppConfigService.class);
        return appConfigService != null ? appConfigService.getABTestList() : null;
    }

    /**
     * A null returned here for a missing service is what the getters below catch as a
     * NullPointerException when they call list.get.
     */
    public static JsonObject getEfficacyList() {
        AppConfigService appConfigService = ServiceLocator.getService(AppConfigService.class);
        return appConfigService != null ? appConfigService.getEfficacyList() : null;
    }


    /**
     * Inverted flag: only 0 gives true, any other number gives false, and an unreadable value
     * keeps true. Gson's getAsInt also parses a numeric string, so "0" counts as 0.
     */
    public static boolean isSubscriptionPageLegally() {
        JsonObject list = getEfficacyList();
        boolean isSubscriptionPageLegally = true;
        try {
            int result = list.get("subscription_page_legally").getAsInt();
            if (result != 0) {
                isSubscriptionPageLegally = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSubscriptionPageLegally;
    }

    /**
     * Returns the configured number unchanged, or 0 on any read failure, the same as
     * getExportSurvey.
     */
    public static int getSubscriptionCancelRecall() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("subscription_cancel_recall").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Falls back to style 2; any readable int, including 0 or a negative, is returned unchanged.
     */
    public static int getSubscribePageStyle() {
        JsonObject list = getEfficacyList();
        int style = 2;
        try {
            style = list.get("subscribe_page_style").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * A numeric value comes back as its text, e.g. 5 as "5", since getAsString accepts any
     * primitive.
     */
    public static String getFontCopyright() {
        JsonObject list = getEfficacyList();
        String content = "";
        try {
            content = list.get("font_copyright").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /**
     * Same empty-string fallback as getFontCopyright; the key is matched exactly as written, case
     * included.
     */
    public static String getInsReferral() {
        JsonObject list = getEfficacyList();
        String content = "";
        try {
            content = list.get("insreferal").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    public static int getExportSurvey() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("Export_Survey").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    /**
     * Empty-string fallback like the other string getters.
     */
    public static String getDouyinHashtag() {
        JsonObject list = getEfficacyList();
        String content = "";
        try {
            content = list.get("douyin_hashtag").getAsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return content;
    }

    /** Todo actions from the server (code 510000) run unless the config turns them off with 0. */
    public static boolean isTodoActionEnabled() {
        JsonObject list = getEfficacyList();
        try {
            // Any non-zero value enables, e.g. 2 or -1; the flag methods down to isSurveyEnabled
            // follow this rule and swallow failures without printing.
            return list.get("todo_action_enable").getAsInt() != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /** QR codes carry the raw settings instead of a link (config "qrcode_raw", off by default). */
    public static boolean isRawQrcode() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("qrcode_raw").getAsInt() != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** Pro clips count when export checks for pro content (config "clip_pro_check", on by default). */
    public static boolean isClipProCheckEnabled() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("clip_pro_check").getAsInt() != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /** Pro overlays in groups count when export checks for pro content (config "collage_group_check", on by default). */
    public static boolean isCollageGroupCheckEnabled() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("collage_group_check").getAsInt() != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /** The gallery opens in its own mode (config "gallery_mode", off by default). */
    public static boolean isGalleryMode() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("gallery_mode").getAsInt() != 0;
        } catch (Exception e) {
            return false;
        }
    }

    /** The cancel survey may show (config "survey_enable", on by default). */
    public static boolean isSurveyEnabled() {
        JsonObject list = getEfficacyList();
        try {
            return list.get("survey_enable").getAsInt() != 0;
        } catch (Exception e) {
            return true;
        }
    }

    /**
     * Visible only for 1 or 2; 0, 3 or any other number hides the tab, but an unreadable value
     * leaves it visible.
     */
    public static boolean isHomeTemplateTabVisible() {
        boolean isShowTab = true;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("Home_Template_Tab_Show").getAsInt();
            if (value != 1 && value != 2) {
                isShowTab = false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isShowTab;
    }


    /**
     * Shares its key with isHomeTemplateTabVisible: 2 means visible and type two, and 1 means
     * visible but not type two. An unreadable value gives false here while the tab still counts as
     * visible.
     */
    public static boolean isHomeTemplateTabTypeTwo() {
        boolean isType2 = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("Home_Template_Tab_Show").getAsInt();
            if (value == 2) {
                isType2 = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isType2;
    }

    /**
     * Strictly 1 means pro; 2 or any other number counts as not pro, as does an unreadable value.
     */
    public static boolean isMusicAddPro() {

        boolean isPro = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("Music_Add_Pro").getAsInt();
            if (value == 1) {
                isPro = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPro;

    }

    /**
     * Whether the pro home shows trial and introductory prices; off unless the remote config says 1.
     */
    public static boolean isShowTrialPrice() {
        return getEfficacyFlag("Show_Trial_Price");
    }

    /**
     * Whether the pro privileges list the music ones; off unless the remote config says 1.
     */
    public static boolean isShowMusicPrivilege() {
        return getEfficacyFlag("Show_Music_Privilege");
    }

    /**
     * True only when the config exists, has the key and its value reads as exactly 1. The null and
     * has checks return false without throwing, and the catch covers values such as a JSON object
     * or JsonNull that getAsInt rejects.
     */
    private static boolean getEfficacyFlag(String key) {
        JsonObject list = getEfficacyList();
        try {
            return list != null && list.has(key) && list.get(key).getAsInt() == 1;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Only 1 shows the entrance; failures are swallowed without a stack trace.
     */
    public static boolean isCustomerServiceEntrance() {

        boolean isShow = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("Customer_service_Enterance").getAsInt();
            if (value == 1) {
                isShow = true;
            }
        } catch (Exception e) {

        }
        return isShow;

    }

    /**
     * Same strict rule as isMusicAddPro: only 1 counts, and the default is false.
     */
    public static boolean isEditAdjustPro() {
        boolean isPro = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("edit_adjust_pro").getAsInt();
            if (value == 1) {
                isPro = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPro;
    }


    /**
     * 开启720p pro
     */
    public static boolean isExport720pPro() {
        // Only 1 counts; the key is case-sensitive, with an uppercase P.
        boolean isPro = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("export_720P_pro").getAsInt();
            if (value == 1) {
                isPro = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isPro;
    }

    /**
     * 0关闭 1开启
     */
    public static boolean isNewUserGuideGp() {
        boolean isGuideGp = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("New_User_Guide_GP").getAsInt();
            // Any value other than 1, e.g. 2, counts as off, not just 0.
            if (value == 1) {
                isGuideGp = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuideGp;
    }


    /**
     * 0显示，其他值隐藏
     */
    public static boolean isNewEditProDisplayGp() {
        // An unreadable value returns false, i.e. hidden, though 0 is the value that shows it.
        boolean isGuideGp = false;
        JsonObject list = getEfficacyList();
        try {
            int value = list.get("new_edit_pro_display_GP").getAsInt();
            if (value == 0) {
                isGuideGp = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isGuideGp;
    }


    /**
     * 弹窗关闭行为 0禁用
     */
    public static int getNewEditProCloseGp() {
        int closeType = 5;//默认开启
        JsonObject list = getEfficacyList();
        try {
            // Any readable int replaces the default 5, including 0, the disabled case.
            closeType = list.get("new_edit_pro_close_GP").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return closeType;
    }


    /**
     * 好评弹窗样式配置(0代表不启用)
     */
    public static int getAppReviewType() {
        int reviewType = 0;//默认不展示
        JsonObject list = getEfficacyList();
        try {
            // A readable value is returned unchanged; deciding what each non-zero style means is
            // left to callers.
            reviewType = list.get("app_review_type").getAsInt();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return reviewType;
    }


}
