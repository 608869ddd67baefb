/*
 * Lets callers send a DeviceRequest through DeviceApi: the request is serialized with Gson,
 * reparsed into a JSONObject, passed to RequestFactory to build the body, and sent through a
 * service instance from HttpCoreContext. Both methods move the subscription onto the io scheduler.
 * Any failure while building the call becomes an error Observable rather than a thrown exception.
 */
package com.dordeno.mobile.platform.device.api;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.httpcore.RequestFactory;
import com.dordeno.mobile.platform.util.HttpLog;

import org.json.JSONObject;

public class DeviceApiProxy {
    public static Observable<DeviceResponse> registerDevice(DeviceRequest deviceRequest) {
        try {
            Gson gson = new Gson();
            // Gson omits null fields by default, so request fields that were never set are left
            // out of the JSON rather than sent as null.
            String json = gson.toJson(deviceRequest);
            JSONObject jsonObject = new JSONObject(json);
            return HttpCoreContext.getServiceInstance(DeviceApi.class, "/api/rest/dc/v2/register")
                    .registerDevice(RequestFactory.buildRequestBody("/api/rest/dc/v2/register", jsonObject, false))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            HttpLog.logError("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            // Returning Observable.error puts the failure on the subscriber's error path, so
            // callers handle build errors and network errors in one place.
            return Observable.error(e);
        }
    }

    public static Observable<BaseResponse> deactivateDevice(DeviceRequest deviceRequest) {
        try {
            Gson gson = new Gson();
            String json = gson.toJson(deviceRequest);
            JSONObject jsonObject = new JSONObject(json);
            return HttpCoreContext.getServiceInstance(DeviceApi.class, "/api/rest/dc/v2/deactivateDeivce")
                    .deactivateDevice(RequestFactory.buildRequestBody("/api/rest/dc/v2/deactivateDeivce", jsonObject, false))
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            HttpLog.logError("DordeNoHttpCore", "DeviceApiProxy->e=" + e.getMessage(), e);
            return Observable.error(e);
        }
    }
}
