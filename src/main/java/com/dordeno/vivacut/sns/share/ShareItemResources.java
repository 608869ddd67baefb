package com.dordeno.vivacut.sns.share;

import com.dordeno.vivacut.user.R;

/**
 * The name, icon and app package of each share platform, by its sns type. The share dialogs, the export page and
 * the template panel read them under several names: each name below answers from the same table.
 */
public class ShareItemResources {

    // sns type, name, icon, app package (null: the system chooser)
    private static final Object[][] PLATFORMS = {
            {1, R.string.sns_name_weibo, R.drawable.sns_icon_weibo, "com.sina.weibo"},
            {6, R.string.sns_name_moments, R.drawable.sns_icon_wechat, "com.tencent.mm"},
            {7, R.string.sns_name_wechat, R.drawable.sns_icon_wechat, "com.tencent.mm"},
            {10, R.string.sns_name_qzone, R.drawable.sns_icon_qq, "com.qzone"},
            {11, R.string.sns_name_qq, R.drawable.sns_icon_qq, "com.tencent.mobileqq"},
            {28, R.string.sns_name_facebook, R.drawable.sns_icon_facebook, "com.facebook.katana"},
            {29, R.string.sns_name_twitter, R.drawable.sns_icon_twitter, "com.twitter.android"},
            {31, R.string.sns_name_instagram, R.drawable.sns_icon_instagram, "com.instagram.android"},
            {32, R.string.sns_name_whatsapp, R.drawable.sns_icon_whatsapp, "com.whatsapp"},
            {38, R.string.sns_name_line, R.drawable.sns_icon_line, "jp.naver.line.android"},
            {43, R.string.sns_name_kakao, R.drawable.sns_icon_kakao, "com.kakao.talk"},
            {50, R.string.sns_name_douyin, R.drawable.sns_icon_douyin, "com.ss.android.ugc.aweme"},
            {54, R.string.sns_name_tiktok, R.drawable.sns_icon_douyin, "com.zhiliaoapp.musically"},
    };

    private static Object[] find(int snsType) {
        for (Object[] platform : PLATFORMS) {
            if ((int) platform[0] == snsType) {
                return platform;
            }
        }
        return null;
    }

    /** The platform's app package, or null for a type that shares through the system chooser. */
    public static String getPackage(int snsType) {
        Object[] platform = find(snsType);
        return platform == null ? null : (String) platform[3];
    }

    public static int getNameRes(int snsType) {
        Object[] platform = find(snsType);
        return platform == null ? R.string.sns_name_more : (int) platform[1];
    }

    public static int getIconRes(int snsType) {
        Object[] platform = find(snsType);
        return platform == null ? R.drawable.sns_icon_more : (int) platform[2];
    }

    public static int getName(int snsType) {
        return getNameRes(snsType);
    }

    public static int getShareName(int snsType) {
        return getNameRes(snsType);
    }

    public static int getSnsNameRes(int snsType) {
        return getNameRes(snsType);
    }

    public static int getTitleResId(int snsType) {
        return getNameRes(snsType);
    }

    public static int getNameIdBySnsType(int snsType) {
        return getNameRes(snsType);
    }

    public static int getShareIcon(int snsType) {
        return getIconRes(snsType);
    }

    /** The text shared with a link: the link alone, as every platform shows its own preview of it. */
    public static String getShareContent(int snsType, String link) {
        return link;
    }
}
