/*
 * Forwards to UserCenterApi.getUserInfo, so the request body and error handling are the same.
 */
package com.dordeno.mobile.platform.ucenter.api;

import com.dordeno.mobile.platform.ucenter.api.model.UserInfoResponse;

import io.reactivex.Observable;

public class UserInfoApi {
    public static Observable<UserInfoResponse> fetchUserInfo(Long uid, String token) {
        return UserCenterApi.getUserInfo(uid, token);
    }
}
