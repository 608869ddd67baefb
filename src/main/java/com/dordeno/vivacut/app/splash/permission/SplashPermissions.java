package com.dordeno.vivacut.app.splash.permission;

import android.Manifest;

/** The permissions the app asks for at start. */
public class SplashPermissions {
    public static final String[] storagePermissions = {
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
}
