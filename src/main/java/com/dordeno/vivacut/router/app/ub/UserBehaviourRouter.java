/*
 * Static forwarders from app code to the IUserBehaviour provider. Each looks up the provider per
 * call and does nothing when none is registered. Most first return early when
 * AppRouter.hasAcceptAgreementIfNeed() is false, so nothing reaches the provider before that check
 * passes. onKVEvent, onResume and onPause also swallow any exception, including one thrown by the
 * check, while addCommonParam and updateAccount let exceptions propagate.
 */
package com.dordeno.vivacut.router.app.ub;

import android.app.Activity;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.app.AppRouter;

import java.util.HashMap;

public class UserBehaviourRouter {
    public static void onKaKaEvent(String eventID, HashMap<String, String> hashMap) {
    }

    public static void onKVEvent(String eventID, HashMap<String, String> hashMap) {
        // The empty catch means a failing lookup or provider drops the event instead of disturbing
        // the caller.
        try {
            if (!AppRouter.hasAcceptAgreementIfNeed()) {
                return;
            }

            IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onKVEvent(eventID, hashMap);
            }
        } catch (Exception e) {

        }
    }

    /** Records what the user is doing now, for the reports that follow. */
    public static void onEvent(UserBehaviorEvent event) {
        // Unlike the other forwarders, this call has no agreement check or try block. The event
        // reaches the provider whenever one is registered, and its exceptions propagate to the
        // caller.
        IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
        if (userBehaviour != null) {
            userBehaviour.onEvent(event);
        }
    }

    public static void onResume(Activity activity) {
        try {
            if (!AppRouter.hasAcceptAgreementIfNeed()) {
                return;
            }
            IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onResume(activity);
            }
        } catch (Exception ex) {

        }
    }

    public static void onPause(Activity activity) {
        try {
            if (!AppRouter.hasAcceptAgreementIfNeed()) {
                return;
            }
            IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
            if (userBehaviour != null) {
                userBehaviour.onPause(activity);
            }
        } catch (Exception ex) {

        }
    }

    public static void addCommonParam(HashMap<String, String> hashMap) {
        // When the agreement check fails, the caller's map is returned to it untouched, with no
        // common parameters added.
        if (!AppRouter.hasAcceptAgreementIfNeed()) {
            return;
        }

        IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
        if (userBehaviour != null) {
            userBehaviour.addCommonParam(hashMap);
        }
    }

    /**
     * 初始化或更新用户账号
     */
    public static void updateAccount() {
        if (!AppRouter.hasAcceptAgreementIfNeed()) {
            return;
        }
        IUserBehaviour userBehaviour = ServiceLocator.getService(IUserBehaviour.class);
        if (userBehaviour != null) {
            userBehaviour.updateAccount();
        }
    }
}
