/*
 * Registers this device with the backend and caches the result. init gathers device identifiers on
 * an I/O thread and reports install and upgrade events; needLogin then compares the new request
 * with the stored one and either calls login or loads the cached DeviceUserInfo. login posts the
 * request, stores the returned ids and the request in DeviceUserStore, and sends status 2 to the
 * listener; init sends status 1 once, and only when no login was needed. The singleton keeps the
 * zone, country code, listener and in-memory userInfo shared by these steps, so init must run
 * first. logout deactivates the stored request and wipes the store and userInfo whatever the
 * server replies.
 */
package com.dordeno.mobile.platform.device;

import android.content.Context;
import android.text.TextUtils;

import io.reactivex.Observer;
import io.reactivex.Single;
import io.reactivex.SingleObserver;

import com.appsflyer.AppsFlyerLib;
import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.api.DeviceApiProxy;
import com.dordeno.mobile.platform.device.api.model.DeviceResponse;
import com.dordeno.mobile.platform.device.info.DeviceInfoUtil;
import com.dordeno.mobile.platform.device.info.OaidHelper;
import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.device.store.DeviceUserStore;
import com.dordeno.mobile.platform.device.store.InstallVersionStore;
import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.util.HttpLog;
import com.dordeno.mobile.platform.util.Preconditions;
import com.ta.utdid2.device.UTDevice;

import java.util.UUID;

public class DeviceManager {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile DeviceManager instance;
    private DeviceEventListener callback;
    /**
     * Set before the register call and reset in both onNext and onError, so a failed login does
     * not block later attempts.
     */
    private boolean loginInProgress = false;//当前Device Login 接口是否在请求中
    /**
     * In-memory copy of the login result, filled by login or lazily by getUserInfo and cleared by
     * logout.
     */
    private volatile DeviceUserInfo userInfo;
    private String zoneCode = null;
    private String mCountryCode = null;
    /**
     * Flips to true on the first init result, which keeps status 1 from being sent more than once.
     */
    private volatile boolean initDone = false;
    private DeviceUserStore userStore = new DeviceUserStore();
    /**
     * When true, init records the install version instead of reporting a new install, as it does
     * for an upgrading user.
     */
    static boolean forceLogin = false;

    private DeviceManager() {
    }

    static DeviceManager getInstance() {
        if (instance == null) {
            synchronized (DeviceManager.class) {
                if (instance == null) {
                    instance = new DeviceManager();
                }
            }
        }
        return instance;
    }

    /**
     * 初始化Device
     *
     * @param config 初始配置信息
     */
    void init(final DeviceConfig config) {
        // All four values are required and are checked before any field is assigned.
        Preconditions.checkNotNull(config);
        Preconditions.checkNotNull(config.zoneCode);
        Preconditions.checkNotNull(config.countryCode);
        Preconditions.checkNotNull(config.callback);
        zoneCode = config.zoneCode;
        mCountryCode = config.countryCode;
        callback = config.callback;
        // The Single only moves the work onto an I/O thread; its boolean value is never read.
        Single.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(isOnline -> {
                    // Initialised first because OaidHelper.getOaid is read later in this same
                    // step.
                    new OaidHelper(HttpCoreContext.getContext()).init(HttpCoreContext.getContext());
                    DeviceRequest request = new DeviceRequest();
                    // A configured fingerprint wins; otherwise generateUuid reuses the stored uuid
                    // so the request stays equal across launches.
                    if (!TextUtils.isEmpty(config.fingerprint)) {
                        request.setUuid(config.fingerprint);
                    } else {
                        request.setUuid(generateUuid());
                    }
                    Context context = HttpCoreContext.getContext();
                    // These lookups catch Throwable, so a missing or failing SDK leaves the field
                    // unset instead of aborting init.
                    try {
                        request.setUtdid(UTDevice.getUtdid(context));
                    } catch (Throwable ignored) {
                    }
                    try {
                        request.setAppsflyerId(AppsFlyerLib.getInstance().getAppsFlyerUID(context));
                    } catch (Throwable ignored) {
                    }
                    request.setCountryCode(mCountryCode);
                    request.setDeviceId(DeviceInfoUtil.getAndroidId());
                    request.setIdfaId(DeviceInfoUtil.getAdvertisingId());
                    request.setDeviceInfo(new Gson().toJson(DeviceInfoUtil.getDeviceInfoMap()));
                    request.setOaid(OaidHelper.getOaid());
                    // 已有登录信息但没有安装版本记录：视为老用户升级，只补记安装版本
                    boolean hasOldUser = !InstallVersionStore.getInstance().contains(InstallVersionStore.KEY_INSTALL_VERSION)
                            && userStore.getUserInfo() != null && !TextUtils.isEmpty(userStore.getUserInfo().deviceId);
                    // Example: a fresh install has neither install_version nor a stored user, so
                    // hasOldUser is false and a new install is reported unless forceLogin is set.
                    if (!forceLogin && !hasOldUser) {
                        DeviceReporter.reportNewInstall(request, mCountryCode);
                    } else {
                        InstallVersionStore.getInstance().saveInstallVersion();
                    }
                    // Runs on every init, whichever branch was taken above.
                    DeviceReporter.reportUpgrade(request, mCountryCode);
                    boolean needLogin = needLogin(request, zoneCode);

                    if (needLogin) {
                        login(request);
                    } else {
                        // Loads the cached login into userInfo so later callers skip the store.
                        getUserInfo();
                        // Caught here so a reporting failure cannot fail the Single and skip
                        // handleResult.
                        try {
                            DeviceReporter.reportUniqueDevice(userStore);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    return needLogin;
                })
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onSuccess(Object needLogin) {
                        handleResult((Boolean) needLogin);
                    }

                    private void handleResult(Boolean needLogin) {
                        // Example: with a valid cached login, needLogin is false and status 1 goes
                        // out; when a login is needed, only initDone is set and status 2 comes
                        // later from login.
                        if (!initDone && !needLogin) {
                            initDone = true;
                            if (callback != null) {
                                callback.onStatus(1);
                            }
                        } else {
                            initDone = true;
                        }
                        // shouldRefresh also stores the current time, so the union-info report
                        // runs at most once per twelve hours.
                        if (userStore.shouldRefresh()) {
                            DeviceReporter.reportUnionInfo();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }
                });
    }

    /**
     * Reuses the uuid of the last saved request so the device keeps one identity; only when none
     * is stored is a new random one made with a fixed prefix.
     */
    private String generateUuid() {
        DeviceRequest request = userStore.getRequest();
        if (request != null && !TextUtils.isEmpty(request.getUuid())) {
            return request.getUuid();
        }
        return "[A2]" + UUID.randomUUID().toString();
    }

    /**
     * deviceLogin
     */
    void login(DeviceRequest request) {
        // A second call while one login is pending returns at once and is not queued.
        if (loginInProgress) {
            HttpLog.logDebug("DordeNoHttpCore", "DeviceLogin: isWorking");
            return;
        }
        loginInProgress = true;
        // retry(1) resubscribes once on error, so the register call is tried at most twice.
        DeviceApiProxy.registerDevice(request)
                .retry(1L)
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(response -> {
                    DeviceResponse deviceLoginRsp = (DeviceResponse) response;

                    // Throwing sends an unsuccessful reply to onError, where loginInProgress is
                    // reset and nothing is stored.
                    if (!deviceLoginRsp.success) {
                        throw new Exception("Device Login Failed errorCode=" + deviceLoginRsp.code + ",msg=" + deviceLoginRsp.message);
                    }
                    DeviceUserInfo deviceUserInfo = new DeviceUserInfo();
                    // The digest becomes deviceId, which needLogin treats as the sign of a stored
                    // login.
                    deviceUserInfo.deviceId = deviceLoginRsp.data.duidDigest;
                    deviceUserInfo.duid = deviceLoginRsp.data.duid;
                    deviceUserInfo.zoneCode = zoneCode;
                    // Starts the fifteen-day expiry that needLogin checks.
                    deviceUserInfo.lastRequestTime = System.currentTimeMillis();
                    deviceUserInfo.deviceModel = DeviceUserInfo.getDeviceModel();
                    deviceUserInfo.matchType = deviceLoginRsp.data.matchType;
                    userInfo = deviceUserInfo;
                    String resultLog = new Gson().toJson(deviceUserInfo);
                    String deviceMsg = new Gson().toJson(request);
                    // The exact request that was registered is saved, so the next needLogin
                    // compares against it.
                    userStore.saveRequest(request);
                    userStore.saveUserInfo(deviceUserInfo);
                    HttpLog.logDebug("DeviceLogin:", "deviceLogin Success = " + resultLog);
                    HttpLog.logDebug("DeviceLogin:", "deviceLogin Success = " + deviceMsg);
                    return deviceUserInfo;
                }).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Object deviceUserInfo) {
                        // Falls back to -1 when userInfo is null.
                        int matchType = -1;
                        if (userInfo != null) {
                            matchType = userInfo.matchType;
                        }
                        onLoginSuccess(matchType);
                    }

                    private void onLoginSuccess(int matchType) {
                        // A null error marks the register report as a success.
                        DeviceReporter.reportRegister(request, matchType, null);
                        loginInProgress = false;
                        if (callback != null) {
                            callback.onStatus(2);
                        }
                    }

                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Nothing was stored, so the next init's needLogin still returns true and
                        // retries.
                        DeviceReporter.reportRegister(request, -1, e);
                        HttpLog.logError("DeviceLogin:", "deviceLogin onError = ", e);
                        loginInProgress = false;
                    }
                });
    }

    /**
     * Looks in memory, then in DeviceUserStore, then in the HTTP cache entry for the register
     * endpoint; a hit from the cache is written back to the store.
     */
    DeviceUserInfo getUserInfo() {
        if (userInfo != null) {
            return userInfo;
        }
        userInfo = userStore.getUserInfo();

        if (userInfo == null) {
            String result = HttpCoreContext.getCache().getInfo("api/rest/dc/deviceRegister");
            // Gson gives null for a missing cache entry, leaving userInfo null.
            userInfo = new Gson().fromJson(result, DeviceUserInfo.class);
            if (userInfo != null) {
                userStore.saveUserInfo(userInfo);
            }
        }
        return userInfo;
    }

    /**
     * Runs the checks in order and stops at the first reason to log in, reporting that reason; the
     * stored request, model, zone and expiry must all match to hit the cache.
     */
    boolean needLogin(DeviceRequest request, String currentZone) {
        DeviceUserInfo device = getUserInfo();
        if (device != null && !TextUtils.isEmpty(device.deviceId)) {
            DeviceRequest lastRequest = userStore.getRequest();
            // Any difference per DeviceRequest.equals, such as a changed advertising id, forces a
            // new login.
            if (lastRequest == null || !lastRequest.equals(request)) {
                HttpLog.logDebug("DordeNoHttpCore", "DeviceLogin: deviceRequest not equal");
                DeviceReporter.reportChanges(lastRequest, request);
                DeviceReporter.reportCheckReason(true, "deviceRequest not equal");
                return true;
            }

            // 判断当前机型与缓存中记录的机型是否一致
            if (!TextUtils.isEmpty(DeviceUserInfo.getDeviceModel())
                    && (TextUtils.isEmpty(device.deviceModel)
                    || !device.deviceModel.equals(DeviceUserInfo.getDeviceModel()))) {
                DeviceReporter.reportCheckReason(true, "ModelChange");

                DeviceReporter.reportModelChange(device.deviceModel, DeviceUserInfo.getDeviceModel());
                return true;
            }

            // An empty stored zone also counts as a zone switch.
            boolean needLogin = TextUtils.isEmpty(device.zoneCode) || !device.zoneCode.equals(currentZone);
            if (needLogin) {
                DeviceReporter.reportCheckReason(true, "SwitchZone");
                return true;
            }
            //如果已经达到更新周期，也需要请求一次
            long expiredTime = device.lastRequestTime + 1296000000L;
            long currentTime = System.currentTimeMillis();
            needLogin = currentTime >= expiredTime;
            DeviceReporter.reportCheckReason(needLogin, needLogin ? "expired" : "hitCache");

            HttpLog.logDebug("DordeNoHttpCore",
                    "DeviceLogin: device.zone = " + device.zoneCode + ",currentZone = " + currentZone + ",expired = " + needLogin);
            return needLogin;
        } else {
            // No stored login, or one without a deviceId.
            DeviceReporter.reportCheckReason(true, "DeviceUserInfo is null,Need Login");
            return true;
        }
    }

    DeviceEventListener getCallback() {
        return callback;
    }


    /***
     * logout
     */
    void logout(final LogoutCallback callback) {
        // Success and error both end in finishLogout, so local state is cleared even when the
        // server call fails.
        DeviceApiProxy.deactivateDevice(userStore.getRequest())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable d) {
                    }

                    @Override
                    public void onNext(Object baseResponse) {
                        onLogoutResponse((BaseResponse) baseResponse);
                    }

                    private void onLogoutResponse(BaseResponse baseResponse) {
                        finishLogout(callback);
                    }

                    @Override
                    public void onError(Throwable e) {
                        finishLogout(callback);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void finishLogout(LogoutCallback callback) {
        // Read before clear, which would otherwise remove the ids needed for the report.
        DeviceRequest lastRequest = userStore.getRequest();
        if (lastRequest != null) {
            DeviceReporter.reportDeactivate(lastRequest.getUuid(), lastRequest.getDeviceId(), lastRequest.getIdfaId());
        }
        // After this, getUserInfo must reload from the store or the HTTP cache.
        userStore.clear();
        userInfo = null;
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
