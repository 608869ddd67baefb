/*
 * Contract for the user-center provider that UserRouter looks up, extending ARouter's IProvider;
 * refreshInfo is the one method with no UserRouter wrapper.
 */
package com.dordeno.vivacut.router.user;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface UserService extends IProvider {
    void initUserCenter();

    boolean hasLogin();

    UserInfo2 getUserInfo();

    void startLogin(boolean immediately);

    void logout();

    void addObserver(UserChangeObserver observer);

    void removeObserver(UserChangeObserver observer);

    void refreshInfo();

    String getWXAppKey();

    void userDeactivate(UserDeactivateCallback callback);
}
