/*
 * Keeps the signed-in user and drives the account requests: login, token refresh, account lookup
 * and session revocation. Each request is an RxJava chain that subscribes on the io scheduler and
 * delivers results to LoginCallback or ZoneSwitchCallback on the Android main thread. Results are
 * persisted through a lazily built UserInfoStore, and status changes reach the StatusListener as 1
 * login, 2 logout, 3 kicked out and 4 token refreshed. init2 must run before anything that touches
 * the store, since the store is created once with the Context held at that moment.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Observer;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.ucenter.api.AccountInfo;
import com.dordeno.mobile.platform.ucenter.api.UserCenterApi;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;
import com.dordeno.mobile.platform.ucenter.model.SwitchZoneEx;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;

import retrofit2.HttpException;

import java.util.HashMap;

class UserCenterImpl {

  /**
   * Volatile so the double-checked locking in getInstance never hands out a partly built object.
   */
  private static volatile UserCenterImpl instance;
  /**
   * Set by init2; login, kickOut and logout report through it.
   */
  private StatusListener statusListener;
  private UserInfoStore userInfoStore;
  private Context context;

  /**
   * Lazily creates the single instance; the second null check inside the lock stops two threads
   * from both creating one.
   */
  static UserCenterImpl getInstance() {
    if (instance == null) {
      synchronized (UserCenterImpl.class) {
        if (instance == null) {
          instance = new UserCenterImpl();
        }
      }
    }
    return instance;
  }

  private UserCenterImpl() {

  }

  /**
   * Records the Context and listener, then starts a background token refresh for any user already
   * stored.
   */
  void init2(Context context, StatusListener statusListener) {
    this.context = context;
    this.statusListener = statusListener;
    Log.d("UserCenter:", "init()");
    refreshToken(statusListener);
  }

  void login(AccountInfo accountInfo, LoginCallback loginCallback,
      ZoneSwitchCallback zoneSwitchCallback) {

    // Shared by both steps of the chain: flatMap fills uid, token and account fields first, then
    // doOnNext adds the profile and saves it.
    final UserInfo userInfo = new UserInfo();
    UserCenterApi.login(accountInfo)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .flatMap(new io.reactivex.functions.Function<LoginResponse, ObservableSource<UserInfoResponse>>() {

          @Override
          public ObservableSource<UserInfoResponse> apply(LoginResponse loginResponse) throws Exception {
            // A zone mismatch ends the chain with SwitchZoneEx carrying the server's zone, which
            // reaches onError below instead of onNext.
            if (loginResponse.code == 10103007) {//区域不对
              SwitchZoneEx switchZoneEx = new SwitchZoneEx();
              switchZoneEx.zone = loginResponse.data.zone;
              return Observable.error(switchZoneEx);
            } else if (loginResponse.success && loginResponse.data != null) {
              Log.d("UserCenter:", "login success uid=" + loginResponse.data.uid);
              userInfo.uid = loginResponse.data.uid;
              userInfo.accountId = accountInfo.getAccountId();
              userInfo.accountToken = accountInfo.getAccessToken();
              userInfo.accountType = accountInfo.getAccountType().value;
              userInfo.token = loginResponse.data.token;
              // retry(3) resubscribes up to three more times if the profile request fails.
              return UserCenterApi.getUserInfo(loginResponse.data.uid, loginResponse.data.token)
                  .retry(3);
            } else {
              Log.d("UserCenter:",
                  "login failed code=" + loginResponse.code + " msg= " + loginResponse.message);
              // Wraps the login failure as an unsuccessful UserInfoResponse so onNext handles both
              // kinds of failure the same way.
              UserInfoResponse userInfoResponse = new UserInfoResponse();
              userInfoResponse.success = false;
              userInfoResponse.code = loginResponse.code;
              userInfoResponse.message = loginResponse.message;
              return Observable.just(userInfoResponse);
            }
          }
        })
        .doOnNext(new io.reactivex.functions.Consumer<UserInfoResponse>() {
          @Override
          public void accept(UserInfoResponse userInfoResponse) throws Exception {
            // Runs ahead of the switch to the main thread, so the user is saved before any
            // callback fires.
            if (userInfoResponse.success) {
              userInfo.nickname = userInfoResponse.data.nickname;
              userInfo.unionId = userInfoResponse.data.unionId;
              userInfo.platformUserId = userInfoResponse.data.platformUserId;
              userInfo.productId = userInfoResponse.data.productId;
              userInfo.avatarUrl = userInfoResponse.data.avatarUrl;
              userInfo.gender = userInfoResponse.data.gender;
              // An empty accountId from the profile keeps the one taken from AccountInfo.
              if (!TextUtils.isEmpty(userInfoResponse.data.accountId)) {
                userInfo.accountId = userInfoResponse.data.accountId;
              }
              userInfo.accountType = userInfoResponse.data.accountType;
              userInfo.address = userInfoResponse.data.address;
              if (userInfoResponse.data.mSnsBindResponseList != null) {
                // Binds are added into any existing map, keyed by String.valueOf(accountType); a
                // later entry with the same type replaces an earlier one, and entries with an
                // empty snsId are skipped.
                if (userInfo.mSnsBindList == null) {
                  userInfo.mSnsBindList = new HashMap<>();
                }
                for (UserInfoResponse.SnsBindResponse list : userInfoResponse.data.mSnsBindResponseList) {
                  if (TextUtils.isEmpty(list.snsId)) {
                    continue;
                  }
                  UserInfo.SnsBindInfo bindInfo = new UserInfo.SnsBindInfo();
                  bindInfo.snsId = list.snsId;
                  bindInfo.accountType = list.accountType;
                  bindInfo.accessToken = list.accessToken;
                  bindInfo.refreshToken = list.refreshToken;
                  userInfo.mSnsBindList.put(String.valueOf(list.accountType), bindInfo);
                }
              }
              Log.d("UserCenter:",
                  "get user info success ,userInfo save uid=" + userInfo.uid);
              getUserInfoStore().saveUserInfo(userInfo);
            } else {
              Log.d("UserCenter:",
                  "get user info failed code=" + userInfoResponse.code + " msg= "
                      + userInfoResponse.message);
            }
          }
        })
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<UserInfoResponse>() {
          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
          }

          @Override
          public void onNext(UserInfoResponse userInfoResponse) {
            // onSuccess runs before the listener hears status 1; a failure reaches only the
            // callback, with the server's code and message.
            if (userInfoResponse.success) {
              if (loginCallback != null) {
                loginCallback.onSuccess();
              }
              if (statusListener != null) {
                // login
                statusListener.onStatusChanged(1);
              }
            } else if (loginCallback != null) {
              loginCallback.onError(userInfoResponse.code, userInfoResponse.message);
            }
          }

          @Override
          public void onError(Throwable e) {
            // A zone callback, when given, takes the zone instead of an error; only without one
            // does loginCallback get -999.
            if (e instanceof SwitchZoneEx) {
              if (zoneSwitchCallback != null) {
                zoneSwitchCallback.onSwitchZone(((SwitchZoneEx) e).zone);
              } else if (loginCallback != null) {
                loginCallback.onError(-999, "The user is not in the current zone");
              }
            } else if (e instanceof HttpException) {
              // HTTP failures pass the HTTP status code through; any other throwable becomes -999
              // with its message.
              HttpException error = (HttpException) e;
              Log.d("DordeNoHttpCore", "HttpException code=" + error.code() + ",msg=" + error.message(),
                  e);
              if (loginCallback != null) {
                loginCallback.onError(error.code(), error.message());
              }
            } else {
              Log.e("DordeNoHttpCore", "LoginResponse=", e);
              if (loginCallback != null) {
                loginCallback.onError(-999, e.getMessage());
              }
            }
          }

          @Override
          public void onComplete() {

          }
        });
  }

  UserInfo getUserInfo() {
    return getUserInfoStore().getUserInfo();
  }

  /**
   * Logged in means a stored user with a non-zero uid and a non-empty token; after the first read,
   * each getUserInfo call returns the cached object.
   */
  boolean hasLogin() {
    if (getUserInfoStore().getUserInfo() != null
        && getUserInfoStore().getUserInfo().uid != 0
        && !TextUtils.isEmpty(getUserInfoStore().getUserInfo().token)) {
      return true;
    } else
      return false;
  }

  /**
   * 被踢出
   */
  void kickOut() {
    // Clears storage before notifying, so a listener calling hasLogin sees false.
    getUserInfoStore().clear();
    if (statusListener != null) {
      statusListener.onStatusChanged(3);
    }
  }

  /**
   * 注销
   */
  void logout() {
    // Local only: no server request is made, and status 2 follows the clear.
    getUserInfoStore().clear();
    if (statusListener != null) {
      statusListener.onStatusChanged(2);
    }
  }

  /**
   * Built on first use with the current context and reused after that, so init2 has to set context
   * first.
   */
  private UserInfoStore getUserInfoStore() {
    if (userInfoStore == null) {
      userInfoStore = new UserInfoStore(context);
    }
    return userInfoStore;
  }

  /**
   * 刷新token
   */
  void refreshToken(final StatusListener listener) {
    // just(true) is only a trigger, so that hasLogin, which may read storage, runs on the io
    // scheduler.
    Observable.just(true)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.schedulers.Schedulers.io())
        .flatMap(new io.reactivex.functions.Function<Boolean, ObservableSource<LoginResponse>>() {
          @Override
          public ObservableSource<LoginResponse> apply(Boolean aBoolean) throws Exception {
            if (hasLogin()) {
              return UserCenterApi
                  .refreshToken(getUserInfo().uid, getUserInfo().token);
            } else {
              // With no stored user the chain errors, and the empty onError drops it, so no status
              // is sent.
              return Observable.error(new IllegalArgumentException("No Login User"));
            }
          }
        })
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<LoginResponse>() {
          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
          }

          @Override
          public void onNext(LoginResponse loginResponse) {
            if (!loginResponse.success) {
              // Only these two failure codes clear the user and send status 3 through the
              // statusListener field; other failures are ignored.
              if (loginResponse.code == 10101004
                  || loginResponse.code == 10103002) {
                Log.d("UserCenter:", "DordeNoUserCenter refreshToken TYPE_kICK_OUT");
                kickOut();
              }
            } else {
              // Success goes to the listener argument, which init2 passes as the same
              // statusListener.
              if (listener != null) {
                // token refreshed
                listener.onStatusChanged(4);
              }
              Log.d("UserCenter:", "DordeNoUserCenter TYPE_TOKEN_REFRESH_SUCCESS");
            }
          }

          @Override
          public void onError(Throwable e) {
          }

          @Override
          public void onComplete() {
          }
        });
  }

  /**
   * 确保有accountId 必须在有账号的情况下调用。
   */
  void ensureAccountInfo(LoginCallback loginCallback) {
    // Every successful path ends in revokeSession, so on success the local user is cleared by
    // logout.
    if (!hasLogin()) {
      if (loginCallback != null) {
        loginCallback.onError(-999, "No User Login");
      }
    } else {
      final UserInfo userInfo = getUserInfo();
      // With an accountId already stored, the session is revoked straight away without a profile
      // request.
      if (!TextUtils.isEmpty(userInfo.accountId)) {
        revokeSession(loginCallback);
      } else {
        // subscribeOn applies to the whole upstream wherever it sits, so the request is subscribed
        // on io and the save runs before the main-thread switch.
        UserCenterApi
            .getUserInfo(userInfo.uid, userInfo.token)
            .retry(3)
            .doOnNext(new io.reactivex.functions.Consumer<UserInfoResponse>() {
              @Override
              public void accept(UserInfoResponse userInfoResponse) throws Exception {
                // Only a successful profile updates productId, accountId and accountType and saves
                // them; failures leave storage as is and are reported in onNext.
                if (!userInfoResponse.success) {
                  return;
                }
                userInfo.productId = userInfoResponse.data.productId;
                userInfo.accountId = userInfoResponse.data.accountId;
                userInfo.accountType = userInfoResponse.data.accountType;
                getUserInfoStore().saveUserInfo(userInfo);
              }
            })
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<UserInfoResponse>() {
              @Override
              public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
              }

              @Override
              public void onNext(UserInfoResponse userInfoResponse) {
                if (!userInfoResponse.success) {
                  if (loginCallback != null) {
                    loginCallback.onError(userInfoResponse.code, userInfoResponse.message);
                  }
                  return;
                }
                // Reached only after the profile was saved, so revokeSession reads the updated
                // accountId and accountType.
                revokeSession(loginCallback);
              }

              @Override
              public void onError(Throwable e) {
                // Errors map as in login: the HTTP status code for HttpException, -999 for
                // anything else.
                if (e instanceof HttpException) {
                  HttpException error = (HttpException) e;
                  Log.d("DordeNoHttpCore",
                      "HttpException code=" + error.code() +
                      ",msg="
                      + error.message(), e);
                  if (loginCallback != null) {
                    loginCallback.onError(error.code(),
                        error.message());
                  }
                } else {
                  Log.e("DordeNoHttpCore", "LoginResponse=",
                      e);
                  if (loginCallback != null) {
                    loginCallback.onError(-999,
                        e.getMessage());
                  }
                }
              }

              @Override
              public void onComplete() {
              }
            });
      }
    }
  }

  void revokeSession(LoginCallback loginCallback) {
    // A stored user must exist, since its uid, token, accountId and accountType are read before
    // the request is built.
    UserInfo userInfo = getUserInfo();
    UserCenterApi
        .revokeSession(userInfo.uid, userInfo.token, userInfo.accountId,
            userInfo.accountType)
        .subscribeOn(io.reactivex.schedulers.Schedulers.io())
        .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
        .subscribe(new Observer<BaseResponse>() {
          @Override
          public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
          }

          @Override
          public void onNext(BaseResponse baseResponse) {
            // Code 200 means the server revoked the session. The local user is then cleared and
            // status 2 sent, before onSuccess when a callback is given.
            if (baseResponse.code == 200) {
              logout();
              if (loginCallback != null) {
                loginCallback.onSuccess();
              }
            } else {
              // Any other body code goes to onError with the server's message, and the user stays
              // stored.
              if (loginCallback != null) {
                loginCallback.onError(baseResponse.code, baseResponse.message);
              }
            }
          }

          @Override
          public void onError(Throwable e) {
            // Transport failures map the same way as in login, leaving the stored user untouched.
            if (e instanceof HttpException) {
              HttpException error = (HttpException) e;
              Log.d("DordeNoHttpCore", "HttpException code=" + error.code() + ",msg=" + error.message(),
                  e);
              if (loginCallback != null) {
                loginCallback.onError(error.code(), error.message());
              }
            } else {
              Log.e("DordeNoHttpCore", "LoginResponse=", e);
              if (loginCallback != null) {
                loginCallback.onError(-999, e.getMessage());
              }
            }
          }

          @Override
          public void onComplete() {
          }
        });
  }
}
