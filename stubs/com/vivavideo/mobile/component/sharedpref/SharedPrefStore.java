// Stand-in for the maker's in-house shared-preferences component (not served by any registry):
// named preference files backed by Android SharedPreferences.
package com.vivavideo.mobile.component.sharedpref;

public interface SharedPrefStore extends IVivaSharedPref {
}
