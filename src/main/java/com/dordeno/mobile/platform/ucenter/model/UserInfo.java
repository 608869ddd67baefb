/*
 * Holds the logged-in user's session, account and profile fields together in one mutable object.
 */
package com.dordeno.mobile.platform.ucenter.model;

import java.util.HashMap;

/**
 * The logged-in user as the user centre keeps it.
 */
public class UserInfo {
    public Long uid;
    public String token;
    public String accountId;
    public String accountToken;
    public int accountType;
    public String nickname;
    public String unionId;
    public long platformUserId;
    public long productId;
    public String avatarUrl;
    public int gender;
    public String address;
    /**
     * Linked accounts are kept in a map keyed by string here, not in a list as in
     * UserInfoResponse.Data.
     */
    public HashMap<String, SnsBindInfo> mSnsBindList;

    public static class SnsBindInfo {
        public String snsId;
        public int accountType;
        public String accessToken;
        public String refreshToken;
    }
}
