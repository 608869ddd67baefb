/*
 * Ad start-up settings that hold only a country string. Instances come only from Builder.build
 * because the constructor is private, and a country that is never set stays null.
 */
package com.dordeno.vivacut.router.ads;

public class AdInitConfig {
    String country;

    private AdInitConfig() {
    }

    public static final class Builder {
        String country;

        public Builder withCountry(String country) {
            this.country = country;
            return this;
        }

        public AdInitConfig build() {
            AdInitConfig initConfig = new AdInitConfig();
            initConfig.country = country;
            return initConfig;
        }
    }


}
