/*
 * Works out, once per process, whether the app is on a first, upgrade or normal launch. init reads
 * the record the previous run left in SharedPreferences through AppRuntimeModel, then overwrites
 * it with this run's version and start time, and compares the two. The launch mode and the
 * previous run's start time are kept in static fields, and later calls to init return at once.
 */
package com.dordeno.mobile.platform.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dordeno.mobile.platform.httpcore.HttpCoreConfig;

/**
 * 应用运行时状态，给出其启动状态/启动时间等参数
 * <p>
 * 1 首次启动   -- 没有上次运行的完整记录（首次安装/清除数据）
 * 2 升级启动   -- 上次运行记录的版本名与本次不同
 * 3 正常启动   -- 其余情况
 */
public class AppRuntime {

    /**
     * 启动模式，本Model的核心
     */
    public enum LaunchMode {
        /**
         * 正常启动
         */
        NORMAL_LAUNCH,
        /**
         * 第一次启动
         */
        FIRST_LAUNCH,
        /**
         * 升级启动
         */
        UPGRADE_LAUNCH
    }

    /**
     * 是否已完成初始化
     */
    private static volatile boolean initialized = false;
    /**
     * SharedPreferences存储 App运行时 内容
     */
    private static SharedPreferences preferences;
    /**
     * 初始状态，默认为正常启动
     */
    private static LaunchMode launchMode = LaunchMode.NORMAL_LAUNCH;

    /**
     * 上次运行记录的启动时间
     */
    private static long appStartTime = 0;


    /**
     * 请在首次任务中调用此处
     *
     * @param context 上下文
     */
    public static void init(Context context) {
        if (initialized) return;
        long startTime = System.currentTimeMillis();
        preferences = context.getSharedPreferences("QV_HttpCore_App_Runtime", Context.MODE_PRIVATE);

        // Read before this run's record is saved, since the save overwrites the previous run's
        // values.
        AppRuntimeModel lastAppRuntimeModel = new AppRuntimeModel(preferences);
        AppRuntimeModel thisAppRuntimeModel = new AppRuntimeModel(context);
        thisAppRuntimeModel.save(preferences);
        //前一次启动数据未被完全填充，认为是首次启动
        if (lastAppRuntimeModel.startTime == 0
                || lastAppRuntimeModel.versionCode <= 0
                || TextUtils.isEmpty(lastAppRuntimeModel.versionName)) {
            launchMode = LaunchMode.FIRST_LAUNCH;
        } else {
            appStartTime = lastAppRuntimeModel.startTime;
            // Only the version name is compared: previous "1.2" and current "1.3" gives
            // UPGRADE_LAUNCH, while equal names keep NORMAL_LAUNCH even if the version code
            // changed.
            if (!lastAppRuntimeModel.versionName.equals(thisAppRuntimeModel.versionName)) {
                launchMode = LaunchMode.UPGRADE_LAUNCH;
            }
        }

        initialized = true;
        if (HttpCoreConfig.DEBUG) {
            HttpLog.d("AppRuntime", "AppRuntime launchMode = " + launchMode + ",cost=" + (System.currentTimeMillis() - startTime) + "ms");
        }
    }
}
