/*
 * Static facade over the UserService implementation registered with ServiceLocator. Every method
 * looks the service up again on each call. When no service is registered, each method returns a
 * neutral result instead of failing: void calls do nothing, hasLogin gives false, getUserInfo and
 * getWXAppKey give null, and getUserId gives 0. Through hasLogin alone, callers cannot tell a
 * missing service from a logged-out user.
 */
package com.dordeno.vivacut.router.user;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;

public class UserRouter {
    public static void initUserCenter() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.initUserCenter();
    }

    public static boolean hasLogin() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return false;
        }
        return service.hasLogin();
    }

    public static UserInfo2 getUserInfo() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return null;
        }
        return service.getUserInfo();
    }

    /**
     * Returns 0 when the service, the info object or its uid is missing; otherwise the boxed uid
     * is unboxed, so a stored uid of 42 yields 42.
     */
    public static long getUserId() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return 0;
        }
        UserInfo2 info = service.getUserInfo();
        return info != null && info.uid != null ? info.uid : 0;
    }

    public static void startLogin(boolean immediately) {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.startLogin(immediately);
    }

    public static void logout() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.logout();
    }

    /**
     * Without a service the observer is not registered, and removeObserver likewise does nothing,
     * so no onChange calls can reach it.
     */
    public static void addObserver(UserChangeObserver observer) {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.addObserver(observer);
    }

    public static void removeObserver(UserChangeObserver observer) {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.removeObserver(observer);
    }

    public static String getWXAppKey() {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return null;
        }
        return service.getWXAppKey();
    }

    /**
     * With no service registered the callback is never invoked, neither onSuccess nor onFailure,
     * so callers waiting on it get no answer.
     */
    public static void userDeactivate(UserDeactivateCallback callback) {
        UserService service = ServiceLocator.getService(UserService.class);
        if (service == null) {
            return;
        }
        service.userDeactivate(callback);
    }
}
