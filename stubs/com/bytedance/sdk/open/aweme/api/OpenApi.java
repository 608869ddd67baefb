/* Stand-in of the Douyin/TikTok open SDK (not served by any registry): only the members this app calls. */
package com.bytedance.sdk.open.aweme.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.bytedance.sdk.open.aweme.common.handler.IApiEventHandler;
import com.bytedance.sdk.open.aweme.share.Share;

import java.io.File;
import java.util.ArrayList;

/**
 * Hands a share to the platform's app when it is installed (as a send intent with the files), and reads the
 * result that the app sends back to the caller's entry activity (extras "errorCode" and "errorMsg").
 */
public class OpenApi {
    private final Activity activity;
    private final String appPackage;

    public OpenApi(Activity activity, String appPackage) {
        this.activity = activity;
        this.appPackage = appPackage;
    }

    public boolean share(Share.Request request) {
        if (activity.getPackageManager().getLaunchIntentForPackage(appPackage) == null
                || request.mMediaContent == null || request.mMediaContent.mMediaObject == null) {
            return false;
        }
        ArrayList<Uri> files = new ArrayList<>();
        for (String path : request.mMediaContent.mMediaObject.paths()) {
            files.add(Uri.fromFile(new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE).setPackage(appPackage)
                .putParcelableArrayListExtra(Intent.EXTRA_STREAM, files)
                .putExtra("callerLocalEntry", request.callerLocalEntry);
        if (request.mHashTagList != null) {
            intent.putStringArrayListExtra("hashTags", request.mHashTagList);
        }
        activity.startActivity(intent);
        return true;
    }

    public boolean handleIntent(Intent intent, IApiEventHandler handler) {
        if (intent == null || !intent.hasExtra("errorCode")) {
            handler.onErrorIntent(intent);
            return false;
        }
        Share.Response response = new Share.Response();
        response.errorCode = intent.getIntExtra("errorCode", -1);
        response.errorMsg = intent.getStringExtra("errorMsg");
        handler.onResp(response);
        return true;
    }
}
