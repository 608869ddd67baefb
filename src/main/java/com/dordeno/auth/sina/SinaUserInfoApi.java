/*
 * Retrofit interface for the GET 2/users/show.json call, with its query string built from the
 * given map.
 */
package com.dordeno.auth.sina;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.QueryMap;

import java.util.HashMap;

interface SinaUserInfoApi {

    @GET("2/users/show.json")
    retrofit2.Call<JsonObject> fetchUserInfo(@QueryMap HashMap<String, String> paramsMap);
}
