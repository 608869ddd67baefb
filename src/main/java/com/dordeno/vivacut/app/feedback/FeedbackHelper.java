/*
 * Connects the app to a feedback component and its hybrid web pages. init does nothing unless
 * isFeedbackEnabled holds; otherwise it registers a provider that returns UI styling, settings
 * describing the current app, user, device and locale, and the shared feedbackCallback service.
 * init also gives the hybrid layer its plugin list, country and language. The service answers the
 * component's requests: it builds and uploads report files, lists drafts, opens web pages and logs
 * events, passing each through static app facades. openFeedback only launches the FAQ screen.
 */
package com.dordeno.vivacut.app.feedback;

import android.app.Activity;
import android.content.res.Resources;

import com.dordeno.mobile.component.oss.OssUploadConfig;
import com.dordeno.mobile.component.oss.OssUploader;
import com.dordeno.mobile.component.oss.callback.OssUploadListener;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.mobile.component.utils.TimeUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.moblie.component.feedback.FeedbackService;
import com.dordeno.moblie.component.feedback.FeedbackLauncher;
import com.dordeno.moblie.component.feedback.FeedbackProvider;
import com.dordeno.moblie.component.feedback.config.FeedbackConfig;
import com.dordeno.moblie.component.feedback.config.FeedbackSettings;
import com.dordeno.moblie.component.feedback.detail.upload.DraftFileInfo;
import com.dordeno.moblie.component.feedback.detail.upload.UploadCallback;
import com.dordeno.moblie.component.feedback.plugin.hybrid.ParamProvider;
import com.dordeno.moblie.component.feedback.plugin.hybrid.QvFeedbackHybridApp;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.hybrid.H5Starter;
import com.dordeno.vivacut.app.hybrid.plugin.H5NetworkPlugin;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.api.H5ProviderConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @Description: 反馈中心入口
 */
public class FeedbackHelper {

    /**
     * One shared service instance, returned by every getDataService call; it holds no fields of
     * its own and reads everything through static facades.
     */
    private static FeedbackService feedbackCallback = new FeedbackService() {
        @Override
        public void uploadFile(String filePath, String upId, final UploadCallback callback) {

            // The report file is built from filePath; if it does not exist, the method returns and
            // none of the callback's methods is called.
            String zipPath = EditorServiceFacade.createReportFile(filePath);

            if (!FileUtils.isFileExisted(zipPath)) {
                return;
            }

            // The uploader is initialised with the application context on every call, always
            // before upload.
            OssUploader.init(AppContextHolder.getContext().getApplicationContext(), null);

            // The listener relays success, failure and progress events unchanged to the
            // component's UploadCallback, keeping the result, path, status code and message.
            OssUploadConfig uploadConfig = new OssUploadConfig.Builder()
                    .setLocalFilePath(zipPath)
                    .setEnabled(true).setCountryCode(DeviceInfo.getInstance().getCountryCode()).setUploadListener(new OssUploadListener() {
                        @Override
                        public void onUploadSuccess(String result, String path) {
                            callback.onUploadSuccess(result, path);
                        }

                        @Override
                        public void onUploadFailure(String path, int statusCode, String errorMessage) {
                            callback.onUploadFailure(path, statusCode, errorMessage);
                        }

                        @Override
                        public void onUploadProgress(String path, int progress) {
                            callback.onUploadProgress(path, progress);
                        }
                    }).build();
            // The upload key is upId prefixed with "id", so upId "42" uploads under "id42".
            OssUploader.upload("id" + upId, uploadConfig);
        }

        @Override
        public List<DraftFileInfo> getDraftFiles() {
            // Each draft becomes one DraftFileInfo keyed by its project URL, with the thumbnail as
            // cover and the duration formatted by TimeUtils; the order follows getDraftList, and
            // no drafts gives an empty list.
            List<DraftFileInfo> draftFileInfoList = new ArrayList<>();

            List<DraftModel> draftModelList = EditorServiceFacade.getDraftList();
            for (DraftModel draftModel : draftModelList) {
                DraftFileInfo draftFileInfo = new DraftFileInfo(draftModel.strPrjURL);
                draftFileInfo.setCoverUrl(draftModel.strPrjThumbnail);
                draftFileInfo.setDurationStr(TimeUtils.formatDuration(draftModel.duration));

                draftFileInfoList.add(draftFileInfo);
            }
            return draftFileInfoList;
        }

        @Override
        public void openWebPage(Activity activity, String url) {
            QvFeedbackHybridApp.Companion2.getInstance().openPage(activity , url);
        }

        @Override
        public void logEvent(String eventId, HashMap<String, String> hashMap) {
            UserBehaviourRouter.onKVEvent(eventId , hashMap);
        }
    };

    /**
     * True only for the VideStar flavor, or for the Aboard flavor when AppConfigRouter reports the
     * customer-service entrance; every other flavor disables feedback.
     */
    public static boolean isFeedbackEnabled() {
        return AppFlavor.VideStar.getFlavor().equals(AppKeyProvider.getCurrentFlavor()) || (AppFlavor.Aboard.getFlavor().equals(AppKeyProvider.getCurrentFlavor()) && AppConfigRouter.isCustomerServiceEntrance());
    }

    public static void init() {

        if (!isFeedbackEnabled()) {
            return;
        }

        // The app key is read once here and captured by the provider, so getSettings derives its
        // product id from this value.
        final String appKey = AppKeyProvider.getAppkeyStr();

        // getConfig builds a new config on each call, with the launcher icon and main_color for
        // all three colours.
        FeedbackLauncher.Companion.initialize(new FeedbackProvider() {
            @Override
            public FeedbackConfig getConfig() {
                FeedbackConfig config = new FeedbackConfig();
                config.setOptionEnabled(true);
                config.setAppIcon(R.mipmap.ic_launcher);
                Resources resources = AppContextHolder.getContext().getResources();
                config.setPrimaryColor(resources.getColor(R.color.main_color));
                config.setSecondaryColor(resources.getColor(R.color.main_color));
                config.setTertiaryColor(resources.getColor(R.color.main_color));
                return config;
            }

            @Override
            public FeedbackSettings getSettings() {
                // The settings are rebuilt on every call, so login, pro status and locale reflect
                // the moment of the call. With a key of "12345678", the product id becomes 123456;
                // a prefix that is not numeric makes Integer.parseInt throw NumberFormatException.
                FeedbackSettings settings = new FeedbackSettings();
                // the product id is the app key without its last two characters
                settings.setProductId(Integer.parseInt(appKey.substring(0, appKey.length() - 2)));
                settings.setAppVersion(SystemInfoUtils.getAppVersionName());
                // auid is set only when the user is logged in and the user info is non-null;
                // otherwise it keeps the default of FeedbackSettings.
                if (UserRouter.hasLogin() && UserRouter.getUserInfo() != null) {
                    settings.setAuid(UserRouter.getUserInfo().uid);
                }
                settings.setDuiddigest(DeviceUserRouter.getDeviceId());
                settings.setChannel(AppKeyProvider.getCurrentFlavor());
                settings.setCountryCode(DeviceInfo.getInstance().getCountryCode());
                settings.setLanguage(LocaleUtils.getLanguage());
                settings.setProUser(IapRouter.isProUser());
                return settings;
            }

            @Override
            public FeedbackService getDataService() {
                return feedbackCallback;
            }
        });

        // Each getPluginConfigs call builds its list around a new H5NetworkPlugin, while the
        // country and language come from the same sources getSettings uses.
        QvFeedbackHybridApp.Companion2.getInstance().setParamProvider(new ParamProvider() {
            @Override
            public H5ProviderConfig getProviderConfig() {
                return null;
            }

            @Override
            public List<H5PluginConfig> getPluginConfigs() {
                return H5Starter.buildPluginConfigs(new H5NetworkPlugin(AppContextHolder.getContext()));
            }

            @Override
            public String getCountryCode() {
                return DeviceInfo.getInstance().getCountryCode();
            }

            @Override
            public String getLanguage() {
                return LocaleUtils.getLanguage();
            }
        });
    }

    /**
     * Does not check isFeedbackEnabled; it relies on whatever init registered.
     */
    public static void openFeedback(Activity activity) {
        FeedbackLauncher.Companion.openFaq(activity);
    }

}
