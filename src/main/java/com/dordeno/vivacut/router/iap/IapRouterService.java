/*
 * Contract for the pro-membership service, registered as an ARouter provider and resolved by
 * IapNativeRouter through ServiceLocator. It covers pro status checks, template-center bookkeeping
 * by type and id, pro pages and dialogs, free-trial and paid purchases, and restoring
 * subscriptions. Results come back through the PurchaseCallback and ProStatusCallback types nested
 * in IapNativeRouter, so both files must change together when a callback changes.
 */
package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivacut.router.iap.IapNativeRouter.PayChannel;
import com.dordeno.vivacut.router.iap.IapNativeRouter.ProStatusCallback;
import com.dordeno.vivacut.router.iap.IapNativeRouter.PurchaseCallback;

import java.util.List;

public interface IapRouterService extends IProvider {

    /**
     * 查询用户是否是Pro身份
     *
     * @return 是否是pro身份
     */
    boolean isProUser();

    /**
     * IapNativeRouter.notifyTriggerAds passes its activity and flag here unchanged, and calls this
     * only when the service resolves.
     */
    void notifyTriggerAds(Activity activity, boolean isAutoTrigger);

    /**
     * 判断某类temp是否使用了当前账号Pro
     */
    boolean isAvailable(String tempType);

    /**
     * 判断是否点击了购买全部
     */
    String getPurchaseAll();

    /**
     * 记录模板中心id信息
     */
    void recordTemplateId(int type, List<String> tids);

    /**
     * 设置模板中心信息
     */
    void setTemplateCenterInfo(String templateId, String pageLinkString, String name, String coverUrl);

    /**
     * 获取模板中心信息
     */
    String getTemplateId();

    /**
     * 获取页面类别
     */
    String getCategory();

    String getProSign();

    /**
     * 清模板中心信息
     */
    void clearTemplateCenterInfo();

    /**
     * 清模板ID
     */
    void clearTemplateId(int type);

    /**
     * 跳转到pro推广页面
     */
    void lauchProIntroducePage(Activity activity, int entrance, int position, String action);

    /**
     * 跳转到pro推广页面
     */
    void lauchProIntroducePageWithListener(ProStatusCallback proStatusCallback, Activity activity, String template_id, String action);

    /**
     * 弹出 开通/续费两用弹框
     */
    void showRetrieveDialog(Activity activity, int returnTo);

    /**
     * 更新设置Pro Dialog从哪个地点触发
     *
     * @param from 触发自动升级Pro的地点
     */
    void setProFrom(String from);

    /**
     * 拉起自动触发弹框
     */
    void showAutoTriggerDialog(Runnable runnable);

    /**
     * 拉起自动触发弹框
     */
    void launchAutoTriggerProIntroduce(Activity activity, String from);

    /**
     * 拉起二级全屏
     */
    void launchSecondProIntroduce(Activity activity);

    /**
     * 跳转Pro会员首页
     */
    void launchProHome(Context context, String action, ProStatusCallback proStatusCallback, String title);

    /**
     * save actionString
     */
    void logProInfo(String actionString);

    /**
     * 是否支持GooglePay
     */
    boolean isSupportPayGoogleChannel();

    /**
     * 跳Pro兑换页
     */
    void launchExchangePage(Context context);

    /**
     * 获取Pro到期时间
     */
    long getEndTime();

    /**
     * 检查是否拥有pro订阅
     */
    void restoreProInfo();

    /**
     * 检查是否拥有pro订阅
     */
    void restore();

    /**
     * 获取所有Pro配置
     */
    void fetchAllVipGoodsConfigs();

    /**
     * 获取普通 Pro 用户的Feature
     */
    List<String> getVipGoodsConfigs();

    /**
     * 获取新用户 Pro 用户的Feature
     */
    List<String> getNewUserVipGoodsConfigs();

    /**
     * 是否拥有免费订阅
     */
    boolean hasFreeTrial();

    /**
     * 获取免费订阅天数
     */
    int getFreeTrialDays();

    /**
     * 获取免费订阅的skuId
     */
    String getFreeTrialSkuId();

    /**
     * 免费订阅支付购买
     */
    void freeTrialPay(PurchaseCallback purchaseCallback);

    /**
     * IapNativeRouter.pay passes the SKU id it received as goodsId. When this service is absent,
     * that caller raises onFailure itself, so callers get a failure without ever reaching this
     * method.
     */
    void pay(PayChannel payChannel, String goodsId, PurchaseCallback purchaseCallback);
}
