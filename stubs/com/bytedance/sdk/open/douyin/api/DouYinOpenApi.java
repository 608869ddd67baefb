/* Stand-in of the Douyin/TikTok open SDK (not served by any registry): only the members this app calls. */
package com.bytedance.sdk.open.douyin.api;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.OpenApi;

public class DouYinOpenApi extends OpenApi {
    public DouYinOpenApi(Activity activity) {
        super(activity, "com.ss.android.ugc.aweme");
    }
}
