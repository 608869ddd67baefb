// Stand-in for the maker's in-house shared-preferences component (not served by any registry):
// named preference files backed by Android SharedPreferences.
package com.vivavideo.mobile.component.sharedpref;

public interface IVivaSharedPref {
    boolean getBoolean(String key, boolean defaultValue);

    void setBoolean(String key, boolean value);

    int getInt(String key, int defaultValue);

    void setInt(String key, int value);

    long getLong(String key, long defaultValue);

    void setLong(String key, long value);

    String getString(String key, String defaultValue);

    void setString(String key, String value);

    boolean contains(String key);

    void remove(String key);

    void clear();
}
