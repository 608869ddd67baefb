/*
 * Contract of the app-level service, an ARouter provider that AppRouter and AppNavigator look up
 * through ServiceLocator and forward to. It covers screen and web launches, pro-intro and
 * agreement state, project and media source types, banners, debug web logging, H5 injectors and
 * activity cleanup. Results come back as return values, except for getAppBanner, which delivers
 * through an RxJava Observer.
 */
package com.dordeno.vivacut.router.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import io.reactivex.Observer;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.mobile.platform.support.api.model.BannerConfig;

import java.util.List;
import java.util.Map;

public interface IAppService extends IProvider {

    void startActivity(String url, Bundle bundle);

    void doContactUs(Activity activity);

    boolean showVCMMedia(Activity activity, String vcmId, String title, String todoContent, String extend);

    List<String> getAllTombstones();

    void delAllTombstones();

    void fitSystemUi(Activity mActivity, View root);

    boolean hasAcceptAgreementIfNeed();

    void saveGlobleProInfoToLocal(String proInfos);

    String getGlobleLocalProInfoTo();

    boolean isEnableEngLogAll();

    boolean interceptedByProIntro(Activity activity, int type, int from, String source);

    boolean isProIntroActHasShowed();

    void setProIntroActHasShowed();

    int getAutoTriggerProIntroLaunchCount();

    void setAutoTriggerProIntroLaunchCount(int i);

    String getContryCode();

    void launchH5(FragmentActivity activity, String url);

    boolean getStateABTagListFeatched();

    void setPageListener(Activity activity);

    void initDebugWebLog();

    void unInitDebugWebLog();

    String getMediaSourceName();

    UrlProvider getUrlProvider();

    boolean showUserSurveyDialog(Activity activity);

    void getAppBanner(String positionId, String pageId, int posType, String tempPosition, Observer<BannerConfig> bannerConfig, boolean fromRemote);

    void clearProjectType();

    void setProjectType(String project_type);

    String getProjectType();

    String getAppMediaSourceType();

    /**
     * The only method here that declares a checked exception; AppRouter wraps it and swallows
     * whatever it throws.
     */
    void setAppMediaSourceType(String mMediaSourceType) throws Exception;

    boolean onTicTokMediaSrcReady(Map<String, Object> config);

    void killAllActivity();

    boolean isGalleryProcess();

    /**
     * Takes a raw H5Injector, whose inject and getTargetClass work on a matching element type.
     */
    void registeH5Injector(H5Injector injector);

    void clearH5Injector();

    long getHomeFirstLuanchTime();


}
