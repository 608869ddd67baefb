// Stand-in for the maker's in-house shared-preferences component (not served by any registry):
// named preference files backed by Android SharedPreferences.
package com.vivavideo.mobile.component.sharedpref;

import android.content.Context;

public class SharedPrefProvider {
    public static SharedPref getPref(Context context, String name) {
        return new SharedPref(context, name);
    }
}
