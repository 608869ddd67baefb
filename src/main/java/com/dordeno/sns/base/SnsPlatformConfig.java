package com.dordeno.sns.base;

/**
 * The platforms whose SDK this build carries: Weibo (1), WeChat (6, 7, 47), QQ (10, 11) and Douyin/TikTok (50, 54).
 * Every other platform type (Facebook 28, LINE 38 ...) is not supported here.
 */
public class SnsPlatformConfig {

    private static final int[] SUPPORTED = {1, 6, 7, 10, 11, 47, 50, 54};

    public static boolean isSupported(int snsType) {
        for (int type : SUPPORTED) {
            if (type == snsType) {
                return true;
            }
        }
        return false;
    }
}
