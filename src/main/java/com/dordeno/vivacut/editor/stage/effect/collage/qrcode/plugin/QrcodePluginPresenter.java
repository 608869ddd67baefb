/*
 * Applies a plugin QR code to the collage effect being edited, and builds a QR code model from
 * that effect's current plugins. applyQrcode parses the code's JSON and shows a loading dialog.
 * loadTemplatesForModel fetches the plugin template catalog and matches it against the code's
 * template codes. downloadTemplatesAndApply then downloads any template files not yet on disk, and
 * applyTemplatesToPlugins fits the key frames to the effect length before handing everything to
 * the operate manager. Every fetch and download subscription lives in compositeDisposable until
 * release() is called, and each exit path after the dialog appears dismisses it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import com.google.gson.Gson;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.dordeno.mobile.component.utils.locale.TimeUtils;
import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.api.TemplateParams;
import com.dordeno.mobile.platform.template.db.QETemplateFactory;
import com.dordeno.mobile.platform.template.db.TemplateConverter;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.download.TemplateDownloadCallbacks;
import com.dordeno.mobile.platform.template.download.TemplateManager;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.model.DataUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorSetWay;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.AttributeKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.PluginsQRcodeModel;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import xiaoying.engine.storyboard.QStoryboard;

public final class QrcodePluginPresenter extends CollageStageModel<QrcodePluginView> {
    /**
     * Holds the catalog fetch and download subscriptions so release() can cancel them together;
     * once disposed, RxJava disposes anything added later right away.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public QrcodePluginPresenter(int effectIndex, EditorOperateManager effectAPI, QrcodePluginView pluginTool, boolean isEditor) {
        super(effectIndex, effectAPI, pluginTool, isEditor);
    }

    /**
     * Call when the stage goes away; a later applyQrcode would have its fetch cancelled as soon as
     * it is added.
     */
    public final void release() {
        if (!compositeDisposable.isDisposed()) {
            compositeDisposable.dispose();
        }
    }

    /**
     * Snapshots the current effect's plugins and time length; expects a current effect data model
     * to exist.
     */
    public final PluginsQRcodeModel buildQrcodeModel() {
        PluginsQRcodeModel qRcodeModel = new PluginsQRcodeModel();
        qRcodeModel.setPlugins(getPluginModels());
        // A fixed engine version constant is stored with every model built here.
        qRcodeModel.setEngineVersion(327690);
        qRcodeModel.setTimeLength(getCurEffectDataModel().getEffectInfo().getmTimeLength());
        return qRcodeModel;
    }

    /**
     * True whenever a storyboard is available and the plugin lookup returns a list, even an empty
     * one.
     */
    public final boolean hasPlugins() {
        List<ThePluginModel> pluginModels = getPluginModels();
        return pluginModels != null;
    }

    private final List<ThePluginModel> getPluginModels() {
        // A missing view or storyboard yields null instead of a lookup.
        QStoryboard storyBoard = (getMvpView() != null) ? getMvpView().getStoryBoard() : null;
        if (storyBoard == null) {
            return null;
        } else {
            return DataUtils.getAllPlugin(storyBoard, getGroupId(), getCurEditEffectIndex());
        }
    }

    /**
     * Throws only when offline, after the toast from checkNetwork; a JSON that parses to null
     * returns silently before any dialog is shown, and the real work continues asynchronously.
     */
    public final void applyQrcode(QRcodeInfo qRcodeInfo, long generateTime) throws Exception {
        if (!checkNetwork()) {
            throw new Exception("Apply QRcode Failed");
        }
        PluginsQRcodeModel model = new Gson().fromJson(qRcodeInfo.json, PluginsQRcodeModel.class);

        if (model == null) {
            return;
        }
        // A record without an id is stored with manage id 0.
        model.setManageId(qRcodeInfo._id == null ? 0 : qRcodeInfo._id);
        // Shown here; every later step that stops or finishes dismisses it.
        DialogUtils.showLoading(getMvpView().getHostActivity());
        loadTemplatesForModel(model, generateTime);
    }

    private void loadTemplatesForModel(PluginsQRcodeModel model, long generateTime) {
        List<ThePluginModel> plugins = model.getPlugins();
        if (plugins == null) {
            DialogUtils.dismissLoading();
            return;
        }

        // Codes are collected in plugin order; duplicates are kept, which only matters for the
        // contains check below.
        ArrayList<String> templateCodes = new ArrayList<>();
        for (ThePluginModel plugin : plugins) {
            templateCodes.add(plugin.getTemplateCode());
        }

        ArrayList<TemplateItem> matched = new ArrayList<>();

        // Fetches the whole plugin category for the device language and country; mapping runs on
        // the io scheduler and matching on the main thread.
        Disposable videoTemplateDisposable = TemplateApi.fetchTemplates(
                TemplateCategory.PLUGIN,
                TimeUtils.getLanguage(),
                DeviceUserRouter.getCountryCode(),
                (TemplateParams) null
        )
                .observeOn(Schedulers.io())
                .map(new Function<LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, List<TemplateItem>>() {
                    @Override
                    public List<TemplateItem> apply(LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>> hashMap) {
                        if (!CollectionUtils.isEmpty(hashMap)) {
                            // Flattens the package map into items and attaches the stored plugin
                            // collection data from the template database.
                            List<TemplateItem> items = TemplateConverter.convert(hashMap, null);
                            TemplateConverter.attachCollect(items, QETemplateFactory.getInstance().getDbHelper().getCollect(TemplateCategory.PLUGIN));
                            return items;

                        } else {
                            return null;
                        }
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<TemplateItem>>() {
                    @Override
                    public void accept(List<TemplateItem> templateItems) {
                        // Keeps catalog items whose non-empty code appears among the QR code's
                        // codes; matched follows catalog order, and plugins whose code is absent
                        // from the catalog simply get no template.
                        if (templateItems != null) {
                            for (TemplateItem templateItem : templateItems) {
                                String localCode = templateItem.getTemplateInfo().templateCode;
                                if (!TextUtils.isEmpty(localCode)) {
                                    if (templateCodes.contains(templateItem.getTemplateInfo().templateCode)) {
                                        matched.add(templateItem);
                                    }
                                }
                            }
                        }
                        // Called even when nothing matched; that method then dismisses the dialog
                        // and stops.
                        downloadTemplatesAndApply(model, matched, generateTime);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public final void accept(Throwable th) {
                        DialogUtils.dismissLoading();
                    }
                });

        // Registered so release() can cancel an in-flight fetch.
        compositeDisposable.add(videoTemplateDisposable);
    }

    private void downloadTemplatesAndApply(PluginsQRcodeModel model, ArrayList<TemplateItem> matchedTemplates, long generateTime) {
        if (matchedTemplates == null || matchedTemplates.isEmpty()) {
            DialogUtils.dismissLoading();
            return;
        }
        // May show an upgrade prompt; when it reports true, the apply is abandoned.
        if (requiresUpgrade(matchedTemplates)) {
            DialogUtils.dismissLoading();
            return;
        }
        List<TemplateItem> needDownloadTemplates = new ArrayList<>();
        for (TemplateItem templateItem : matchedTemplates) {
            // A template counts as available only if its xyt info exists and the file is on disk;
            // everything else is downloaded.
            if (templateItem.getXytInfo() != null && FileUtils.isFileExisted(templateItem.getXytInfo().filePath)) {
                continue;
            } else {
                needDownloadTemplates.add(templateItem);
            }
        }

        if (!needDownloadTemplates.isEmpty()) {
            // A BooleanRef lets the anonymous observer change the flag; one failed download turns
            // it false.
            Ref.BooleanRef allSuccess = new Ref.BooleanRef();
            allSuccess.element = true;
            List<Observable<Boolean>> downloadObservables = createDownloadObservables(needDownloadTemplates);
            // The concurrency limit equals the list size, so every download starts at once;
            // onComplete fires after all of them finish. For example, with three downloads and one
            // failure, nothing is applied but the dialog still closes.
            Observable.merge(downloadObservables, downloadObservables.size()).subscribe(new Observer<Boolean>() {
                @Override
                public void onSubscribe(Disposable disposable) {
                    // Adding the merged subscription lets release() cancel pending downloads.
                    compositeDisposable.add(disposable);
                }

                @Override
                public void onNext(Boolean success) {
                    if (!success) {
                        allSuccess.element = false;
                    }
                }

                @Override
                public void onError(Throwable e) {
                    DialogUtils.dismissLoading();
                }

                @Override
                public void onComplete() {
                    if (allSuccess.element) {
                        applyTemplatesToPlugins(model, matchedTemplates, model.getManageId(), generateTime);
                    }
                    DialogUtils.dismissLoading();
                }
            });

        } else {
            // Nothing needs downloading, so the apply runs synchronously after the dialog closes.
            DialogUtils.dismissLoading();
            applyTemplatesToPlugins(model, matchedTemplates, model.getManageId(), generateTime);
        }
    }

    private void applyTemplatesToPlugins(final PluginsQRcodeModel model, ArrayList<TemplateItem> templates, final long manageId, final long generateTime) {
        List<ThePluginModel> plugins = model.getPlugins();
        if (plugins != null) {
            // Sub types are assigned consecutively in plugin order from 2001: three plugins get
            // 2001, 2002 and 2003.
            int subType = 2001;
            for (ThePluginModel plugin : plugins) {
                plugin.setSubType(subType++);
                for (TemplateItem item : templates) {
                    if (Objects.equals(plugin.getTemplateCode(), item.getTemplateInfo().templateCode)) {
                        // If several catalog items share a code, the last match sets the path.
                        plugin.setmXytPath(item.getXytInfo().filePath);
                    }
                }
            }
        }

        final List<ThePluginModel> plugins1 = model.getPlugins();
        if (plugins1 != null) {
            final EffectDataModel curEffectDataModel = getCurEffectDataModel();
            // Without a current effect, nothing is applied.
            if (curEffectDataModel == null) {
                return;
            }

            // When the user must pick a key frame mode, the apply waits in the callback; otherwise
            // it runs right below, so it runs exactly once either way.
            boolean waitting = adjustKeyFramesToLength(plugins1, new Function0<Unit>() {
                @Override
                public Unit invoke() {
                    // getPluginModels is read again at apply time, passing the effect's existing
                    // plugins alongside the new ones.
                    operateManager.applyQrcodePlugins(getCurEditEffectIndex(), curEffectDataModel, plugins1, getPluginModels(), manageId, generateTime);
                    return Unit.INSTANCE;
                }
            });
            if (!waitting) {
                operateManager.applyQrcodePlugins(getCurEditEffectIndex(), curEffectDataModel, plugins1, getPluginModels(), manageId, generateTime);
            }
        }
    }

    // Only the first template is checked
    private boolean requiresUpgrade(ArrayList<TemplateItem> templates) {
        // Returns true only if the first item's version is unsupported and the upgrade check also
        // returns true; an empty list returns false.
        Iterator<TemplateItem> iterator = templates.iterator();
        if (iterator.hasNext()) {
            TemplateItem templateItem = iterator.next();
            if (templateItem.getTemplateInfo() != null &&
                    ClipUtils.isVersionUnsupported(templateItem.getTemplateInfo().version)) {
                if (UpgradeChecker.checkUpgrade(getMvpView().getHostActivity())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each observable is cold: the download starts on subscribe, emits one boolean and completes.
     * A failure emits false instead of an error, so merge never stops early.
     */
    private List<Observable<Boolean>> createDownloadObservables(List<? extends TemplateItem> items) {
        List<Observable<Boolean>> observableList = new ArrayList<>();
        for (TemplateItem item : items) {
            Observable<Boolean> observable = Observable.create(new ObservableOnSubscribe<Boolean>() {
                @Override
                public final void subscribe(ObservableEmitter<Boolean> emitter) {
                    TemplateManager.getInstance().download(item, new TemplateDownloadCallbacks.TemplateDownloadListener() {
                        @Override
                        public void onDownloadStart(TemplateItem templateChild) {
                        }

                        @Override
                        public void onDownloadSuccess(TemplateItem templateChild) {
                            emitter.onNext(true);
                            emitter.onComplete();
                        }

                        @Override
                        public void onDownloadFailed(TemplateItem templateChild, int code, String msg) {
                            emitter.onNext(false);
                            emitter.onComplete();
                        }
                    });
                }
            });
            observableList.add(observable);
        }
        return observableList;
    }

    private boolean checkNetwork() {
        // Shows a short toast when offline so applyQrcode can just throw.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.showResource(VivaBaseApplication.getIns(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
            return false;
        } else {
            return true;
        }
    }

    // Returns true when the user has to choose how the key frames are stretched; callback runs after the choice
    private boolean adjustKeyFramesToLength(List<? extends ThePluginModel> plugins, Function0<Unit> callback) {

        // Expects at least one plugin. It picks the plugin with the longest key frame length,
        // keeping the earlier one on ties, and only that plugin's key frames are adjusted.
        Ref.ObjectRef<ThePluginModel> maxModel = new Ref.ObjectRef<>();
        maxModel.element = plugins.get(0);
        for (ThePluginModel model : plugins) {
            if (maxModel.element.getMaxKeyFrameLength() < model.getMaxKeyFrameLength()) {
                maxModel.element = model;
            }
        }

        EffectDataModel curEffectDataModel = getCurEffectDataModel();

        // A missing effect, or a zero or negative length on either side, leaves the key frames
        // untouched and applies immediately.
        if (curEffectDataModel == null || curEffectDataModel.getEffectInfo() == null) {
            return false;
        }

        int effectLength = curEffectDataModel.getEffectInfo().getmTimeLength();
        if (effectLength <= 0) {
            return false;
        }

        int keyFrameLength = maxModel.element.getMaxKeyFrameLength();
        if (keyFrameLength <= 0) {
            return false;
        }

        if (keyFrameLength == effectLength) {
            return false;
        }

        // Key frames longer than the effect are compressed without asking: 6000 against 3000 gives
        // a scale of 0.5.
        if (keyFrameLength > effectLength) {
            scaleKeyFrames(maxModel.element, effectLength / (float) keyFrameLength);
            return false;
        }

        // Key frames shorter than the effect ask the user. With 2000 against 5000, ALL stretches
        // by 2.5, END shifts right by 3000, and any other choice changes nothing; the callback
        // runs in every case.
        getMvpView().chooseAnimatorSetWay(new ChooseAnimatorSetWayDialog.WaySelectListener() {
            @Override
            public void onWaySelected(AnimatorSetWay animatorSetWay) {
                switch (animatorSetWay) {
                    case ALL:
                        float factor = effectLength / (float) keyFrameLength;
                        scaleKeyFrames(maxModel.element, factor);
                        break;
                    case END:
                        int offset = effectLength - keyFrameLength;
                        shiftKeyFrames(maxModel.element, offset);
                        break;
                    default:
                        break;
                }
                callback.invoke();
            }

        });
        // Tells the caller the apply has been handed to the listener.
        return true;
    }

    private void scaleKeyFrames(ThePluginModel model, float scale) {
        // On failure a tip toast is shown, but applying still proceeds.
        boolean scaleSuccess = tryScaleKeyFrames(model, scale);
        if (!scaleSuccess) {
            Context ctx = VivaBaseApplication.getIns();
            ToastUtils.showText(ctx.getApplicationContext(), VivaBaseApplication.getIns().getString(R.string.ve_editor_qrcode_not_avalible_tip), 1000);
        }
    }

    private boolean tryScaleKeyFrames(ThePluginModel model, float scale) {
        // Stops at the first invalid attribute list; lists visited earlier stay scaled.
        for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : model.getKeyFrame().entrySet()) {
            List<AttributeKeyFrameModel> keyFrames = entry.getValue();
            if (!EffectSubItemUtils.isKeyFramesValid(keyFrames)) {
                return false;
            }
            EffectSubItemUtils.scaleKeyFrames(keyFrames, scale);
        }
        return true;
    }

    //向右平移
    private void shiftKeyFrames(ThePluginModel model, int offset) {
        // Every attribute's key frames move by the same offset, with no validity check.
        for (Map.Entry<String, List<AttributeKeyFrameModel>> entry : model.getKeyFrame().entrySet()) {
            List<AttributeKeyFrameModel> keyFrames = entry.getValue();
            EffectSubItemUtils.shiftKeyFrames(keyFrames, offset);
        }
    }


}
