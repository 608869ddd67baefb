package com.dordeno.mobile.platform.viva_setting;

public final class R {
    public static final class string {
        private string() {
        }

        public static final int app_name = 2131689502;
    }
}
