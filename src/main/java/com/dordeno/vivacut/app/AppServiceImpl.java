/*
 * Implements the app-level service interface by handing each call to app helpers: H5 page
 * launching, crash tombstone files, subscription intro gating, agreement and pro-info preferences,
 * project-type storage, signature checks and banner loading. Most methods are thin forwards to
 * singletons such as AppPrefs, DeviceInfo, MediaSourceManager and ProjectTypeStore, so state lives
 * in those helpers rather than in this class. The one instance field is a URL provider created in
 * the constructor and returned unchanged by getUrlProvider. A few methods carry real logic:
 * showVCMMedia falls back to the current media source before opening the introduce page,
 * saveGlobleProInfoToLocal merges two bracketed lists, fitSystemUi pads notched screens once, and
 * setAppMediaSourceType ends the process on a signature match.
 */
package com.dordeno.vivacut.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observer;

import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.ubweb.UbWebLogger;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.component.utils.ScreenUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.mobile.component.utils.time.TimeUtils;
import com.dordeno.mobile.platform.d.XYMediaSource;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;
import com.dordeno.vivacut.agreement.H5DialogFragment;
import com.dordeno.vivacut.app.appconfig.TutorialUrlProvider;
import com.dordeno.vivacut.app.banner.BannerConfigRepository;
import com.dordeno.vivacut.app.data.ProjectRecorder.ProjectTypeStore;
import com.dordeno.vivacut.app.hybrid.H5Starter;
import com.dordeno.vivacut.app.introduce.page.IntroduceActivity;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.lifecycle.ActivityStack;
import com.dordeno.vivacut.app.lifecycle.DeviceLoginObserver;
import com.dordeno.vivacut.app.mediasource.MediaSourceManager;
import com.dordeno.vivacut.app.mediasource.MediaSourceUtils;
import com.dordeno.vivacut.app.setting.ContactUsDialog;
import com.dordeno.vivacut.app.signature.AppSignature;
import com.dordeno.vivacut.iap.survey.SurveyManager;
import com.dordeno.vivacut.app.ub.DigestUtils;
import com.dordeno.vivacut.app.util.AppPrefs;
import com.dordeno.vivacut.app.util.SignatureHelper;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.H5Injector;
import com.dordeno.vivacut.router.app.UrlProvider;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.editor.IEditorService;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.kiwi.LDPProtect;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;
import com.dordeno.xiaoying.common.UserBehaviorLog;
import com.vivavideo.mobile.h5core.util.StatusBarUtils;
import com.vivavideo.mobile.h5core.ui.H5Activity;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

import xcrash.TombstoneManager;

public class AppServiceImpl implements IAppService {

    /**
     * Used as a view tag key; View.setTag(int, Object) needs an application resource id as key, so
     * an existing string resource id stands in as a unique key.
     */
    private static final int VIEW_TAG_PADDING = R.string.app_name;

    /**
     * Created once per service instance in the constructor, so every getUrlProvider call returns
     * the same TutorialUrlProvider.
     */
    private UrlProvider urlProvider;


    public AppServiceImpl() {
        urlProvider = new TutorialUrlProvider();
    }

    @Override
    public void init(Context context) {
    }

    @Override
    public void startActivity(String url, Bundle bundle) {
        H5Starter.openPageWithAppContext(url, bundle);
    }

    @Override
    public boolean showVCMMedia(Activity activity, String vcmId, String title, String todoContent, String extend) {
        // Only when the caller passes no id are all four arguments replaced from the current media
        // source, so a caller's own title or extend is never mixed with source values.
        if (TextUtils.isEmpty(vcmId) && MediaSourceManager.currentSource != null) {
            vcmId = MediaSourceManager.currentSource.vcmId;
            title = MediaSourceManager.currentSource.title;
            todoContent = MediaSourceManager.currentSource.todoContent;
            extend = MediaSourceManager.currentSource.extend;
        }

        if (TextUtils.isEmpty(vcmId)) {
            return false;
        }

        // Gson returns null for a null or empty extend string, which the check below turns into a
        // false result instead of opening an empty page.
        IntroduceModel templateInfo = new Gson().fromJson(extend, IntroduceModel.class);
        if (templateInfo == null) {
            return false;
        }

        String newToDoCode = TodoCodeUtils.withDownloadPopType(todoContent, 1);
        if (!TextUtils.isEmpty(newToDoCode)) {
            todoContent = newToDoCode;
        }

        ArrayList<IntroduceModel> list = new ArrayList<>();
        list.add(templateInfo);

        // The introduce page receives a single-item list built from the parsed extend JSON, plus
        // the cutExtend field pulled from the same string.
        IntroduceActivity.start(activity, vcmId, title, todoContent, getCutExtend(extend), list, true);

        return true;
    }

    /**
     * 提取透传的 cutExtend，解析失败时返回空串
     */
    private static String getCutExtend(String source) {
        // Starts as an empty string so both a missing "cutExtend" key (optString gives "") and a
        // parse failure return "" rather than null.
        String cutExtend = "";
        try {
            JSONObject jsonObject = new JSONObject(source);
            cutExtend = jsonObject.optString("cutExtend");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cutExtend;
    }

    @Override
    public List<String> getAllTombstones() {
        // Converts each xCrash tombstone file into its absolute path string, so callers get paths
        // they can read or upload without holding File objects.
        List<String> tombstoneList = new ArrayList<>();
        File[] tombstones = TombstoneManager.getAllTombstones();
        for (File t : tombstones) {
            tombstoneList.add(t.getAbsolutePath());
        }
        return tombstoneList;
    }

    @Override
    public void registeH5Injector(H5Injector injector) {
        H5Starter.registerPluginModule(injector);
    }

    @Override
    public void clearH5Injector() {
        H5Starter.clearRegistrations();
    }


    @Override
    public void delAllTombstones() {
        // Lists the current tombstones and deletes each one in turn; files written after the
        // listing are not removed.
        File[] tombstones = TombstoneManager.getAllTombstones();
        for (File t : tombstones) {
            TombstoneManager.deleteTombstone(t);
        }
    }

    @Override
    public void doContactUs(Activity activity) {
        new ContactUsDialog.Builder(activity)
                .setCopyListener(new ContactUsDialog.OnTelClickListener() {
                    @Override
                    public void onTelClick() {
                        // Failures while reaching the clipboard or showing the toast are
                        // swallowed, so a tap simply does nothing on error.
                        try {
                            ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE))
                                    .setPrimaryClip(ClipData.newPlainText("vivacut_contactus", "4000000000"));
                            ToastUtils.show(activity.getApplicationContext(), R.string.ve_editor_duplicate_sucess);
                        } catch (Exception e) {
                        }
                    }
                })
                .build();
    }

    @Override
    public boolean hasAcceptAgreementIfNeed() {
        // Any failure reading the preference is treated as accepted, so callers are never blocked
        // by a read error.
        try {
            return AppPrefsKt.hasAcceptAgreementIfNeed();
        } catch (Exception e) {
        }
        return true;
    }

    @Override
    public void launchH5(FragmentActivity activity, String url) {
        H5DialogFragment dialogFragment = new H5DialogFragment();
        Bundle bundle = new Bundle();
        // H5DialogFragment reads the page address from the "key_url" argument.
        bundle.putString("key_url", url);
        dialogFragment.setArguments(bundle);
        dialogFragment.show(activity.getSupportFragmentManager(), "");
    }

    @Override
    public void saveGlobleProInfoToLocal(String remoteProInfo) {
        try {
            // Both strings are stored in List.toString form such as "[a, b]", so the brackets are
            // stripped and the text split on a comma plus optional spaces, the same separator
            // toString writes.
            remoteProInfo = remoteProInfo.replace("[", "").replace("]", "");
            String localProInfo = AppPrefsKt.getProInfo();
            localProInfo = localProInfo.replace("[", "").replace("]", "");
            List<String> localProInfoList = new ArrayList<String>(Arrays.asList(localProInfo.split(",\\s*")));

            List<String> remoteProInfoList = new ArrayList<String>(Arrays.asList(remoteProInfo.split(",\\s*")));
            // Merge example: local "[a, b]" and remote "[b, c]" give [a, b] and [b, c]; removeAll
            // leaves [a], addAll gives [a, b, c], stored as "[a, b, c]". Remote entries move to
            // the end and are not duplicated.
            localProInfoList.removeAll(remoteProInfoList);
            localProInfoList.addAll(remoteProInfoList);
            // An empty stored value splits into [""], so the empty entry is dropped; remove
            // deletes only the first such entry.
            localProInfoList.remove("");

            // Any exception in the merge, such as a null stored value, is swallowed and the old
            // preference stays unchanged.
            String LogInfo = localProInfoList.toString();
            AppPrefsKt.setProInfo(LogInfo);
        }catch (Exception e){
        }
    }

    @Override
    public String getGlobleLocalProInfoTo() {
        return AppPrefsKt.getProInfo();
    }

    @LDPProtect
    @Override
    public boolean isEnableEngLogAll() {
        return AppPrefsKt.isEnableEngLogAll();
    }

    @Override
    public boolean onTicTokMediaSrcReady(Map<String, Object> mediaSourceMap) {
        MediaSourceManager.onTicTokMediaSrcReady(mediaSourceMap);
        return true;
    }

    @Override
    public boolean interceptedByProIntro(Activity activity, int entranceId, int launchType, String kvExtendStr) {
        // 订阅介绍页未展示过，且没有购买任何类型的订阅时拦截
        if (!AppPrefs.INSTANCE.isProIntroShowed() && !IapRouter.isProUserFromService()) {
            IapRouter.lauchProIntroducePage(activity, entranceId, launchType, kvExtendStr);
            return true;
        }
        return false;
    }

    @Override
    public boolean isProIntroActHasShowed() {
        return AppPrefs.INSTANCE.isProIntroShowed();
    }

    @Override
    public int getAutoTriggerProIntroLaunchCount() {
        return AppPrefs.INSTANCE.getAutoTriggerProIntroLaunchCount();
    }

    @Override
    public void setAutoTriggerProIntroLaunchCount(int n) {
        AppPrefs.INSTANCE.setAutoTriggerProIntroLaunchCount(n);
    }

    @Override
    public void fitSystemUi(Activity activity, View view) {
        if (activity == null) {
            return;
        }

        // Clears the window background, then asks for fullscreen layout so content can extend
        // under the status bar.
        activity.getWindow().setBackgroundDrawable(null);

        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN
        );

        // Padding is applied only on notched screens; API 28+ lets the window draw into the
        // short-edge cutout, while older versions from KitKat use a translucent status bar.
        if (ScreenUtils.hasNotch(activity)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                activity.getWindow().setAttributes(lp);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }

            // With no view given, the first child of the content frame is padded. With a view
            // given, the method stops if the content frame's first child already carries the
            // padding tag, so a page is not padded twice.
            if (view == null) {
                view = ((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0);
            } else {
                // 已经设置过顶部 padding 的页面不再处理
                if (((ViewGroup) activity.getWindow().findViewById(android.R.id.content)).getChildAt(0).getTag(VIEW_TAG_PADDING) != null) {
                    return;
                }
            }

            if (view != null) {
                // Top padding becomes the status bar height while the other sides keep their
                // values, and the tag records that this page has been handled.
                view.setPadding(view.getPaddingLeft(),
                        StatusBarUtils.getStatusBarHeight(activity),
                        view.getPaddingRight(),
                        view.getPaddingBottom()
                );
                view.setTag(VIEW_TAG_PADDING, new Object());
            }
        }
    }

    @Override
    public void setProIntroActHasShowed() {
        AppPrefs.INSTANCE.setProIntroShowed();
    }

    @Override
    public boolean isGalleryProcess() {
        return AppProcessUtils.isGalleryProcess();
    }

    @Override
    public void initDebugWebLog() {
        UbWebLogger.init(AppContextHolder.getAppContext(), SystemInfoUtils.getDeviceId(),
                NumberUtils.parseInt(DeviceInfo.getInstance().getAppProductId()));

        UserBehaviorLog.setLoggerDebug(true);
        UbWebLogger.enable(AppContextHolder.getAppContext());
    }

    @Override
    public void unInitDebugWebLog() {
        UbWebLogger.disable(AppContextHolder.getAppContext());
    }

    @Override
    public String getContryCode() {
        return DeviceInfo.getInstance().getCountryCode();
    }

    @LDPProtect
    @Override
    public String getMediaSourceName() {
        return MediaSourceUtils.getSourceName(XYMediaSource.getStatusOk());
    }

    @Override
    public void setPageListener(Activity activity) {
        // Only H5Activity pages get a result listener; for any other activity this call does
        // nothing.
        if (activity instanceof H5Activity) {
            ((H5Activity) activity).setPageListener(
                    (requestCode, resultCode, data) -> handlePageResult(activity, requestCode, resultCode, data));
        }
    }

    static void handlePageResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Results other than RESULT_OK, including cancelled pages, are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            // 素材替换完成后打开编辑器
            case 107:
                // Data is handed to the editor service first, then the replace runs, and only then
                // is the replaced project read to open the editor, so each step uses the previous
                // one's result.
                IEditorService editorService = ServiceLocator.getService(IEditorService.class);
                if (editorService != null) {
                    editorService.setModelList(data);
                    editorService.handleReplace();
                    VideoEditorNavigator.openVideoEditorWithUrl(activity, "todoContent", editorService.getReplacePrj());
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean showUserSurveyDialog(Activity activity) {
        // The survey dialog is only tried when SurveyManager allows it; the return value reports
        // whether it was shown.
        if (SurveyManager.shouldShowSurvey()) {
            return SurveyManager.showSurvey(activity);
        } else {
            return false;
        }
    }

    @Override
    public UrlProvider getUrlProvider() {
        return urlProvider;
    }

    @Override
    @LDPProtect
    public void setProjectType(String projectType) {
        ProjectTypeStore.log(projectType);
    }

    @Override
    @LDPProtect
    public String getProjectType() {
        String value = ProjectTypeStore.value();
        // A missing stored type is returned as an empty string, so callers never receive null.
        return value == null ? "" : value;
    }

    @Override
    @LDPProtect
    public void clearProjectType() {
        ProjectTypeStore.clear();
    }

    /**
     * 获取当前app的签名指纹
     */
    @Override
    @LDPProtect
    public String getAppMediaSourceType() {
        // Returns the app signing fingerprint from AppSignature despite the method name.
        return AppSignature.Companion.getInstance().getSignature();
    }

    /**
     * 校验当前app的签名指纹，命中配置列表时结束进程
     */
    @Override
    @LDPProtect
    public void setAppMediaSourceType(String mediaSource) throws Exception{
        // Stores the signature first so the router can read it back; if it is still empty, a SHA1
        // digest of the first signing certificate from PackageManager is used.
        SignatureHelper.storeAppSignature(AppContextHolder.getAppContext());
        String signatureInfo = AppRouter.getAppMediaSourceType();

        if (TextUtils.isEmpty(signatureInfo)) {
            signatureInfo = DigestUtils.makeDigest(AppContextHolder.getAppContext().getPackageManager()
                                    .getPackageInfo(AppContextHolder.getAppContext().getPackageName(), PackageManager.GET_SIGNATURES).signatures[0]
                                    .toByteArray(), "SHA1");
        }

        boolean isCheckSignatureSuccess = false;
        // The configured list is one string of fingerprints separated by semicolons; an exact
        // match on any entry counts as a hit, and an empty signature never matches.
        String configSignature = AppConfigRouter.getEfficacyList().get("android_config_list").getAsString();
        for(String s : configSignature.split(";")){
            if (!TextUtils.isEmpty(signatureInfo) && signatureInfo.equals(s)) {
                isCheckSignatureSuccess = true;
                break;
            }
        }

        if (isCheckSignatureSuccess) {
            // On a match this kills the app's own process at once.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    /**
     * 获取 app banner 配置
     */
    @Override
    @LDPProtect
    public void getAppBanner(String placementKey, String placementAdsKey, int adsLoadFrom, String fillType,
                        Observer<BannerConfig> observer, boolean ignoreCache) {
        // The banner request is keyed by device country code and timezone id, and the repository
        // reports the result through the given RxJava observer.
        BannerConfigRepository.getInstance().getAppBanner(DeviceInfo.getInstance().getCountryCode(), TimeUtils.getTimezoneId(),
                1, fillType, observer, ignoreCache
        );
    }

    @Override
    public void killAllActivity() {
        // Finishes every activity tracked by ActivityStack.
        ActivityStack.getInstance().finishAllActivities();
    }

    @Override
    public long getHomeFirstLuanchTime() {
        return AppPrefs.INSTANCE.getHomeFirstLuanchTime();
    }

    @Override
    public boolean getStateABTagListFeatched() {
        // Returns the shared static flag from DeviceLoginObserver, which reflects whether that
        // observer has refreshed its data.
        return DeviceLoginObserver.dataRefreshed;
    }
}
