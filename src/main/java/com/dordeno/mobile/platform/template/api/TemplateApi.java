/*
 * Joins the kept template groups with their templates fetched from the server. fetchTemplateGroups
 * reads a category's groups from the DB and requests every distinct group code through
 * TemplateApiProxy, which also rewrites the DB. It then sorts the answers back under their groups.
 * fetchTemplatesByGroup first finds which category keeps a group and then requests that group
 * alone; the other methods forward to the proxies.
 */
package com.dordeno.mobile.platform.template.api;

import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;

import com.dordeno.mobile.platform.template.db.TemplateConverter;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.LinkedHashMap;

import io.reactivex.Observable;

/**
 * Template look-ups by key.
 */
public class TemplateApi {
    public static Observable<ProjectTemplateItem<SpecificProjectTemplateGroupResponse.DataBean.Data>> getProjectTemplateById(int id) {
        return ProjectTemplateProxy.getTemplate(id);
    }

    public static Observable<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> fetchTemplates(
            TemplateCategory category, String timeZone, String countryCode, TemplateQuery query) {
        return fetchTemplateGroups(category, timeZone, countryCode, query);
    }

    /**
     * The kept groups of a category, each with its templates fetched from the server, in group
     * order; a group without templates is left out.
     */
    public static Observable<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>> fetchTemplateGroups(
            TemplateCategory category, String timeZone, String countryCode, TemplateQuery query) {
        // No request starts until the kept packages are listed; an empty list makes
        // requestTemplateInfo emit one empty list, which gives an empty map.
        return TemplateApiProxy.queryTemplatePackages(category, timeZone, countryCode)
                .flatMap(packages -> TemplateApiProxy.requestTemplateInfo(category, timeZone, countryCode,
                        TemplateApiProxy.collectGroupCodes(packages))
                        .map(infos -> {
                            LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> map = new LinkedHashMap<>();
                            // Packages are walked in kept order, and each one gathers the infos
                            // whose groupCode equals its own. A package with a null groupCode
                            // matches none, and two packages with the same code each get the same
                            // infos.
                            for (QETemplatePackage templatePackage : packages) {
                                ArrayList<QETemplateInfo> groupInfos = new ArrayList<>();
                                for (QETemplateInfo info : infos) {
                                    if (templatePackage.groupCode != null && templatePackage.groupCode.equals(info.groupCode)) {
                                        groupInfos.add(info);
                                    }
                                }
                                if (!groupInfos.isEmpty()) {
                                    map.put(templatePackage, TemplateConverter.convert(groupInfos, category));
                                }
                            }
                            return map;
                        }));
    }

    /**
     * The templates of one kept group, fetched from the server under the category that keeps the
     * group; a group that no category keeps gives an error.
     */
    public static Observable<List<QETemplateInfo>> fetchTemplatesByGroup(String groupCode, String timeZone, String countryCode) {
        return Observable.fromCallable(() -> {
            // Categories are scanned in enum order and the first one keeping the group is used;
            // the scan runs on the subscribing thread, since only the inner request subscribes on
            // io.
            for (TemplateCategory category : TemplateCategory.values()) {
                List<QETemplatePackage> packages = TemplateDbManager.getInstance().getPackageRepository().listPackages(category);
                if (TemplateApiProxy.collectGroupCodes(packages).contains(groupCode)) {
                    return category;
                }
            }
            // Becomes the stream's error, and no request is made.
            throw new IllegalArgumentException("no kept group " + groupCode);
        }).flatMap(category -> TemplateApiProxy.requestTemplateInfo(category, timeZone, countryCode,
                Collections.singletonList(groupCode)));
    }
}
