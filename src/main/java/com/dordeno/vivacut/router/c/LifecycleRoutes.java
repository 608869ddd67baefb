/*
 * Three groups of ARouter lifecycle paths, named default, gallery and splash, with
 * "/VideoEdit/AppLifeCycle" in both the default and gallery groups. The arrays are public, static
 * and not final, so any code can replace them or edit their entries.
 */
package com.dordeno.vivacut.router.c;

public class LifecycleRoutes {
    public static String[] defaultLifecycleRoutes = new String[]{
            "/DevRouter/monitor",
            "/AppRouter/AppLifeCycle",
            "/VideoEdit/AppLifeCycle",
            "/IapSub/lifecycle"
    };

    public static String[] galleryLifecycleRoutes = new String[]{
            "/AppRouter/GalleryAppLifeCycle",
            "/VideoEdit/AppLifeCycle"
    };

    public static String[] splashLifecycleRoutes =
            new String[]{
                    "/AppRouter/SplashLifeCycle",
                    "/VideoEdit/SplashLifeCycle"
            };
}
