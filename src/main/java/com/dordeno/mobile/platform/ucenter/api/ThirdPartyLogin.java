package com.dordeno.mobile.platform.ucenter.api;

/**
 * A sign-in through another platform's account: which platform, its user id and its token.
 */
public class ThirdPartyLogin {
    public enum Platform {
        WECHAT_FRIEND(1),
        QQ(2),
        WEIBO(3),
        FACEBOOK(4),
        GOOGLE(5),
        INSTAGRAM(6);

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
