package com.dordeno.xiaoying.sdk.constant;

import android.content.ContentValues;

/** The engine configuration files copied from the assets: asset name to config key. None ship. */
public class AssetIniConfig {
    public static final ContentValues INI_FILES = new ContentValues();
    public static final ContentValues EXTRA_INI_FILES = new ContentValues();
}
