/*
 * Builds the two audio template requests on the platform HTTP factory and returns them as
 * Observables that subscribe on the io scheduler. Each JSON body is wrapped by RequestBuilder with
 * the same path that the Retrofit annotation posts to, so every URL constant and its annotation
 * must stay paired. The two calls treat failure differently: getCategories turns an unsuccessful
 * or empty reply into a stream error, while getTracks quietly yields an empty list. A JSON or
 * factory exception while building the request is returned as an error Observable instead of being
 * thrown.
 */
package com.dordeno.vivacut.editor.music.online;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfoList;

import org.json.JSONObject;

import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The audio template API of the online music tab: the categories of music (type 1) or sound
 * effects (type 2), and a category's tracks page by page.
 */
public final class OnlineMusicApi {
    static final String CATEGORY_URL = "api/rest/tc/getAudioClassList";
    static final String LIST_URL = "api/rest/tc/getAudioInfoList";

    static class CategoryResponse extends BaseResponse {
        public List<TemplateAudioCategory> data;
    }

    static class ListResponse extends BaseResponse {
        public TemplateAudioInfoList data;
    }

    interface Api {
        @POST(CATEGORY_URL)
        Observable<CategoryResponse> getCategories(@Body RequestBody body);

        @POST(LIST_URL)
        Observable<ListResponse> getTracks(@Body RequestBody body);
    }

    private OnlineMusicApi() {
    }

    /**
     * musicType goes to the server as audioType; callers pass 1 for music, 2 for sound effects and
     * 3 for the green-screen list.
     */
    public static Observable<List<TemplateAudioCategory>> getCategories(int musicType) {
        try {
            JSONObject content = new JSONObject().put("audioType", musicType);
            return HttpApiFactory.create(Api.class, CATEGORY_URL).getCategories(RequestBuilder.buildBody(CATEGORY_URL, content))
                    .map(response -> {
                        // A reply with success false or no data becomes an IllegalStateException
                        // carrying the server code and message, so subscribers get it in their
                        // error callback rather than a null list.
                        if (!response.success || response.data == null) {
                            throw new IllegalStateException("audio categories: " + response.code + " " + response.message);
                        }
                        return response.data;
                    })
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * page and pageSize are sent as pageNum and pageSize; for example, OnlineSubFragment asks for
     * page 1 with 100 tracks.
     */
    public static Observable<TemplateAudioInfoList> getTracks(String categoryId, int page, int pageSize) {
        try {
            JSONObject content = new JSONObject().put("categoryId", categoryId).put("pageNum", page).put("pageSize", pageSize);
            // A failed reply maps to a new, empty TemplateAudioInfoList, so a caller can't tell a
            // server failure from an empty category; transport errors still reach onError.
            return HttpApiFactory.create(Api.class, LIST_URL).getTracks(RequestBuilder.buildBody(LIST_URL, content))
                    .map(response -> response.success && response.data != null ? response.data : new TemplateAudioInfoList())
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
