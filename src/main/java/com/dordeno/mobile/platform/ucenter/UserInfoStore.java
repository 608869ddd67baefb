/*
 * Persists one UserInfo as Gson JSON under the key "info" in a SharedPrefStore and keeps it cached
 * in memory. Reads return the cache when it is set, and otherwise parse and cache the stored JSON.
 * save and clear update both the store and the cache.
 */
package com.dordeno.mobile.platform.ucenter;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.ucenter.model.UserInfo;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;
import com.vivavideo.mobile.component.sharedpref.SharedPrefStore;

class UserInfoStore {
    private SharedPrefStore sharedPref;
    /**
     * Volatile so a cached object set under the lock is visible to the unlocked fast path in
     * getUserInfo.
     */
    private volatile UserInfo userInfo = null;

    UserInfoStore(Context context) {
        if (sharedPref == null) {
            sharedPref = SharedPrefFactory.create(context, "qv_login_user");
        }
    }

    void saveUserInfo(UserInfo userInfo) {
        // A null user or a null uid is ignored silently, leaving the previous value.
        if (userInfo != null && userInfo.uid != null) {
            synchronized (UserInfoStore.class) {
                this.userInfo = userInfo;
                String uInfo = new Gson().toJson(userInfo);
                sharedPref.setString("info", uInfo);
            }
        }
    }

    UserInfo getUserInfo() {
        if (userInfo != null)
            return userInfo;
        synchronized (UserInfoStore.class) {
            String jsonStrInfo = sharedPref.getString("info", null);
            if (TextUtils.isEmpty(jsonStrInfo)) {
                return null;
            } else {
                this.userInfo = new Gson().fromJson(jsonStrInfo, UserInfo.class);
                return this.userInfo;
            }
        }
    }

    void clear() {
        synchronized (UserInfoStore.class) {
            sharedPref.remove("info");
            userInfo = null;
        }
    }

}
