/*
 * Implements the app's UserService on top of UserCenter. It starts the login dialog, reports login
 * state, and gives a cached UserInfo2 copy of the account. Account changes fan out through the
 * static UserObserverRegistry that it shares with LoginDialogActivity. Both logout and a
 * refreshInfo response carrying either of two server codes clear the login and notify observers.
 */
package com.dordeno.vivacut.user;

import android.content.Context;
import android.content.Intent;

import io.reactivex.Observer;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.ucenter.LoginCallback;
import com.dordeno.mobile.platform.ucenter.StatusListener;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.ucenter.api.UserInfoApi;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.vivacut.router.user.UserChangeObserver;
import com.dordeno.vivacut.router.user.UserDeactivateCallback;
import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.vivacut.router.user.UserService;

public class UserServiceImpl implements UserService {

    /**
     * Static and package-visible, so LoginDialogActivity notifies the same observers that were
     * registered through this service.
     */
    static UserObserverRegistry userRegistry = new UserObserverRegistry();

    @Override
    public void init(Context context) {
    }

    @Override
    public void initUserCenter() {
        // The status listener ignores every status code.
        UserCenter.init(AppContextHolder.getAppContext(), new StatusListener() {
            @Override
            public void onStatusChanged(int code) {
            }
        });
    }

    @Override
    public void startLogin(boolean needRestore) {
        // Started from the application context, which Android only allows when
        // FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(AppContextHolder.getAppContext(), LoginDialogActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // LoginDialogActivity reads this to show or hide the restore-purchase row.
        intent.putExtra("extra_restore", needRestore);
        AppContextHolder.getAppContext().startActivity(intent);
    }

    @Override
    public boolean hasLogin() {
        return UserCenter.hasLogin();
    }

    /**
     * Reused between calls: bindUserInfo overwrites the fields of the same instance, so an object
     * returned earlier sees later updates. This lasts until a call while no user info exists sets
     * the field to null.
     */
    private UserInfo2 cacheUserInfo = null;

    @Override
    public UserInfo2 getUserInfo() {
        // Copies from UserCenter again on every call, so the result reflects the current account,
        // or is null when UserCenter has no user info.
        bindUserInfo();
        return cacheUserInfo;
    }

    @Override
    public void addObserver(UserChangeObserver observer) {
        userRegistry.addObserver(observer);
    }

    @Override
    public void removeObserver(UserChangeObserver observer) {
        userRegistry.removeObserver(observer);
    }

    @Override
    public String getWXAppKey() {
        return SnsAppKeys.getInstance().getWxAppKey(AppContextHolder.getAppContext());
    }

    @Override
    public void logout() {
        UserCenter.logout();
        userRegistry.notifyObservers();
    }

    @Override
    public void userDeactivate(final UserDeactivateCallback callback) {
        // The callback may be null. On failure the code and message are dropped and only onFailure
        // is called.
        UserCenter.deactivate(new LoginCallback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(long code, String msg) {
                if (callback != null) {
                    callback.onFailure();
                }
            }
        });
    }

    @Override
    public void refreshInfo() {
        if (UserRouter.hasLogin()) {
            // Each getUserInfo() call here binds the cache again. The request runs on the io
            // scheduler and its result is handled on the main thread; errors and completion are
            // ignored.
            UserInfoApi.fetchUserInfo(getUserInfo().uid, getUserInfo().token).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<UserInfoResponse>() {
                @Override
                public void onSubscribe(io.reactivex.disposables.Disposable d) {

                }

                @Override
                public void onNext(UserInfoResponse userInfoResponse) {
                    handleUserInfoResponse(userInfoResponse);
                }

                @Override
                public void onError(Throwable e) {

                }

                @Override
                public void onComplete() {

                }

                // these server codes mean the stored login is no longer valid: log out and tell the
                // observers, on the main thread as they update screens
                private void handleUserInfoResponse(UserInfoResponse userInfoResponse) {
                    if (userInfoResponse.code == 10103002L || userInfoResponse.code == 10101004L) {
                        logout();
                    }
                }
            });
        }
    }


    /**
     * Copies the ten listed fields of UserCenter's current UserInfo into the cache one by one; no
     * other field is carried over.
     */
    private void bindUserInfo() {
        UserInfo userInfo = UserCenter.getUserInfo();
        if (userInfo == null) {
            cacheUserInfo = null;
            return;
        }
        if (cacheUserInfo == null) {
            cacheUserInfo = new UserInfo2();
        }
        cacheUserInfo.uid = userInfo.uid;
        cacheUserInfo.token = userInfo.token;
        cacheUserInfo.nickname = userInfo.nickname;
        cacheUserInfo.unionId = userInfo.unionId;
        cacheUserInfo.platformUserId = userInfo.platformUserId;
        cacheUserInfo.productId = userInfo.productId;
        cacheUserInfo.avatarUrl = userInfo.avatarUrl;
        cacheUserInfo.gender = userInfo.gender;
        cacheUserInfo.accountType = userInfo.accountType;
        cacheUserInfo.address = userInfo.address;
    }
}
