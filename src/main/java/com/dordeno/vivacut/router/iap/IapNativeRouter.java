package com.dordeno.vivacut.router.iap;

import android.app.Activity;
import android.content.Context;

import com.dordeno.vivacut.router.BaseRouter;
import com.dordeno.vivacut.router.kiwi.LDPProtect;

import java.util.List;

/**
 * All behaviour is native; this class only declares signatures. Renaming a method or changing its
 * parameter types breaks the link to the native side.
 */
@LDPProtect
public final class IapNativeRouter extends BaseRouter {

    /**
     * Calling any of these before the native library is loaded throws UnsatisfiedLinkError.
     */
    public static native	boolean	isProUser();
    public static native	void	logProInfo(String pInfo);
    public static native	void	a(Activity pAct,int pEntrance,int pPosition,String pFrom);
    public static native	void	a(ProStatusCallback pCallback,Activity pAct,String pGuideId,String pFrom);
    public static native	void	clearTemplateCenterInfo();
    public static native	void	ml(int pType);
    public static native	void	fetchAllVipGoodsConfigs();
    public static native	void	freeTrialPay(PurchaseCallback pCallback);
    public static native	String	getCategory();
    public static native	long	getEndTime();
    public static native	int		getFreeTrialDays();
    public static native	String	getFreeTrialSkuId();
    public static native	String	getTemplateId();
    public static native	void	h(Runnable pCallback);
    public static native	void	showRetrieveDialog(Activity pAct,int pEntrance);
    public static native	boolean	hasFreeTrial();
    public static native	boolean	isAvailable(String pTag);
    public static native	void	launchAutoTriggerProIntroduce(Activity pAct,String pAction);
    public static native	void	launchExchangePage(Context pCtx);
    public static native	void	launchProHome(Context pCtx,String pGuideId,ProStatusCallback pCallback,String pTemplateId);
    public static native	void	launchSecondProIntroduce(Activity pAct);
    public static native	void	notifyTriggerAds(Activity pAct,boolean pAutoTrigger);
    public static native	void	pay(PayChannel pChannel,String pSkuId,PurchaseCallback pCallback);
    public static native	void	f(int pType,List<String> pTIDList);
    public static native	void	restore();
    public static native	void	restoreProInfo();
    public static native	void	setProFrom(String pFrom);
    public static native	void	setTemplateCenterInfo(String pTemplateId,String pLink,String pName,String pImgURL);
    public static native	boolean	isSupportPayGoogleChannel();
    public static native	void	a(Context pCtx,String pTag,ProStatusCallback pCallback);
    public static native	boolean	amt();
    public static native	boolean	amu();


    /**
     * Ordinals follow declaration order. Adding constants at the end keeps the ordinals of the
     * existing ones.
     */
    public enum PayChannel {
        PAY_CHANNEL_GOOGLE,
        PAY_CHANNEL_HUAWEI,
        PAY_CHANNEL_ALIPAY,
        PAY_CHANNEL_WECHAT
    }
    /**
     * Result of pay and freeTrialPay. onFailure carries no error detail.
     */
    public interface PurchaseCallback {
        public void	onSuccess();
        public void	onFailure();
    }
    /**
     * Receives a single boolean result.
     */
    public interface ProStatusCallback {
        public void	onResult(boolean pActive);
    }
}
