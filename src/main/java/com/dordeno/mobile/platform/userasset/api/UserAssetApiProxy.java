/*
 * Calls the two user-asset template endpoints, pre-upload and upload-finish. Each method
 * serializes its request object with Gson, reparses it into a JSONObject for
 * RequestBuilder.buildBody, and subscribes the call on the io scheduler. No observeOn is set, so
 * results arrive on an io thread unless the caller adds one.
 */
package com.dordeno.mobile.platform.userasset.api;

import io.reactivex.Observable;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateRequest;
import com.dordeno.mobile.platform.userasset.api.model.template.PreUploadTemplateResponse;
import com.dordeno.mobile.platform.userasset.api.model.template.UploadFinishTemplateRequest;
import com.google.gson.Gson;

import org.json.JSONObject;

import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The user-asset template upload API: announce an upload, then report where the file landed.
 * Like the other proxies, a failure to build the call comes back through Observable.error.
 */
public class UserAssetApiProxy {
    /**
     * Each path is used both as the Retrofit annotation and as the argument to the factory and
     * body builder.
     */
    private static final String PRE_UPLOAD_URL = "api/rest/userasset/template/preUpload";
    private static final String UPLOAD_FINISH_URL = "api/rest/userasset/template/uploadFinish";

    interface UserAssetApi {
        @POST(PRE_UPLOAD_URL)
        Observable<PreUploadTemplateResponse> preUploadTemplate(@Body RequestBody body);

        @POST(UPLOAD_FINISH_URL)
        Observable<BaseResponse> uploadFinishTemplate(@Body RequestBody body);
    }

    public static Observable<PreUploadTemplateResponse> preUploadTemplate(PreUploadTemplateRequest request) {
        try {
            // Gson by default omits null fields, so an unset string in the request is missing from
            // the body rather than sent as null.
            return HttpApiFactory.create(UserAssetApi.class, PRE_UPLOAD_URL)
                    .preUploadTemplate(RequestBuilder.buildBody(PRE_UPLOAD_URL, new JSONObject(new Gson().toJson(request))))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            // A JSON or factory failure is returned as an error stream, not thrown.
            return Observable.error(e);
        }
    }

    /**
     * tuid is a primitive long, so an unset id is sent as 0.
     */
    public static Observable<BaseResponse> uploadFinishTemplate(UploadFinishTemplateRequest request) {
        try {
            return HttpApiFactory.create(UserAssetApi.class, UPLOAD_FINISH_URL)
                    .uploadFinishTemplate(RequestBuilder.buildBody(UPLOAD_FINISH_URL, new JSONObject(new Gson().toJson(request))))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
