package com.ixnoria.cut.biz.tutorial.launch;

import android.app.Activity;
import android.content.Context;

import com.dordeno.mobile.component.lifecycle.ServiceManager;
import com.dordeno.mobile.component.utils.ContextUtils;
import com.dordeno.mobile.component.utils.ParseUtils;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;
import com.ixnoria.cut.biz.tutorial.h5.TutorialInfoPlugin;
import com.ixnoria.cut.biz.tutorial.view.H5StyleInjector;
import com.ixnoria.cut.biz.tutorial.view.H5TitleView;

import org.json.JSONException;
import org.json.JSONObject;

public final class TutorialLauncher {

    public static void launch(BrandItem brandItem, Activity activity) {
        registerH5Injectors(brandItem, ContextUtils.getAppContext());
        int eventCode = ParseUtils.parseInt(brandItem.eventCode);

        TODOParamModel paramModel = new TODOParamModel();
        paramModel.todoCode = eventCode;
        try {
            JSONObject jsonObject = new JSONObject(brandItem.eventContent);
            paramModel.jsonParam = jsonObject.getString("parameter");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TodoInterceptorManager.getInstance().dispatchTodo(activity, paramModel);
    }

    private static void registerH5Injectors(BrandItem brandItem, Context context) {
        IAppService iAppService = ServiceManager.get(IAppService.class);
        // Without the app service nothing is registered, but launch still dispatches.
        if (iAppService != null) {
            // Clearing first drops injectors from a previously launched item, so the info plugin
            // always carries the current item.
            iAppService.clearH5Injector();
            iAppService.registeH5Injector(new H5TitleView());
            iAppService.registeH5Injector(new H5StyleInjector());
            iAppService.registeH5Injector(new TutorialInfoPlugin(brandItem));
        }
    }

    public static void clearH5Injectors() {
        IAppService iAppService = ServiceManager.get(IAppService.class);
        if (iAppService != null) {
            iAppService.clearH5Injector();
        }
    }

}
