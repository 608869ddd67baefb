/*
 * Builds ARouter route groups at runtime from two string tables. Each route row becomes a
 * RouteMeta whose type comes from its class. Rows are grouped by the path's first segment and
 * added through addRouteGroupDynamic, and then every service row goes to ServiceLocator. register
 * is synchronized and guarded by a flag, so calls after the first do nothing.
 */
package com.dordeno.vivacut.router;

import android.app.Activity;
import android.util.Log;
import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IProvider;
import com.alibaba.android.arouter.core.LogisticsCenter;
import com.alibaba.android.arouter.routes.ARouter$$Group$$arouter;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's route table: each route path with the class it opens, and each service interface with its
 * implementation. ARouter's annotation processor would generate such tables from @Route annotations,
 * which the sources do not carry; register() hands them to ARouter (before its init) and ServiceLocator once at start.
 * A class that the build does not hold is left out.
 */
public final class RouteTable {
    private static final String TAG = "RouteTable";

    /**
     * Each row is {path, class name}. "/VideoEdit//Music" falls in group "VideoEdit" and keeps its
     * double slash in the key, so callers must navigate with that exact string.
     */
    static final String[][] ROUTES = {
            {"/AppRouter/AppLifeCycle", "com.dordeno.vivacut.app.lifecycle.AppApplicationImpl"},
            {"/AppRouter/GalleryAppLifeCycle", "com.dordeno.vivacut.app.lifecycle.AppGalleryApplicationImpl"},
            {"/AppRouter/SplashLifeCycle", "com.dordeno.vivacut.app.lifecycle.AppSplashImpl"},
            {"/AppRouter/todoInterceptor", "com.dordeno.vivacut.app.AppTodoInterceptorImpl"},
            {"/AppRouter/HomePage", "com.dordeno.vivacut.app.home.HomePageActivity"},
            {"/AppRouter/FuncIntroPage", "com.dordeno.vivacut.app.introduce.page.func.IntroFuncActivity"},
            {"/AppRouter/SettingPage", "com.dordeno.vivacut.app.setting.SettingPageActivity"},
            {"/VideoEdit/AppLifeCycle", "com.dordeno.vivacut.editor.lifecycle.EditorApplicationImpl"},
            {"/VideoEdit/SplashLifeCycle", "com.dordeno.vivacut.editor.lifecycle.EditorSplashImpl"},
            {"/VideoEdit/todoInterceptor", "com.dordeno.vivacut.editor.todo.EditorTodoInterceptorImpl"},
            {"/VideoEdit/VideoEditor", "com.dordeno.vivacut.editor.VideoEditActivity"},
            {"/VideoEdit/VideoTrim", "com.dordeno.vivacut.editor.trim.VideoTrimActivity"},
            {"/VideoEdit/VideoCrop", "com.dordeno.vivacut.editor.crop.VideoCropActivity"},
            {"/VideoEdit/VideoExtract", "com.dordeno.vivacut.editor.music.extract.ExtractMusicActivity"},
            {"/VideoEdit/TemplatePreviewPage", "com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity"},
            {"/VideoEdit//Home_Draft", "com.dordeno.vivacut.editor.home.HomeDraftFragment"},
            {"/VideoEdit//Editor_Draft", "com.dordeno.vivacut.editor.draft.DraftFragment"},
            {"/VideoEdit//Music", "com.dordeno.vivacut.editor.music.XYMusicFragment"},
            {"/Explorer/FileExplorer", "com.dordeno.vivacut.explorer.FileExplorerActivity"},
            {"/IapSub/lifecycle", "com.dordeno.vivacut.iap.domestic.DomesticSubApplicationImpl"},
    };

    /**
     * Each row is {interface name, implementation name}, passed on as strings. No class is looked
     * up for them here, so meta's missing-class check does not cover services.
     */
    static final String[][] SERVICES = {
            {"com.dordeno.vivacut.router.app.IAppService", "com.dordeno.vivacut.app.AppServiceImpl"},
            {"com.dordeno.vivacut.router.app.alarm.IAlarmService", "com.dordeno.vivacut.app.alarm.IAlarmServiceImpl"},
            {"com.dordeno.vivacut.router.app.config.AppConfigService", "com.dordeno.vivacut.app.appconfig.AppConfigServiceImpl"},
            {"com.dordeno.vivacut.router.app.restriction.IRestrictionService", "com.dordeno.vivacut.app.restriction.RestrictionServiceImpl"},
            {"com.dordeno.vivacut.router.app.ub.IUserBehaviour", "com.dordeno.vivacut.app.userbehaviour.UserBehaviourImpl"},
            {"com.dordeno.vivacut.router.app.permission.IPermissionDialog", "com.dordeno.vivacut.app.splash.permission.PermissionDialog"},
            {"com.dordeno.vivacut.router.push.IPushService", "com.dordeno.vivacut.app.push.PushServiceImpl"},
            {"com.dordeno.vivacut.router.device.IDeviceUserService", "com.dordeno.vivacut.device.IDeviceUserServiceImpl"},
            {"com.dordeno.vivacut.router.editor.IEditorService", "com.dordeno.vivacut.editor.IEditorServiceImpl"},
            {"com.dordeno.vivacut.router.gallery.IGalleryService", "com.dordeno.vivacut.gallery.IGalleryServiceImpl"},
            {"com.dordeno.vivacut.router.iap.IapRouterService", "com.dordeno.vivacut.iap.IapRouterServiceImpl"},
            {"com.dordeno.vivacut.router.user.UserService", "com.dordeno.vivacut.user.UserServiceImpl"},
            {"com.dordeno.vivacut.router.testabconfig.ITestABConfigService", "com.dordeno.vivacut.app.testabconfig.TestABConfigServiceImpl"},
            {"com.dordeno.vivacut.router.ads.IAdService", "com.dordeno.vivacut.ads.AdServiceImpl"},
    };

    /**
     * Read and written only inside the synchronized register, under the class lock.
     */
    private static boolean registered;

    private RouteTable() {
    }

    public static synchronized void register() {
        if (registered) {
            return;
        }
        // Set before any work, so registration is attempted once even when it later logs a
        // failure.
        registered = true;
        Map<String, Map<String, RouteMeta>> groups = new HashMap<>();
        for (String[] route : ROUTES) {
            RouteMeta meta = meta(route[0], route[1]);
            if (meta != null) {
                // Rows of one group share a map: "/AppRouter/HomePage" and
                // "/AppRouter/SettingPage" both go into group "AppRouter". A repeated path would
                // replace the earlier meta.
                groups.computeIfAbsent(meta.getGroup(), group -> new HashMap<>()).put(route[0], meta);
            }
        }
        try {
            for (Map.Entry<String, Map<String, RouteMeta>> group : groups.entrySet()) {
                // The lambda fills ARouter's atlas for this group with its metas when ARouter
                // loads the group.
                LogisticsCenter.addRouteGroupDynamic(group.getKey(), atlas -> atlas.putAll(group.getValue()));
            }
            // ARouter's own services (its interceptor chain), which it finds by scanning the installed
            // APK; registered here too, for hosts where that scan finds nothing
            LogisticsCenter.addRouteGroupDynamic("arouter", new ARouter$$Group$$arouter());
        } catch (ReflectiveOperationException e) {
            // A reflective failure stops the remaining groups, including "arouter", from being
            // added, but the services below are still registered.
            Log.w(TAG, "routes not registered", e);
        }
        for (String[] service : SERVICES) {
            ServiceLocator.register(service[0], service[1]);
        }
    }

    /** The route's meta, typed by its class; null when the class is not in the build. */
    static RouteMeta meta(String path, String className) {
        Class<?> destination;
        try {
            // Passing false looks the class up without running its static initializers.
            destination = Class.forName(className, false, RouteTable.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            Log.w(TAG, "route " + path + ": no class " + className);
            return null;
        }
        RouteType type;
        // Activity is checked first, then IProvider. Any other class becomes FRAGMENT without
        // being checked as a Fragment.
        if (Activity.class.isAssignableFrom(destination)) {
            type = RouteType.ACTIVITY;
        } else if (IProvider.class.isAssignableFrom(destination)) {
            type = RouteType.PROVIDER;
        } else {
            type = RouteType.FRAGMENT;
        }
        // The group is the text between the first two slashes: "/IapSub/lifecycle" gives "IapSub".
        // A path with no second slash makes indexOf return -1, and substring then throws.
        String group = path.substring(1, path.indexOf('/', 1));
        // The last two arguments fill RouteMeta's priority and extra slots.
        return RouteMeta.build(type, destination, path, group, -1, Integer.MIN_VALUE);
    }
}
