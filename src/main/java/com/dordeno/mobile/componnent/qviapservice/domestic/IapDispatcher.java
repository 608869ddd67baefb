/*
 * Singleton entry point for the domestic purchase flow; every method except getInstance forwards
 * to ClientRegistry.INSTANCE, and most of them target the CLIENT_VIVA client. init registers that
 * client with a ChannelContext whose getters call the host IapDataSource on each access, so later
 * changes in the source are picked up without calling init again. The remaining methods pass
 * through purchases, interceptors, listeners, price callbacks and redeem codes, and expose the
 * client's product and SKU warehouses and its appraiser.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.IapListener;
import com.dordeno.mobile.componnent.qviapservice.base.b.ChannelContext;
import com.dordeno.mobile.componnent.qviapservice.base.b.PayInterceptor;
import com.dordeno.mobile.componnent.qviapservice.base.a.ClientRegistry;
import com.dordeno.mobile.componnent.qviapservice.base.a.ClientType;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductInfo;
import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.IapQueryCallback;
import com.dordeno.xiaoying.vivaiap.payment.PayChannelProvider;
import com.dordeno.xiaoying.vivaiap.payment.PayInformer;
import com.dordeno.xiaoying.vivaiap.warehouse.Appraiser;
import com.dordeno.xiaoying.vivaiap.warehouse.Warehouse;

import java.util.Collections;
import java.util.List;

import io.reactivex.Single;

public class IapDispatcher {

    private IapDispatcher() {

    }

    /**
     * volatile, so that the double-checked locking in getInstance never hands another thread a
     * partly constructed instance.
     */
    private static volatile IapDispatcher instance;

    public static IapDispatcher getInstance() {
        // The check outside the lock avoids synchronizing once the instance exists; the check
        // inside the lock stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (IapDispatcher.class) {
                if (instance == null) {
                    instance = new IapDispatcher();
                }
            }
        }
        return instance;
    }

    public void init(final IapDataSource dataSource) {
        // Field mapping to note: getChannelId returns the data source's token, getTimeout returns
        // its login time and getToken returns its uid. VipQueryTask reads getChannelId, so the
        // token is the key it sends in the VIP query.
        ClientRegistry.INSTANCE.initClients(Collections.singletonList(ClientType.CLIENT_VIVA), new ChannelContext() {
            @Override
            public String getChannelId() {
                return dataSource.getToken();
            }

            @Override
            public Long getTimeout() {
                // The primitive login time is autoboxed into the Long timeout.
                return dataSource.getLoginTime();
            }

            @Override
            public String getToken() {
                return dataSource.getUid();
            }

            @Override
            public Informer getInformer() {
                // Each call builds a new stateless Informer that delegates every question to the
                // data source.
                return new Informer() {
                    @Override
                    public String getPayChannel() {
                        return dataSource.getPayAppId();
                    }

                    @Override
                    public SkuDetail findSku(String skuType) {
                        // The argument is passed straight to getSkuDetail and used as the SKU id.
                        return dataSource.getSkuDetail(skuType);
                    }

                    @Override
                    public PayChannelProvider getPayment() {
                        // When this returns a non-null provider, PaymentChannelFactory hands every
                        // channel request to it instead of building its own Alipay or WeChat
                        // client.
                        return dataSource.getPaymentChannels();
                    }
                };
            }
        });
    }

    public void setPayInterceptors(List<PayInterceptor> payInterceptors) {
        ClientRegistry.INSTANCE.addInterceptors(ClientType.CLIENT_VIVA, payInterceptors);
    }

    public void queryPrice(String skuType, IapQueryCallback callback) {
        // This method only gives the SKU type and callback to the registry; it does not issue a
        // query itself.
        ClientRegistry.INSTANCE.setPlatformCallback(skuType, callback);
    }

    public void registerListener(IapListener callback) {
        ClientRegistry.INSTANCE.addListener(callback);
    }

    public void purchase(Context context, String payChannel, String skuType, PayInformer informer) {
        // The final argument is null, so no IapConstants object is passed along.
        ClientRegistry.INSTANCE.purchase(context, ClientType.CLIENT_VIVA, payChannel, skuType, informer, null);
    }

    /**
     * 是否支持该支付渠道
     *
     */
    public boolean isChannelSupported(String payChannel) {
        return ClientRegistry.INSTANCE.isSupportPayChannel(ClientType.CLIENT_VIVA, payChannel);
    }

    public Warehouse<ProductInfo> getProductWarehouse() {
        return ClientRegistry.INSTANCE.getPurchaseProvider(ClientType.CLIENT_VIVA);
    }

    public Warehouse<SkuDetail> getSkuWarehouse() {
        return ClientRegistry.INSTANCE.getGoodsProvider(ClientType.CLIENT_VIVA);
    }

    public Appraiser getRefresher() {
        return ClientRegistry.INSTANCE.getAppraiser(ClientType.CLIENT_VIVA);
    }

    public void reset() {
        ClientRegistry.INSTANCE.restorePurchase(ClientType.CLIENT_VIVA);
    }

    public Single<BaseResponse> redeemCode(String redeemCode) {
        return ClientRegistry.INSTANCE.redeemCode(ClientType.CLIENT_VIVA, redeemCode);
    }

    public boolean isInitialized() {
        // The result is the VIP status that the registry reports for CLIENT_VIVA.
        return ClientRegistry.INSTANCE.isVip(ClientType.CLIENT_VIVA);
    }

}
