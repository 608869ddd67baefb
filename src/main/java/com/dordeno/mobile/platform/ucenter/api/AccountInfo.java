/*
 * Immutable login credentials: the platform, its account id and its token, fixed at construction.
 */
package com.dordeno.mobile.platform.ucenter.api;

public class AccountInfo {
    /**
     * UserCenterApi.login sends this platform's int value as "accountType".
     */
    private final ThirdPartyLogin.Platform accountType;
    private final String accountId;
    private final String accessToken;

    public AccountInfo(ThirdPartyLogin.Platform accountType, String accountId, String accessToken) {
        this.accountType = accountType;
        this.accountId = accountId;
        this.accessToken = accessToken;
    }

    public ThirdPartyLogin.Platform getAccountType() {
        return accountType;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
