/*
 * Calls the user centre's four POST endpoints: login, user info, token refresh and session revoke.
 * Each public method builds a JSON body, wraps it with RequestBuilder.buildBody for its path, and
 * sends it through an Api proxy that HttpApiFactory creates for the same path. An exception while
 * building the body or the proxy is caught and returned as Observable.error, so callers see every
 * failure through the subscription.
 */
package com.dordeno.mobile.platform.ucenter.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.ucenter.api.model.LoginResponse;
import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;

import org.json.JSONObject;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The platform's user centre: login with another platform's account, the user's profile, and the
 * session's refresh and end.
 */
public class UserCenterApi {
    /**
     * Each path serves three roles: the Retrofit annotation, the argument to buildBody and the
     * argument to HttpApiFactory.
     */
    static final String LOGIN_URL = "api/rest/uc/login";
    static final String USER_INFO_URL = "api/rest/uc/userInfo";
    static final String REFRESH_URL = "api/rest/uc/refreshToken";
    static final String REVOKE_URL = "api/rest/uc/revokeSession";

    interface Api {
        @POST(LOGIN_URL)
        Observable<LoginResponse> login(@Body RequestBody body);

        @POST(USER_INFO_URL)
        Observable<UserInfoResponse> userInfo(@Body RequestBody body);

        @POST(REFRESH_URL)
        Observable<LoginResponse> refreshToken(@Body RequestBody body);

        @POST(REVOKE_URL)
        Observable<BaseResponse> revokeSession(@Body RequestBody body);
    }

    /**
     * Creates a new proxy on every call; nothing is cached here.
     */
    private static Api api(String url) {
        return HttpApiFactory.create(Api.class, url);
    }

    /**
     * A null account or account type throws inside the try and reaches the caller as
     * Observable.error.
     */
    public static Observable<LoginResponse> login(AccountInfo account) {
        try {
            // The platform goes over the wire as its enum int, e.g. GOOGLE as 25.
            JSONObject content = new JSONObject().put("accountType", account.getAccountType().value)
                    .put("accountId", account.getAccountId()).put("accessToken", account.getAccessToken());
            return api(LOGIN_URL).login(RequestBuilder.buildBody(LOGIN_URL, content));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<UserInfoResponse> getUserInfo(Long uid, String token) {
        try {
            // With Android's org.json, putting a null value removes the key, so a null uid or
            // token is left out of the body.
            JSONObject content = new JSONObject().put("uid", uid).put("token", token);
            return api(USER_INFO_URL).userInfo(RequestBuilder.buildBody(USER_INFO_URL, content));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Sends the same uid and token body as getUserInfo but returns a LoginResponse, like login.
     */
    public static Observable<LoginResponse> refreshToken(Long uid, String token) {
        try {
            JSONObject content = new JSONObject().put("uid", uid).put("token", token);
            return api(REFRESH_URL).refreshToken(RequestBuilder.buildBody(REFRESH_URL, content));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Here accountType is a raw int, not a ThirdPartyLogin.Platform, so the caller passes the
     * platform value itself.
     */
    public static Observable<BaseResponse> revokeSession(Long uid, String token, String accountId, int accountType) {
        try {
            JSONObject content = new JSONObject().put("uid", uid).put("token", token)
                    .put("accountId", accountId).put("accountType", accountType);
            return api(REVOKE_URL).revokeSession(RequestBuilder.buildBody(REVOKE_URL, content));
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
