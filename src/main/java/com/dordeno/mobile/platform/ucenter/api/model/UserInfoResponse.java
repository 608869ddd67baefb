/*
 * Parses the user info reply: the profile fields plus the list of linked social accounts.
 */
package com.dordeno.mobile.platform.ucenter.api.model;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoResponse extends BaseResponse {
    public Data data;

    public static class Data {
        public String nickname;
        public String unionId;
        /**
         * Primitive longs and ints read 0 when the reply leaves them out.
         */
        public long platformUserId;
        public long productId;
        public String avatarUrl;
        public int gender;
        public String accountId;
        public int accountType;
        public String address;
        /**
         * Gson fills this field from the JSON key "snsBindList"; without that key it stays null.
         */
        @SerializedName("snsBindList")
        public List<SnsBindResponse> mSnsBindResponseList;
    }

    public static class SnsBindResponse {
        public String snsId;
        public int accountType;
        public String accessToken;
        public String refreshToken;
    }
}
