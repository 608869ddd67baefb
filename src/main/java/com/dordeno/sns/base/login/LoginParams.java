/*
 * Carries the inputs for one login: Builder collects them and build copies them into public
 * fields, which LoginHandler.login reads for the listener and the custom-UI choice.
 */
package com.dordeno.sns.base.login;

import java.util.ArrayList;
import java.util.List;

public class LoginParams {

    public int loginType;
    public LoginListener listener;
    public List<String> scopes;
    public boolean useCustomUi;
    public boolean needAuthInfo;
    public String countryCode;

    private LoginParams(Builder builder) {
        loginType = builder.loginType;
        listener = builder.listener;
        needAuthInfo = builder.needAuthInfo;
        countryCode = builder.countryCode;
        // The list is shared, not copied: items added to the builder's public scopes list, before
        // or after build, show up in every LoginParams built from that builder.
        scopes = builder.scopes;
        this.useCustomUi = builder.useCustomUi;
    }

    public static final class Builder {

        /**
         * Unset values keep their defaults: loginType 0, no listener, needAuthInfo false,
         * countryCode empty and useCustomUi false.
         */
        private int loginType;
        private LoginListener listener;
        private boolean needAuthInfo;
        public List<String> scopes = new ArrayList<>();
        private String countryCode = "";
        private boolean useCustomUi = false;

        public Builder() {

        }

        public Builder setLoginType(int loginType) {
            this.loginType = loginType;
            return this;
        }

        public Builder setListener(LoginListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setNeedAuthInfo(boolean needAuthInfo) {
            this.needAuthInfo = needAuthInfo;
            return this;
        }

        public Builder setCountryCode(String countryCode) {
            this.countryCode = countryCode;
            return this;
        }

        public Builder setUseCustomUi(boolean useCustomUi) {
            this.useCustomUi = useCustomUi;
            return this;
        }

        public LoginParams build() {
            return new LoginParams(this);
        }
    }
}
