/*
 * Caches text per URL in preference stores, one store per URL with slashes, dots and colons
 * stripped from its name. saveInfo writes the text under "info" and a "time" stamp; getInfo reads
 * "info" back. init must run first, because new stores are created with its context.
 */
package com.dordeno.mobile.platform.b;

import android.content.Context;
import android.text.TextUtils;

import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

import java.util.HashMap;

public class JsonCache {

    private Context context;

    /**
     * Static, so a store opened through one JsonCache is reused by every instance, keyed by the
     * stripped URL.
     */
    private static HashMap<String, SharedPref> mHashMap = new HashMap<>();

    public void init(Context context) {
        this.context = context;
    }

    public SharedPref getPrefs(String url) {
        // Stripping can merge URLs: "a/b.c" and "ab:c" both map to the store "abc".
        url = url.replace("/", "");
        url = url.replace(".", "");
        url = url.replace(":", "");

        SharedPref prefs = mHashMap.get(url);
        if (prefs == null) {
            prefs = SharedPrefFactory.create(context, url);
            mHashMap.put(url, prefs);
        }
        return prefs;
    }

    public String getInfo(String url) {
        return getPrefs(url).getString("info", null);
    }

    /**
     * Null or empty arguments throw before any store is opened.
     */
    public void saveInfo(String url, String info) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(info)) {
            throw new IllegalStateException("url=" + url + ",jsonStr=" + info + " must not null;");
        }
        getPrefs(url).setString("info", info);
        getPrefs(url).setLong("time", System.currentTimeMillis());
    }
}
