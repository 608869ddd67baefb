/*
 * Sends user-behaviour events for the sign-in dialog through UserBehaviourRouter. Each event name
 * gets a build-dependent suffix from getSuffix. The SNS events also carry, in a string map, the
 * platform name from getSnsName and a result or error code.
 */
package com.dordeno.vivacut.user;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.HashMap;

public class LoginEventTracker {

    // 登陆页面开始显示
    public static void trackLoginPageShow() {
        // The page events carry an empty parameter map; only the event name differs between them.
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_login_page_show" + getSuffix(), params);
    }

    // 已登陆页面开始显示
    public static void trackLoggedInPageStart() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_logined_page_start" + getSuffix(), params);
    }

    // 登陆页面，关闭点击
    public static void trackLoginClose() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_login_close" + getSuffix(), params);
    }

    // 已登陆页面，关闭点击
    public static void trackLoggedInClose() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_logined_close" + getSuffix(), params);
    }

    // 已登陆页面，恢复购买点击
    public static void trackRestoreClick() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_logined_restore_click" + getSuffix(), params);
    }

    // 已登陆页面，退出登陆点击
    public static void trackLogoutClick() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("dev_logout_click" + getSuffix(), params);
    }

    // 社交登陆 开始
    public static void trackSnsLoginStart(int snsType) {
        String snsName = getSnsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        UserBehaviourRouter.onKVEvent("dev_login_sns_start" + getSuffix(), params);
    }

    /**
     * The constant names are sent as text, so renaming a constant changes the value that is
     * reported.
     */
    public enum LoginResult {
        success,
        failed,
        cancel,
        unAuth,
    }

    // 社交登录，结束原因
    public static void trackSnsLoginEnd(int snsType, LoginResult result) {
        String snsName = getSnsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        // name() gives the constant as written, for example "cancel".
        params.put("result", result.name());
        UserBehaviourRouter.onKVEvent("dev_login_sns_end" + getSuffix(), params);
    }

    // 社交登录，用户中心登录结果
    public static void trackSnsLoginError(int snsType, long code, String msg) {
        // LoginDialogActivity also uses this for a successful account login, with code 200 and
        // message "success". The code is sent as decimal text.
        String snsName = getSnsName(snsType);
        HashMap<String, String> params = new HashMap<>();
        params.put("snsName", snsName);
        params.put("errorCode", String.valueOf(code));
        params.put("errorMsg", msg);
        UserBehaviourRouter.onKVEvent("dev_login_user_end" + getSuffix(), params);
    }


    /**
     * Dome builds use the bare event names, and every other build appends "_GP", so
     * "dev_login_close" becomes "dev_login_close_GP".
     */
    private static String getSuffix() {
        return DeviceUserRouter.isDomeFlavor() ? "" : "_GP";
    }

    /**
     * Turns an SDK type code into the name sent with events. Codes 10 and 11 both give "QQ", and
     * an unknown code such as 99 is sent as its digits, "99".
     */
    private static String getSnsName(int snsType) {
        String snsName;
        // SNS type codes of the login SDK
        switch (snsType) {
            case 28:
                snsName = "Facebook";
                break;
            case 31:
                snsName = "Instagram";
                break;
            case 10:
            case 11:
                snsName = "QQ";
                break;
            case 25:
                snsName = "Google";
                break;
            case 7:
                snsName = "WEIXIN";
                break;
            case 1:
                snsName = "WEIBO";
                break;
            default:
                snsName = "" + snsType;
                break;
        }
        return snsName;
    }
}
