/*
 * Passes an H5 page's activity result, together with the activity it was built for, to
 * AppServiceImpl.handlePageResult.
 */
package com.dordeno.vivacut.app;

import android.app.Activity;
import android.content.Intent;

import com.vivavideo.mobile.h5core.ui.H5Activity;

class AppServiceResultListener implements H5Activity.PageListener {
    private final Activity activity;

    public AppServiceResultListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        AppServiceImpl.handlePageResult(activity, requestCode, resultCode, resultData);
    }
}
