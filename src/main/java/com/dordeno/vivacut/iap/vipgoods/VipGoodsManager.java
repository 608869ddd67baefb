/*
 * Holds one process-wide manager that fetches two lists of VIP goods configs from IapApi and
 * caches them, the second one as the new-user list. Each fetch builds a request from AppRouter and
 * IapRouter values and runs asynchronously. On success it replaces the cached list, then calls the
 * optional callback on the Android main thread. The getters return whatever was last stored, which
 * is null until a fetch or setter stores a list.
 */
package com.dordeno.vivacut.iap.vipgoods;

import io.reactivex.SingleObserver;

import com.dordeno.mobile.platform.iap.IapApi;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfigResp;
import com.dordeno.mobile.platform.iap.model.VipGoodsReq;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.List;

/**
 * Vip 商品实体类管理类
 *
 */
public final class VipGoodsManager {
    public static final Companion companion = new Companion(null);
    /**
     * Reading SingletonHolder here loads that class, which creates the single manager; this field
     * then holds it for getInstance.
     */
    private static final VipGoodsManager instance = SingletonHolder.INSTANCE.getManager();
    private List<? extends VipGoodsConfig> vipGoodsConfigs;
    private List<? extends VipGoodsConfig> newUserVipGoodsConfigs;

    public final void setVipGoodsConfigs(List<? extends VipGoodsConfig> list) {
        this.vipGoodsConfigs = list;
    }

    /**
     * Unchecked cast of the stored wildcard list; no copy is made, so callers see the cached list
     * itself.
     */
    public final List<VipGoodsConfig> getVipGoodsConfigs() {
        return (List<VipGoodsConfig>) this.vipGoodsConfigs;
    }

    public final void setNewUserVipGoodsConfigs(List<? extends VipGoodsConfig> list) {
        this.newUserVipGoodsConfigs = list;
    }

    public final List<VipGoodsConfig> getNewUserVipGoodsConfigs() {
        return (List<VipGoodsConfig>) this.newUserVipGoodsConfigs;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * The marker argument is ignored; it only selects this constructor.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        public final VipGoodsManager getInstance() {
            return VipGoodsManager.getInstance();
        }
    }

    private static final class SingletonHolder {
        public static final SingletonHolder INSTANCE = new SingletonHolder();
        private static final VipGoodsManager vipGoodsManager = new VipGoodsManager(null);

        public final VipGoodsManager getManager() {
            return vipGoodsManager;
        }
    }

    private VipGoodsManager() {
    }

    public VipGoodsManager(DefaultConstructorMarker marker) {
        this();
    }

    public static final VipGoodsManager getInstance() {
        return instance;
    }

    /**
     * Starts both requests without waiting and without callbacks, so only the caches change; they
     * may finish in either order.
     */
    public final void fetchAllVipGoodsConfigs() {
        fetchVipGoodsConfigs(null);
        fetchNewUserVipGoodsConfigs(null);
    }

    public final void fetchVipGoodsConfigs(final VipGoodsCallback vipGoodsCallback) {
        // The two fetches build the same request except for the last constructor argument, 450
        // here and 410 in the new-user fetch; the third argument is 3 for non-organic users and 2
        // otherwise.
        VipGoodsReq vipGoodsReq = new VipGoodsReq(AppRouter.getCountryCode(), null, IapRouter.isNoneOrganicUser() ? 3 : 2, 450);
        vipGoodsReq.fineChannel = AppRouter.getMediaSourceName();
        // The last observeOn decides the thread, so onSuccess and the callback run on the main
        // thread.
        IapApi.queryVipGoodsConfig(vipGoodsReq).observeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((SingleObserver) new io.reactivex.observers.DisposableSingleObserver<VipGoodsConfigResp>() {
            @Override
            public void onError(Throwable e) {
                // A failure only checks the throwable for null: the cached list stays as it was
                // and the callback is not called.
                Intrinsics.checkParameterIsNotNull(e, "e");
            }

            @Override
            public void onSuccess(VipGoodsConfigResp resp) {
                Intrinsics.checkParameterIsNotNull(resp, "resp");
                List<VipGoodsConfig> list = resp.data;
                // resp.data is stored even if it is null, replacing the previous list before the
                // callback sees it.
                VipGoodsManager.this.setVipGoodsConfigs(list);
                VipGoodsCallback callback = vipGoodsCallback;
                if (callback != null) {
                    callback.onGoodsLoaded(list);
                }
            }
        });
    }

    public final void fetchNewUserVipGoodsConfigs(final VipGoodsCallback vipGoodsCallback) {
        VipGoodsReq vipGoodsReq = new VipGoodsReq(AppRouter.getCountryCode(), null, IapRouter.isNoneOrganicUser() ? 3 : 2, 410);
        vipGoodsReq.fineChannel = AppRouter.getMediaSourceName();
        IapApi.queryVipGoodsConfig(vipGoodsReq).observeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe((SingleObserver) new io.reactivex.observers.DisposableSingleObserver<VipGoodsConfigResp>() {
            @Override
            public void onError(Throwable e) {
                Intrinsics.checkParameterIsNotNull(e, "e");
            }

            @Override
            public void onSuccess(VipGoodsConfigResp resp) {
                Intrinsics.checkParameterIsNotNull(resp, "resp");
                List<VipGoodsConfig> list = resp.data;
                VipGoodsManager.this.setNewUserVipGoodsConfigs(list);
                VipGoodsCallback callback = vipGoodsCallback;
                if (callback != null) {
                    callback.onGoodsLoaded(list);
                }
            }
        });
    }
}
