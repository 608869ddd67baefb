/*
 * Lazily works out and caches the build flavor and the app keys. The flavor comes from manifest
 * metadata, and the keys are built from metadata plus the install channel. Every public accessor
 * is synchronized on the class, so the first caller fills the cache and later callers read it.
 */
package com.dordeno.vivacut.device;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.MetaDataUtils;
import com.dordeno.vivacut.router.device.AppFlavor;

public class AppKeyProvider {
    /**
     * Null means not read yet; once a non-null flavor is stored it is never read again.
     */
    private static volatile String currentFlavor = null;
    private static volatile String fullAppKey;
    private static volatile String appKey;

    public static synchronized String getCurrentFlavor() {
        if (currentFlavor == null) {
            // Falls back to the Aboard flavor when the FLAVOR_VERSION metadata is absent.
            currentFlavor = MetaDataUtils.getMetaDataValue(AppContextHolder.getContext().getApplicationContext(), "FLAVOR_VERSION", AppFlavor.Aboard.getFlavor());
        }
        return currentFlavor;
    }

    /**
     * 国内版
     */
    public static synchronized boolean isDomeFlavor() {
        String flavor = getCurrentFlavor();
        // An empty flavor counts as not domestic; otherwise only the Domestic and VideStar flavors
        // match, ignoring case.
        if (TextUtils.isEmpty(flavor)) {
            return false;
        }
        return flavor.equalsIgnoreCase(AppFlavor.Domestic.getFlavor())
                || flavor.equalsIgnoreCase(AppFlavor.VideStar.getFlavor());
    }

    public static synchronized String getFullAppkeyStr() {
        // loadAppKeys fills both appKey and fullAppKey, so the first call to either getter also
        // prepares the other.
        if (fullAppKey == null) {
            loadAppKeys(AppContextHolder.getContext().getApplicationContext());
        }
        return fullAppKey;
    }

    public static synchronized String getAppkeyStr() {
        if (appKey == null) {
            loadAppKeys(AppContextHolder.getContext().getApplicationContext());
        }
        return appKey;
    }

    private static synchronized void loadAppKeys(Context context) {
        String channelName = ChannelUtils.getChannel(context);

        // An empty channel falls back to the BAD_channelKey metadata, or to "FF" if that is
        // missing too.
        if (TextUtils.isEmpty(channelName)) {
            channelName = MetaDataUtils.getMetaDataValue(context.getApplicationContext(), "BAD_channelKey", "FF");
        }

        // A one-character channel is padded with a leading zero; with app key "abc" and channel
        // "7", fullAppKey becomes "abc07". Longer channels are left as they are.
        if (channelName != null && channelName.length() == 1) {
            channelName = "0" + channelName;
        }

        appKey = MetaDataUtils.getMetaDataValue(context.getApplicationContext(), "viva_appKey", "");
        fullAppKey = appKey + channelName;
    }
}
