/*
 * Picks share settings by country code: a pair of share type ids for the dialog, and a share link.
 */
package com.dordeno.vivacut.editor.share;

/**
 * 获取不同国家，对应的分享配置
 */
public final class ShareConfig {

    public static final ShareCountryConfig companion = new ShareCountryConfig();

    public static final class ShareCountryConfig {

        /**
         * 获取不同国家，不同图标id
         * @param country 国家编码
         * @return integer array
         */
        public final Integer[] getShareIconIds(String country) {
            // A null country throws NullPointerException from the string switch. KR, JP and TW
            // share the second id with the default, and any unlisted code gets the default pair.
            switch (country) {
                case "CN":
                    return new Integer[]{11, 7};

                case "KR":
                    return new Integer[]{43, 28};

                case "JP":
                case "TW":
                    return new Integer[]{38, 28};

                default:
                    return new Integer[]{32, 28};
            }
        }

        /**
         * 获取不同国家，不同链接
         * @param country 国家编码
         * @return string
         */
        public final String getShareLink(String country) {
            // A null or non-CN code gets the second link.
            return "CN".equals(country) ? "http://share.example" : "https://app-link.example/share_apk2";
        }

        private ShareCountryConfig() { }

    }
}
