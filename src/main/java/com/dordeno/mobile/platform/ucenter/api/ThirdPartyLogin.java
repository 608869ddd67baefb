package com.dordeno.mobile.platform.ucenter.api;

/**
 * A sign-in through another platform's account: which platform, its user id and its token.
 */
public class ThirdPartyLogin {
    /** The value is the login SDK's account type code, which the server keeps and LoginedUserLayout reads back. */
    public enum Platform {
        WECHAT_FRIEND(7),
        QQ(10),
        WEIBO(1),
        FACEBOOK(28),
        GOOGLE(25),
        INSTAGRAM(31);

        public final int value;

        Platform(int value) {
            this.value = value;
        }
    }

    public static class LoginRequest {
        private final Platform platform;
        private final String accountId;
        private final String accessToken;

        public LoginRequest(Platform platform, String accountId, String accessToken) {
            this.platform = platform;
            this.accountId = accountId;
            this.accessToken = accessToken;
        }

        public AccountInfo build() {
            return new AccountInfo(platform, accountId, accessToken);
        }
    }
}
