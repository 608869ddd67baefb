package com.dordeno.vivacut.router.app;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.leap.base.router.R;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.RouteNavigator;

public class AppNavigator {

    public static void openHomeWithTodo(Activity activity, String todoEvent) {
        if (activity == null) {
            return;
        }

        RouteNavigator.build(activity.getApplication(), "/AppRouter/HomePage")
                .withString("intent_key_todo_event", todoEvent)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(activity);
    }

    public static void openFuncIntroWithTodo(Activity activity, String todoEvent) {
        if (activity == null) {
            return;
        }

        RouteNavigator.build(activity.getApplication(), "/AppRouter/FuncIntroPage")
                .withString("intent_key_todo_event", todoEvent)
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(activity);
    }

    public static void openHome(Activity activity) {
        if (activity == null) {
            return;
        }

        RouteNavigator.build(activity.getApplication(), "/AppRouter/HomePage")
                .withTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
                .navigation(activity);
    }

    public static void launchH5(FragmentActivity activity, String url) {
        if (activity == null) {
            return;
        }

        // A finishing activity is skipped, so the web page is not launched from a screen that is
        // going away.
        if (activity.isFinishing()) {
            return;
        }
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service == null) {
            return;
        } else {
            service.launchH5(activity, url);
        }

    }

}
