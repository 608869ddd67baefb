/*
 * Wraps the project template endpoints. Each public method builds its JSON fields, turns them into
 * a body through RequestBuilder for its path, and posts them through a Retrofit proxy that
 * HttpApiFactory creates for that same path. Every result subscribes on the io scheduler. Any
 * exception raised while building the request or the proxy comes back as an error Observable, so
 * callers handle one failure path.
 */
package com.dordeno.mobile.platform.template.api;

import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import org.json.JSONObject;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The project template API of the template centre: categories, a category's templates page by
 * page, one template by id, and which categories changed since a time.
 */
public class ProjectTemplateProxy {
    static final String CATEGORY_URL = "api/rest/tc/getProjectTemplateClassification";
    static final String LIST_URL = "api/rest/tc/getProjectTemplateList";
    static final String INFO_URL = "api/rest/tc/getProjectTemplateInfo";
    static final String UPDATE_URL = "api/rest/tc/getProjectTemplateUpdateStatus";

    /**
     * Each method's path constant also names the body's path in RequestBuilder; the
     * single-template and update-status answers share the generic ProjectTemplateItem wrapper.
     */
    interface Api {
        @POST(CATEGORY_URL)
        Observable<ProjectTemplateCategoryResponse> getCategories(@Body RequestBody body);

        @POST(LIST_URL)
        Observable<SpecificProjectTemplateGroupResponse> getTemplates(@Body RequestBody body);

        @POST(INFO_URL)
        Observable<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> getTemplate(@Body RequestBody body);

        @POST(UPDATE_URL)
        Observable<ProjectTemplateItem<ProjectUpdateStatus>> getUpdateStatus(@Body RequestBody body);
    }

    /**
     * A new proxy is created for every request, from the same path the body is built for.
     */
    private static Api api(String url) {
        return HttpApiFactory.create(Api.class, url);
    }

    public static Observable<ProjectTemplateCategoryResponse> getCategories(String countryCode, String timeZone) {
        try {
            JSONObject content = new JSONObject().put("countryCode", countryCode).put("timeZone", timeZone);
            // The body is built before the call, so a JSON or body failure is caught below and
            // never reaches Retrofit.
            return api(CATEGORY_URL).getCategories(RequestBuilder.buildBody(CATEGORY_URL, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Page and size go out as pageNum and pageSize unchanged; their range is not checked, so a
     * page of 0, for example, reaches the server as 0.
     */
    public static Observable<SpecificProjectTemplateGroupResponse> getTemplates(int page, int pageSize, String countryCode, int classificationId, String timeZone) {
        try {
            JSONObject content = new JSONObject().put("pageNum", page).put("pageSize", pageSize).put("countryCode", countryCode)
                    .put("classificationId", classificationId).put("timeZone", timeZone);
            return api(LIST_URL).getTemplates(RequestBuilder.buildBody(LIST_URL, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> getTemplate(int id) {
        try {
            // Only the id is sent, with no country or time zone.
            JSONObject content = new JSONObject().put("id", id);
            return api(INFO_URL).getTemplate(RequestBuilder.buildBody(INFO_URL, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    public static Observable<ProjectTemplateItem<ProjectUpdateStatus>> getUpdateStatus(String countryCode, String timeZone, long lastUpdateTime) {
        try {
            // lastUpdateTime is sent as the long it was given.
            JSONObject content = new JSONObject().put("countryCode", countryCode).put("timeZone", timeZone).put("lastUpdateTime", lastUpdateTime);
            return api(UPDATE_URL).getUpdateStatus(RequestBuilder.buildBody(UPDATE_URL, content)).subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }
}
