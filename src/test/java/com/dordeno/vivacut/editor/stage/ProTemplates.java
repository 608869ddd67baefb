package com.dordeno.vivacut.editor.stage;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApi;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.download.TemplateDownloadCallbacks;
import com.dordeno.mobile.platform.template.download.TemplateManager;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.iap.IapTestSupport;
import com.dordeno.vivacut.router.iap.IapRouter;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertFalse;

/**
 * Test helper for the pro checks of the stages: a user who has not paid (the purchase module
 * started as the app starts it, answering from its own records), the template groups of the local
 * server, and a template fetched and downloaded as the stages' panels do it (its lock kept).
 */
public final class ProTemplates {
    private ProTemplates() {
    }

    public static void startUnpaid() throws Exception {
        UserCenter.init(RuntimeEnvironment.getApplication(), null);
        IapTestSupport.startPurchases();
        assertFalse(IapRouter.isProUser());
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        TemplateApiProxy.requestTemplateGroups("8", "HK", null).blockingSubscribe();
    }

    /** The category's templates from the server, then the one with the code downloaded: its item. */
    public static TemplateItem download(TemplateCategory category, String code) throws Exception {
        TemplateItem item = null;
        for (List<TemplateItem> items : TemplateApi.fetchTemplateGroups(category, "8", "HK", null).blockingFirst().values()) {
            for (TemplateItem one : items) {
                item = code.equals(one.getTemplateInfo().templateCode) ? one : item;
            }
        }
        boolean[] done = {false};
        TemplateManager.getInstance().download(item, new TemplateDownloadCallbacks.TemplateDownloadListener() {
            @Override
            public void onDownloadStart(TemplateItem t) {
            }

            @Override
            public void onDownloadSuccess(TemplateItem t) {
                done[0] = true;
            }

            @Override
            public void onDownloadFailed(TemplateItem t, int code, String msg) {
            }
        });
        PlatformTestSupport.await(() -> done[0]);
        return item;
    }

    public static String path(String code) {
        return XytManager.getXytInfo(XytManager.templateCodeToTtid(code)).filePath;
    }

    /** A host that notes each call as "name args" and answers 0, false or null. */
    public static <T> T recorder(Class<T> type, List<String> calls) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            calls.add((method.getName() + " " + (args == null ? "" : Arrays.toString(args))).trim());
            Class<?> returns = method.getReturnType();
            return returns.isPrimitive() && returns != void.class ? Array.get(Array.newInstance(returns, 1), 0) : null;
        }));
    }
}
