// Stand-in for the maker's in-house shared-preferences component (not served by any registry):
// named preference files backed by Android SharedPreferences.
package com.vivavideo.mobile.component.sharedpref;

import android.content.Context;

public class VivaSharedPref extends SharedPref {
    public VivaSharedPref(Context context, String name) {
        super(context, name);
    }

    public static IVivaSharedPref newInstance(Context context, String name) {
        return new VivaSharedPref(context, name);
    }
}
