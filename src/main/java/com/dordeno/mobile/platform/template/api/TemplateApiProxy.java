/*
 * Fetches template groups and templates from the template centre and mirrors them in the template
 * DB. requestTemplateGroups walks the categories one by one and, for each successful answer,
 * replaces that category's kept groups. requestTemplateInfo walks group codes one by one and
 * replaces each group's kept templates and locks. Readers such as TemplateApi then use
 * queryTemplatePackages and collectGroupCodes on what was kept, while getTemplateList and the
 * project methods only return server answers and keep nothing.
 */
package com.dordeno.mobile.platform.template.api;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpApiFactory;
import com.dordeno.mobile.platform.httpcore.RequestBuilder;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateCategoryResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.SpecificTemplateGroupResponse;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The template API: a category's groups and a group's templates, each answer kept in the
 * template DB so that the editor's panels read them without the network.
 */
public class TemplateApiProxy {
    static final String GROUP_LIST_URL = "api/rest/tc/getTemplateGroupList";
    static final String GROUP_URL = "api/rest/tc/getSpecificTemplateGroup";
    static final String LIST_URL = "api/rest/tc/getTemplateList";

    /**
     * Gson shapes for the group-list and template-list answers; success, code and message come
     * from BaseResponse.
     */
    public static class TemplateGroupListResponse extends BaseResponse {
        public List<QETemplatePackage> data;
    }

    public static class TemplateListResponse extends BaseResponse {
        public List<TemplateResponseInfo> data;
    }

    interface Api {
        @POST(GROUP_LIST_URL)
        Observable<TemplateGroupListResponse> getTemplateGroupList(@Body RequestBody body);

        @POST(GROUP_URL)
        Observable<SpecificTemplateGroupResponse> getSpecificTemplateGroup(@Body RequestBody body);

        @POST(LIST_URL)
        Observable<TemplateListResponse> getTemplateList(@Body RequestBody body);
    }

    /**
     * Every body goes through RequestBuilder with its own path, as in the other proxies.
     */
    private static RequestBody body(String url, JSONObject content) throws Exception {
        return RequestBuilder.buildBody(url, content);
    }

    /**
     * Fetches the groups of every category, replaces each category's kept groups with them, and
     * tells the callback per category. A category whose request fails keeps its old groups.
     */
    public static Observable<Boolean> requestTemplateGroups(String timeZone, String countryCode, TemplateCategoryCallback callback) {
        // concatMap handles the categories strictly one after another in enum order and emits one
        // Boolean per category. The error handler sits on each inner stream, so a failed category
        // emits false and the rest still run; with three categories where the second fails, the
        // result is true, false, true.
        return Observable.fromArray(TemplateCategory.values())
                .concatMap(category -> fetchGroups(category, timeZone, countryCode)
                        .map(groups -> {
                            // Delete-then-save happens only after a successful answer, so a failed
                            // request keeps the category's old groups.
                            TemplateDbManager.getInstance().getPackageRepository().deletePackages(category);
                            TemplateDbManager.getInstance().getPackageRepository().savePackages(category, groups);
                            if (callback != null) {
                                callback.onCategoryLoaded(category);
                            }
                            return true;
                        })
                        .onErrorReturnItem(false));
    }

    private static Observable<List<QETemplatePackage>> fetchGroups(TemplateCategory category, String timeZone, String countryCode) {
        try {
            JSONObject content = new JSONObject().put("model", category.getValue()).put("timeZone", timeZone).put("countryCode", countryCode);
            return HttpApiFactory.create(Api.class, GROUP_LIST_URL).getTemplateGroupList(body(GROUP_LIST_URL, content))
                    .map(response -> {
                        // An unsuccessful answer becomes an error, so requestTemplateGroups
                        // reports false and keeps the old rows.
                        if (!response.success || response.data == null) {
                            throw new IllegalStateException("template groups: " + response.code + " " + response.message);
                        }
                        // Each group is stamped with the category's value, so the kept rows carry
                        // the category they were fetched for.
                        for (QETemplatePackage group : response.data) {
                            group.model = category.getValue();
                        }
                        return response.data;
                    })
                    .subscribeOn(Schedulers.io());
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * One page of a category's template items (the fonts among them); an answer that fails gives an
     * error.
     */
    public static Observable<List<TemplateResponseInfo>> getTemplateList(String pageSize, String pageNum, String categoryId,
            String keyword, String tag, String extra, String lang, String countryCode) {
        try {
            // All arguments are strings and are sent as given.
            JSONObject content = new JSONObject().put("pageSize", pageSize).put("pageNum", pageNum).put("categoryId", categoryId)
                    .put("keyword", keyword).put("tag", tag).put("extra", extra).put("lang", lang).put("countryCode", countryCode);
            // There is no subscribeOn here, so the request runs on whatever scheduler the caller
            // subscribes on.
            return HttpApiFactory.create(Api.class, LIST_URL).getTemplateList(body(LIST_URL, content))
                    .map(response -> {
                        if (!response.success || response.data == null) {
                            throw new IllegalStateException("template list: " + response.code + " " + response.message);
                        }
                        return response.data;
                    });
        } catch (Exception e) {
            return Observable.error(e);
        }
    }

    /**
     * Forwards to ProjectTemplateProxy unchanged.
     */
    public static Observable<ProjectTemplateCategoryResponse> getProjectTemplateCategories(String countryCode, String timeZone) {
        return ProjectTemplateProxy.getCategories(countryCode, timeZone);
    }

    public static Observable<SpecificProjectTemplateGroupResponse> getSpecificProjectTemplateGroups(int page, int pageSize, String countryCode, int classificationId, String timeZone) {
        return ProjectTemplateProxy.getTemplates(page, pageSize, countryCode, classificationId, timeZone);
    }

    public static Observable<List<QETemplatePackage>> queryTemplatePackages(TemplateCategory category, String timeZone, String countryCode) {
        // Reads only the DB, deferred until subscription, and makes no request.
        return Observable.fromCallable(() -> TemplateDbManager.getInstance().getPackageRepository().listPackages(category));
    }

    /**
     * Gives distinct non-null codes in first-seen order: packages with A, null, B, A give [A, B],
     * and a null list gives an empty one.
     */
    public static List<String> collectGroupCodes(List<QETemplatePackage> packages) {
        List<String> codes = new ArrayList<>();
        if (packages != null) {
            for (QETemplatePackage p : packages) {
                if (p != null && p.groupCode != null && !codes.contains(p.groupCode)) {
                    codes.add(p.groupCode);
                }
            }
        }
        return codes;
    }

    /**
     * Fetches each group's templates and keeps them (with their locks) in the template DB, in
     * place of what the group held before.
     */
    public static Observable<List<QETemplateInfo>> requestTemplateInfo(TemplateCategory category, String timeZone, String countryCode, List<String> groupCodes) {
        // concatMap fetches the groups one at a time in the given order. A group whose answer is
        // unsuccessful adds nothing and keeps its old rows, while a thrown network or JSON error
        // ends the whole stream.
        return Observable.fromIterable(groupCodes)
                .concatMap(groupCode -> {
                    JSONObject content = new JSONObject().put("groupCode", groupCode).put("model", category.getValue())
                            .put("timeZone", timeZone).put("countryCode", countryCode);
                    return HttpApiFactory.create(Api.class, GROUP_URL).getSpecificTemplateGroup(body(GROUP_URL, content))
                            .map(response -> {
                                List<QETemplateInfo> infos = new ArrayList<>();
                                if (response.success && response.data != null) {
                                    infos.addAll(response.data);
                                    // The group's rows are cleared before saving, so templates the
                                    // server no longer lists leave the DB; locks are saved from
                                    // the whole response.
                                    TemplateDbManager.getInstance().getInfoRepository().deleteByGroup(groupCode);
                                    TemplateDbManager.getInstance().getInfoRepository().saveTemplateInfos(infos);
                                    TemplateDbManager.getInstance().getLockRepository().saveLockInfos(response);
                                }
                                return infos;
                            });
                })
                .reduce(new ArrayList<QETemplateInfo>(), (all, infos) -> {
                    all.addAll(infos);
                    return all;
                })
                .map(all -> (List<QETemplateInfo>) all)
                .toObservable()
                .subscribeOn(Schedulers.io());
    }
}
