package com.dordeno.mobile.platform.oss;

import android.util.Log;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.oss.model.OSSUploadResponse;

import org.json.JSONObject;

public class OssApiProxy {
    private static final String TAG = "DordeNoHttpCore";
    private static final String OSS_URL = "api/rest/oss/base/upload";

    public static Observable<OSSUploadResponse> getOssToken(JSONObject content) {
        // content must not be null, because this toString() runs outside the try.
        Log.d(TAG, "OSSApiProxy->getOSSToken->content=" + content.toString());
        try {
            // An exception from building the API or the body is not thrown to the caller. It is
            // passed to Observable.error, and that value is returned.
            return HttpApiFactory.create(OssApi.class, OSS_URL)
                    .upload(RequestBuilder.buildBody(OSS_URL, content))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
            return Observable.error(e);
        }
    }

}
