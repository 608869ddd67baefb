/*
 * Hooks the domestic IAP module into the app lifecycle. onCreate subscribes this object to the
 * default EventBus and installs a new DomesticIapServiceImpl through ServiceHolder. When the first
 * QueryResult event arrives on the main thread, it adds one LoginStateObserver to UserRouter.
 */
package com.dordeno.vivacut.iap.domestic;

import com.dordeno.mobile.component.lifecycle.app.BaseApplicationLifeCycle;
import com.dordeno.vivacut.iap.ServiceHolder;
import com.dordeno.vivacut.iap.result.QueryResult;
import com.dordeno.vivacut.router.user.UserRouter;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DomesticSubApplicationImpl extends BaseApplicationLifeCycle {
    /**
     * Because the handler always runs on the main thread, this unsynchronized flag is enough to
     * keep the observer from being added twice.
     */
    private boolean isRegistered = false; //标识用户监听是否已经注册

    @Override
    public void onCreate() {
        super.onCreate();

        // EventBus throws if the same subscriber registers twice, so onCreate checks registration
        // first.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        ServiceHolder.initService(new DomesticIapServiceImpl());
    }

    /**
     * 订阅进入页面后，注册一个用户监听器
     * @param event 进入订阅页事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onProHomeEnter(QueryResult event) {
        if (!isRegistered) {
            UserRouter.addObserver(new LoginStateObserver());
            isRegistered = true;
        }
    }
}
