/*
 * Wraps ARouter's Postcard in a chainable Route. build or forPath makes a Route from a path, the
 * with* methods add extras and return the same Route, and one of the navigation calls opens the
 * destination. Only the path reaches ARouter when a Route is built.
 */
package com.dordeno.vivacut.router;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.launcher.ARouter;

/** The start of a navigation to a route path (an Activity, a Fragment or a provider); facades extend it. */
public class RouteNavigator {
    /**
     * ARouter looks the path up only when a navigation call runs, so an unregistered path is not
     * noticed here.
     */
    public static Route build(Context context, String path) {
        return new Route(path);
    }

    /**
     * Gives the same Route as build.
     */
    public static Route forPath(Context context, String path) {
        return build(context, path);
    }

    /** A route with its extras (ARouter's Postcard); navigation and navigate open it. */
    public static class Route {
        /**
         * Every with* call writes into this one Postcard, so extras build up across calls on the
         * same Route.
         */
        private final Postcard postcard;

        Route(String path) {
            postcard = ARouter.getInstance().build(path);
        }

        public Route withString(String key, String value) {
            postcard.withString(key, value);
            return this;
        }

        public Route withInt(String key, int value) {
            postcard.withInt(key, value);
            return this;
        }

        public Route withBoolean(String key, boolean value) {
            postcard.withBoolean(key, value);
            return this;
        }

        public Route withBundle(String key, Bundle value) {
            postcard.withBundle(key, value);
            return this;
        }

        public Route withParcelable(String key, Parcelable value) {
            postcard.withParcelable(key, value);
            return this;
        }

        public Route withTransition(int enterAnim, int exitAnim) {
            postcard.withTransition(enterAnim, exitAnim);
            return this;
        }

        /**
         * Returns what ARouter gives for the route's type: null for an Activity, the instance for
         * a Fragment or provider.
         */
        public Object navigation() {
            return postcard.navigation();
        }

        public Object navigation(Context context) {
            return postcard.navigation(context);
        }

        /**
         * Same as navigation(Context).
         */
        public Object navigate(Context context) {
            return postcard.navigation(context);
        }

        /**
         * The result comes back to the activity's onActivityResult under requestCode.
         */
        public void navigateForResult(Activity activity, int requestCode) {
            postcard.navigation(activity, requestCode);
        }
    }
}
