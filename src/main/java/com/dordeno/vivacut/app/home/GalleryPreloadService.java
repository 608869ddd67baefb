package com.dordeno.vivacut.app.home;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import androidx.core.content.ContextCompat;

public class GalleryPreloadService extends Service {
    private GalleryProcessReceiver galleryReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        galleryReceiver = new GalleryProcessReceiver();
        final IntentFilter filter = new IntentFilter();
        filter.addAction("enable_log_to_web");
        filter.addAction("unenable_log_to_web");
        filter.addAction("gallery_todo_content");
        ContextCompat.registerReceiver(this, galleryReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration made in onCreate.
        unregisterReceiver(galleryReceiver);
    }
}
