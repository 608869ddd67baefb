// Stand-in for the maker's in-house shared-preferences component (not served by any registry):
// named preference files backed by Android SharedPreferences.
package com.vivavideo.mobile.component.sharedpref;

import android.content.Context;

public class SharedPrefFactory {
    public static SharedPref create(Context context, String name) {
        return new SharedPref(context, name);
    }

    public static SharedPref newInstance(Context context, String name) {
        return create(context, name);
    }

    public static SharedPref getSharedPref(Context context, String name) {
        return create(context, name);
    }
}
