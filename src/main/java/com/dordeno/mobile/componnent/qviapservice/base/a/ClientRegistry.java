/*
 * Routes each in-app-purchase operation to the IapClient registered for a ClientType, so callers
 * choose a backend by enum value instead of holding client objects. Every forwarded operation
 * first looks up the client in one static map, so registerClient must run for a type before its
 * other calls do anything. When no client is found, the fallback depends on the return type: void
 * calls do nothing, boolean checks return false, provider getters return null and redeemCode emits
 * a failed response. Listener and platform-callback registration skip the map and go directly to
 * IapCallbackDispatcher and IapApiProxy.
 */
package com.dordeno.mobile.componnent.qviapservice.base.a;

import android.content.Context;

import io.reactivex.Single;

import com.dordeno.mobile.componnent.qviapservice.base.IapCallback;
import com.dordeno.mobile.componnent.qviapservice.base.IapCallbackDispatcher;
import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;
import com.dordeno.mobile.componnent.qviapservice.base.b.PayInterceptor;
import com.dordeno.mobile.componnent.qviapservice.base.model.IapConstants;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.componnent.qviapservice.base.log.Logger;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapApiProxy;
import com.dordeno.mobile.platform.iap.PlatformCallback;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import java.util.HashMap;
import java.util.List;

public final class ClientRegistry {

    public static final ClientRegistry INSTANCE = new ClientRegistry();
    private static final HashMap<ClientType, IapClient> clients = new HashMap<>();

    private ClientRegistry() {
    }

    private IapClient findClient(ClientType clientType) {
        return clients.get(clientType);
    }

    public final void registerClient(ClientType clientType, IapClient iapClient) {
        // The map is keyed by enum, so each type holds at most one client. For example,
        // registering CLIENT_GP with client A and then with B leaves only B.
        clients.put(clientType, iapClient);
        Logger.INSTANCE.debug("register " + clientType + " ==> " + iapClient);
    }

    /**
     * Types in the list that have no registered client are skipped without error. Clients are
     * initialised in list order.
     */
    public final void initClients(List<? extends ClientType> clientTypeList, ChannelContext iapContext) {
        for (ClientType clientType : clientTypeList) {
            IapClient client = findClient(clientType);
            if (client != null) {
                Logger.INSTANCE.debug("init " + clientType + " ==> " + client);
                client.init(iapContext);
            }
        }
    }

    /**
     * Returns false both when the client rejects the channel and when no client is registered, so
     * callers cannot tell those two cases apart.
     */
    public final boolean isSupportPayChannel(ClientType clientType, String payChannelType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("isSupportPay " + clientType + " ==> payChannel = " + payChannelType);
            return client.isSupportPay(payChannelType);
        }
        return false;
    }

    public final void purchase(
            Context context, ClientType clientType, String payChannelType, String skuId,
            PayInformer informer, IapConstants iapConstants) {
        IapClient client = findClient(clientType);
        // With no client for the type, the purchase is dropped: neither the informer nor the
        // dispatcher is called here.
        if (client != null) {
            Logger.INSTANCE.debug("purchase " + clientType + " ==> SkuId = " + skuId + ", payChannel = " + payChannelType);
            client.purchase(context, payChannelType, skuId, informer, iapConstants);
        }
    }

    public final void restorePurchase(ClientType clientType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("restorePurchase " + clientType + " ==> ");
            client.restorePurchase();
        }
    }

    public final Single<BaseResponse> redeemCode(ClientType clientType, String code) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("redeemCode " + clientType + " ==> " + code);
            return client.redeemCode(code);
        }
        // With no client, this returns a Single that immediately emits a BaseResponse with
        // success=false, so subscribers get a value rather than an error.
        BaseResponse baseResponse = new BaseResponse();
        baseResponse.success = false;
        Single<BaseResponse> result = Single.just(baseResponse);
        return result;
    }

    public final boolean isVip(ClientType clientType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("isVip " + clientType + " ==> ");
            return client.isVip();
        }
        return false;
    }

    /**
     * Callers must null-check this getter and the next two; null means no client is registered for
     * the type.
     */
    public final Warehouse<ProductInfo> getPurchaseProvider(ClientType clientType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("getProviderPurchase " + clientType + " ==> ");
            return client.getPurchaseProvider();
        }
        return null;
    }

    public final Warehouse<SkuDetail> getGoodsProvider(ClientType clientType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("getProviderGoods " + clientType + " ==> ");
            return client.getGoodsProvider();
        }
        return null;
    }

    public final Appraiser getAppraiser(ClientType clientType) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("getAppraiser " + clientType + " ==> ");
            return client.getAppraiser();
        }
        return null;
    }

    public final void addInterceptors(
            ClientType clientType,
            List<? extends PayInterceptor> payInterceptors
    ) {
        IapClient client = findClient(clientType);
        if (client != null) {
            Logger.INSTANCE.debug("addInterceptor " + clientType + " ==> ");
            client.addInterceptors(payInterceptors);
        }
    }

    /**
     * Listeners are global rather than per ClientType.
     */
    public final void addListener(IapCallback iapCallback) {
        IapCallbackDispatcher.addListener(iapCallback);
    }

    /**
     * The callback is keyed by the pay channel string, not by ClientType.
     */
    public final void setPlatformCallback(String payChannel, PlatformCallback platformCallback) {
        IapApiProxy.setCallback(payChannel, platformCallback);
    }
}
