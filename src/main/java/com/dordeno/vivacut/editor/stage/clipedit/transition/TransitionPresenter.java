/*
 * Loads the transition templates offered in the clip editor and pushes them to a view callback.
 * Construction requests remote template groups at once. When the device is offline, or the request
 * fails or returns nothing, it falls back to templates installed on the device. Non-empty remote
 * groups are cached in packageTemplates, and later package and show-all requests are served from
 * that cache. After a package list or local list is shown, the view's current template path is
 * resolved on an IO thread into a focus model that tells the view what to select. Every
 * subscription goes into one CompositeDisposable, and results reach the view on the main thread.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.text.TextUtils;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.dordeno.mobile.component.template.TemplateManager;
import com.dordeno.mobile.component.template.model.FromType;
import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.common.TimeUtils;
import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.TemplateConverter;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.mobile.platform.template.entity.TemplateMode;
import com.dordeno.vivacut.editor.EditorAnalytics;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class TransitionPresenter {

    private TransitionCallback view;

    /**
     * Set by queryLocalTransitions after a successful query; once true, loadLocalTemplates returns
     * without querying again.
     */
    private boolean localLoaded = false;

    private TemplateCategory templateSource;

    /**
     * Excluded from the local list using equals, so it must be non-null when local templates are
     * queried; it is also the focus path when no template path is given.
     */
    private String currentFilePath;

    /**
     * Only local templates whose type equals this value are listed.
     */
    private int templateType;

    /**
     * Id whose template info backs the "none" item.
     */
    private long templateId;

    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Remote groups in arrival order, each package mapped to its templates; the whole map is
     * replaced on every non-empty result.
     */
    private LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> packageTemplates = new LinkedHashMap<>();

    private TemplatePackageItem emptyItem;

    private TemplateItem noneTemplate;

    public TransitionPresenter(TransitionCallback view,
                               TemplateCategory templateSource,
                               int templateType,
                               long templateId,
                               String currentFilePath) {
        this.view = view;
        this.templateSource = templateSource;
        this.templateType = templateType;
        this.templateId = templateId;
        this.currentFilePath = currentFilePath;
        // Loading starts during construction in package mode, so the view must accept list calls
        // as soon as results arrive.
        requestTemplateGroups(false);
    }

    /**
     * Null or empty input is ignored, leaving the cache and the view unchanged. In show-all mode
     * every template is flattened in package order behind the none item; for example, A=[a1,a2]
     * and B=[b1] give [none,a1,a2,b1]. Otherwise the view gets one package item per key, behind
     * the preselected empty item.
     */
    private void updatePackageList(boolean showAll, LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> grouped) {
        if (grouped == null || grouped.keySet().size() == 0) {
            return;
        }
        packageTemplates.clear();
        packageTemplates.putAll(grouped);
        if (showAll) {
            ArrayList<TemplateItem> items = new ArrayList<>();
            for (ArrayList<TemplateItem> value : packageTemplates.values()) {
                items.addAll(value);
            }
            items.add(0, getNoneTemplate());
            view.setTemplateList(items);
        } else {
            ArrayList<TemplatePackageItem> packages = new ArrayList<>();
            for (QETemplatePackage item : grouped.keySet()) {
                TemplatePackageItem pkgItem = new TemplatePackageItem(item);
                // contains uses TemplatePackageItem equality, so keys that are equal under it
                // produce a single entry.
                if (!packages.contains(pkgItem)) {
                    packages.add(pkgItem);
                }
            }
            packages.add(0, getEmptyItem());
            view.setLocalTemplates(packages);
        }
    }

    private void requestTemplateGroups(final boolean showAll) {
        // Connectivity is checked before any request; offline goes straight to the local fallback.
        boolean isNetConnected = NetworkUtils.isNetworkConnected(false);
        if (!isNetConnected) {
            // Offline: fall back to the templates installed on the device.
            loadLocalTemplates();
            return;
        }
        TemplateApi.fetchTemplateGroups(this.templateSource,
                TimeUtils.getLanguage(),
                DeviceUserRouter.getCountryCode(),
                null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> grouped) {
                        // An empty remote answer is handled like a failure: local templates are
                        // shown and a data error is reported with an empty message.
                        if (grouped == null || grouped.isEmpty()) {
                            loadLocalTemplates();
                            EditorAnalytics.reportTemplateDataError("api/rest/tc/getSpecificTemplateGroup",
                                    TimeUtils.getLanguage(),
                                    DeviceUserRouter.getCountryCode(),
                                    templateSource.getValue(),
                                    "");
                            return;
                        }
                        updatePackageList(showAll, grouped);
                        // Focus is resolved only after a package list is shown; the show-all path
                        // leaves the current selection as it is.
                        if (!showAll) {
                            loadTemplateByPath(view.getCurTemplatePath(), false);
                        }
                    }

                    @Override
                    public void onError(Throwable error) {
                        EditorAnalytics.reportTemplateDataError("api/rest/tc/getSpecificTemplateGroup",
                                TimeUtils.getLanguage(),
                                DeviceUserRouter.getCountryCode(),
                                templateSource.getValue(),
                                error.getMessage());
                        loadLocalTemplates();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadLocalTemplates() {
        if (localLoaded) {
            return;
        }
        // The true value only triggers the chain; queryLocalTransitions ignores its argument. The
        // query itself runs on an IO thread.
        Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(new LocalTransitionMapper(this))
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<TemplateItem>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(ArrayList<TemplateItem> items) {
                        // Local mode shows just the empty package item together with the flat
                        // local template list.
                        ArrayList<TemplatePackageItem> packages = new ArrayList<>();
                        packages.add(0, getEmptyItem());
                        view.setLocalTemplates(packages);
                        view.setTemplateList(items);
                        loadTemplateByPath(view.getCurTemplatePath(), false);
                    }

                    // Query errors are ignored, so the view keeps its previous lists and
                    // localLoaded stays false, which lets a later call try again.
                    @Override
                    public void onError(Throwable error) {
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    // Local templates of this type, except the current file; the "none" item comes first.
    final ArrayList queryLocalTransitions(Boolean empty) throws Exception {
        // The map is a HashMap, so after the none item the local templates come in no fixed order.
        HashMap<Long, XytInfo> infoMap = TemplateManager.getXytInfoMap();
        ArrayList<TemplateItem> items = new ArrayList<>();
        Collection<XytInfo> infoCollection = infoMap.values();
        for (XytInfo info : infoCollection) {
            // A template is kept only if it is installed locally, has the presenter's type, is not
            // the file at currentFilePath, and the view accepts its TTID; the view check runs on
            // the IO thread.
            if (info.fromType == FromType.Local.value()
                    && info.templateType == templateType
                    && !currentFilePath.equals(info.filePath)
                    && view.isTemplateAvailable(info.ttidLong)) {
                items.add(new TemplateItem(info));
            }
        }
        items.add(0, getNoneTemplate());
        // Marked as loaded only after the loop finishes without throwing.
        localLoaded = true;
        return items;
    }

    /**
     * Starts an asynchronous lookup and returns 0 at once. The selection reaches the view later
     * through onTemplateSelected, with requireFocus passed through unchanged.
     */
    public int loadTemplateByPath(String path, final boolean requireFocus) {
        Observable.create(new TemplatePathEmitter(this, path))
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new Observer<TemplateFocusModel>() {
            @Override
            public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                if (disposable != null) {
                    disposables.add(disposable);
                }
            }

            @Override
            public void onNext(TemplateFocusModel model) {
                // A null model is skipped, leaving the selection untouched.
                if (model == null) {
                    return;
                }
                view.onTemplateSelected(model, requireFocus);
            }

            @Override
            public void onError(Throwable error) {
                // A path with no known template info ends here, and the view switches to the
                // show-all list.
                showPackage(true, null);
            }

            @Override
            public void onComplete() {
            }
        });
        return 0;
    }

    /**
     * Has four outcomes. A null or empty path focuses currentFilePath with no group and the flag
     * set to true. A known path without a database record focuses its file with no group and true.
     * A recorded template focuses its file inside its groupCode with false. An unknown path
     * signals an error.
     */
    void resolveTemplate(String path, io.reactivex.ObservableEmitter emitter) throws Exception {
        if (TextUtils.isEmpty(path)) {
            emitter.onNext(new TemplateFocusModel(currentFilePath, "", true));
            return;
        }
        XytInfo info = TemplateManager.getXytInfoByPath(path);
        if (info == null) {
            emitter.onError(new NullPointerException("XytInfo is null"));
            return;
        }
        String hexStr = info.getTtidHexStr();
        // Database records are looked up by the template's hex TTID string.
        QETemplateInfo templateInfo = TemplateDbManager.getInstance().getInfoRepository().findByCode(hexStr);
        if (templateInfo == null) {
            emitter.onNext(new TemplateFocusModel(info.filePath, "", true));
            return;
        }
        emitter.onNext(new TemplateFocusModel(info.filePath, templateInfo.groupCode, false));
    }

    /**
     * pkg is read only when showAll is false, so a null pkg is accepted only in show-all mode, as
     * the error path of loadTemplateByPath uses it.
     */
    public void showPackage(boolean showAll, QETemplatePackage pkg) {
        if (showAll) {
            showAllTemplates();
            return;
        }
        // With an empty cache, or a package that is not a cached key, its templates are fetched by
        // group code; otherwise the cached list is shown directly.
        if (packageTemplates.isEmpty()) {
            fetchPackageTemplates(pkg.groupCode);
        } else {
            ArrayList<TemplateItem> items = packageTemplates.get(pkg);
            if (items == null) {
                fetchPackageTemplates(pkg.groupCode);
            } else {
                view.setTemplateList(items);
            }
        }
    }

    /**
     * With no cache, groups are requested in show-all mode. Otherwise the none item plus all
     * cached templates, in package order, are passed to appendTemplateList.
     */
    private void showAllTemplates() {
        if (packageTemplates.isEmpty()) {
            requestTemplateGroups(true);
        } else {
            ArrayList<TemplateItem> items = new ArrayList<>();
            for (ArrayList<TemplateItem> value : packageTemplates.values()) {
                items.addAll(value);
            }
            items.add(0, getNoneTemplate());
            view.appendTemplateList(items);
        }
    }

    /**
     * Fetched lists are not stored in packageTemplates, so selecting the same uncached package
     * again fetches it again.
     */
    private void fetchPackageTemplates(String groupCode) {
        TemplateApi.fetchTemplatesByGroup(groupCode,
                TimeUtils.getLanguage(),
                DeviceUserRouter.getCountryCode())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<QETemplateInfo>>() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        if (disposable != null) {
                            disposables.add(disposable);
                        }
                    }

                    @Override
                    public void onNext(List<QETemplateInfo> templateInfos) {
                        ArrayList<TemplateItem> items = TemplateConverter.convert(templateInfos, templateSource);
                        view.setTemplateList(items);
                    }

                    @Override
                    public void onError(Throwable error) {
                        // On failure the view gets an empty list, which clears whatever list was
                        // shown before.
                        view.setTemplateList(new ArrayList<TemplateItem>());
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Built once from templateId's info in None mode; the same instance then heads every flat
     * list.
     */
    public TemplateItem getNoneTemplate() {
        if (noneTemplate == null) {
            XytInfo info = TemplateManager.getXytInfoById(templateId);
            noneTemplate = new TemplateItem(info, TemplateMode.None);
        }
        return noneTemplate;
    }

    /**
     * A package item with no package, marked selected; it is created once and reused at the head
     * of every package list.
     */
    public TemplatePackageItem getEmptyItem() {
        if (emptyItem == null) {
            emptyItem = new TemplatePackageItem(null);
            emptyItem.setSelected(true);
        }
        return emptyItem;
    }

    /**
     * True until a non-empty remote result has been cached.
     */
    public boolean isPackageListEmpty() {
        return packageTemplates.isEmpty();
    }
}
