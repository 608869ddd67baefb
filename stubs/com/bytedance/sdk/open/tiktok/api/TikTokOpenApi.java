/* Stand-in of the Douyin/TikTok open SDK (not served by any registry): only the members this app calls. */
package com.bytedance.sdk.open.tiktok.api;

import android.app.Activity;

import com.bytedance.sdk.open.aweme.api.OpenApi;

public class TikTokOpenApi extends OpenApi {
    public TikTokOpenApi(Activity activity) {
        super(activity, "com.zhiliaoapp.musically");
    }
}
