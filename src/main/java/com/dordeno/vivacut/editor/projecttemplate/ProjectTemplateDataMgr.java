/*
 * Caches the project-template update status and answers whether template categories have new
 * content. Callers get the single instance through getInstance, which creates it on first use
 * through instanceLazy and InstanceFactory. observeHasNew and observeUpdateStatus both concat a
 * local source, which emits the cached status, with a network fetch. handleData2 stores the
 * fetched result in updateStatus and mirrors it into preferences: the server time becomes the next
 * since-timestamp, and each category's tab flag is saved. hasNew2 reads those flags back, so flags
 * saved by earlier fetches still count when the current status doesn't mark a category.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import com.dordeno.mobile.component.utils.time.TimeUtils;
import com.dordeno.mobile.platform.template.api.ProjectTemplateProxy;
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem;
import com.dordeno.mobile.platform.template.api.model.ProjectUpdateStatus;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

public final class ProjectTemplateDataMgr {

    public static final Companion Companion = new Companion();
    /**
     * Kotlin's lazy(initializer) uses synchronized initialization, so InstanceFactory runs at most
     * once even when getInstance is called from several threads at the same time.
     */
    private final static Lazy instanceLazy = LazyKt.lazy((Function0) InstanceFactory.INSTANCE);
    /**
     * Sentinel category for observeHasNew that asks whether any category has an update at all.
     */
    private final int emptyCategory = -1;
    /**
     * Template lists keyed by category id. getTemplateMap hands out this same map object, so a
     * change made by one caller is seen by every user of the singleton.
     */
    private HashMap<Integer, ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>> categoryMap = new HashMap<>();
    /**
     * Last status received from the server. It stays null until a fetch delivers data, and while
     * it is null getLocalStatus completes without emitting.
     */
    private ProjectUpdateStatus updateStatus;

    private ProjectTemplateDataMgr() {

    }

    public static ProjectTemplateDataMgr getInstance() {
        return Companion.getInstance();
    }

    public final HashMap<Integer, ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data>> getTemplateMap() {
        return categoryMap;
    }

    public final int getEmptyCategory() {
        return emptyCategory;
    }

    public final ProjectUpdateStatus getUpdateStatus() {
        return updateStatus;
    }

    /**
     * Emits up to two answers, the first from the cached status and the second from the network,
     * each mapped through hasNew2 on the main thread. Observable.concat subscribes to the fetch
     * only after the local source completes.
     */
    public final Observable<Boolean> observeHasNew(final int category) {
        return Observable.concat(getLocalStatus(), fetchRemoteStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object status) {
                        return hasNew((ProjectUpdateStatus) status);
                    }

                    public final boolean hasNew(ProjectUpdateStatus t) {
                        return ProjectTemplateDataMgr.this.hasNew2(t, category);
                    }
                });
    }

    // Category -1 means any category: new as soon as the status lists one.
    private final boolean hasNew2(ProjectUpdateStatus t, int category) {
        boolean hasNew;
        if (category == -1) {
            hasNew = !CollectionUtils.isEmpty(t.list);
        } else {
            // For a specific category, either an update in the current status or a tab flag stored
            // by an earlier fetch counts as new. For example, category 5 reads the boolean under
            // the key template_category_n_5.
            hasNew = t.hasUpdated(category) || EditorPreferences.getInstance().getBoolean("template_category_n_" + category, false);
        }

        return hasNew;
    }

    public final Disposable observeUpdateStatus(Consumer<ProjectUpdateStatus> consumer) {
        // The caller owns the returned Disposable and must dispose it to stop delivery. Errors end
        // the stream without reaching the consumer.
        return Observable.concat(getLocalStatus(), fetchRemoteStatus())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // No status available; nothing is delivered to the consumer.
                    }
                });
    }


    private final Observable<ProjectUpdateStatus> fetchRemoteStatus() {
        // The time is read when the observable is built, not when it is subscribed, so the request
        // asks for changes since the server time saved by the previous fetch.
        long lastUpdateTime = getLastUpdateTime();
        return ProjectTemplateProxy
                .getUpdateStatus(DeviceUserRouter.getCountryCode(), TimeUtils.getTimeZone(), lastUpdateTime)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object item) {
                        return handleData((ProjectTemplateItem) item);
                    }

                    public final ProjectUpdateStatus handleData(ProjectTemplateItem t) {
                        return ProjectTemplateDataMgr.this.handleData2(t);
                    }
                });
    }


    /**
     * Returns null when the response carries no data, leaving updateStatus and the stored
     * preferences untouched.
     */
    private final ProjectUpdateStatus handleData2(ProjectTemplateItem<ProjectUpdateStatus> projectTemplateItem) {
        ProjectUpdateStatus data = projectTemplateItem.data;
        if (data != null) {
            updateStatus = data;
            // Saving the server's time rather than the device's keeps the next request's
            // since-timestamp on the server clock.
            EditorPreferences.getInstance().setLong("template_update_time", projectTemplateItem.data.serverTime);
            if (!CollectionUtils.isEmpty(projectTemplateItem.data.list)) {
                for (ProjectUpdateStatus.Category category : projectTemplateItem.data.list) {
                    // Each category's tab flag overwrites its stored value, so a flag the server
                    // sends as false also clears what hasNew2 reads back for that category.
                    EditorPreferences.getInstance().setBoolean("template_category_n_" + category.classificationId, category.tabFlag);
                }
            }
            return updateStatus;
        }
        return null;
    }


    private final Observable<ProjectUpdateStatus> getLocalStatus() {
        return Observable.create(new ObservableOnSubscribe<ProjectUpdateStatus>() {
            @Override
            public final void subscribe(ObservableEmitter<ProjectUpdateStatus> it) {
                ProjectUpdateStatus status = getUpdateStatus();
                if (null != status) {
                    it.onNext(status);
                } else {
                    it.onComplete();
                }
            }
        });
    }

    private final long getLastUpdateTime() {
        long currentTimeMillis = System.currentTimeMillis();
        // With nothing stored yet, the current time is the default, so the first request asks only
        // for changes from now on.
        long last = EditorPreferences.getInstance().getLong("template_update_time", currentTimeMillis);
        return last;
    }

    public final static class Companion {

        static final KProperty[] delegatedProperties;

        private Companion() {

        }

        public final ProjectTemplateDataMgr getInstance() {
            Lazy lazy_x = ProjectTemplateDataMgr.instanceLazy;
            ProjectTemplateDataMgr.Companion companion = ProjectTemplateDataMgr.Companion;
            // delegatedProperties holds Kotlin reflection metadata for the ins property. The
            // returned object comes only from instanceLazy.
            KProperty property = delegatedProperties[0];
            return (ProjectTemplateDataMgr) lazy_x.getValue();
        }

        static {
            KProperty[] delegatedPropertiesArray = new KProperty[1];
            delegatedPropertiesArray[0] = (KProperty) Reflection.property1(
                new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "ins", "getIns()Lcom/dordeno/vivacut/editor/projecttemplate/ProjectTemplateDataMgr;"));
            delegatedProperties = delegatedPropertiesArray;
        }

    }

    /**
     * Initializer handed to instanceLazy. Its invoke builds the manager through the private
     * constructor.
     */
    final static class InstanceFactory extends Lambda implements Function0 {

        public final static InstanceFactory INSTANCE = new InstanceFactory();

        InstanceFactory() {
            super(0);
        }

        @Override
        public Object invoke() {
            return createInstance();
        }

        public final ProjectTemplateDataMgr createInstance() {
            return new ProjectTemplateDataMgr();
        }
    }
}
