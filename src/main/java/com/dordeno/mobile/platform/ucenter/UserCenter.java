/*
 * Public static entry point for the account module; each call forwards to the UserCenterImpl
 * singleton, which owns all state. init must run first, because it supplies the Context the stored
 * user is read from and the listener that later status changes go to.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;

import com.dordeno.mobile.platform.ucenter.api.AccountInfo;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

public class UserCenter {

  public static void init(Context context, StatusListener statusListener) {
    UserCenterImpl.getInstance().init2(context, statusListener);
  }

  public static void login(AccountInfo accountInfo, LoginCallback loginCallback,
      ZoneSwitchCallback zoneSwitchCallback) {
    UserCenterImpl.getInstance().login(accountInfo, loginCallback, zoneSwitchCallback);
  }

  /**
   * Fetches a missing accountId when needed, then revokes the session like deactivate.
   */
  public static void ensureAccountInfo(LoginCallback loginCallback) {
    UserCenterImpl.getInstance().ensureAccountInfo(loginCallback);
  }

  public static void logout() {
    UserCenterImpl.getInstance().logout();
  }

  /** Deactivates the signed-in account: the server revokes its session, then the local user is cleared. */
  public static void deactivate(LoginCallback loginCallback) {
    UserCenterImpl.getInstance().revokeSession(loginCallback);
  }

  public static boolean hasLogin() {
    return UserCenterImpl.getInstance().hasLogin();
  }

  public static UserInfo getUserInfo() {
    return UserCenterImpl.getInstance().getUserInfo();
  }
}
