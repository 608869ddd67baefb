/*
 * Sets up the push client once with a time range, a listener and an event reporter that forwards
 * events to UserBehaviorLog, then uploads a tag record built from the device id, app key, product
 * id, country code and user id. Callers should run initPush before setPushTag. Separately, it maps
 * a push title back to its numeric type code.
 */
package com.dordeno.vivacut.app.push;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.push.EventReporter;
import com.dordeno.mobile.component.push.PushCallback;
import com.dordeno.mobile.component.push.PushClient;
import com.dordeno.mobile.component.push.PushConfig;
import com.dordeno.mobile.component.push.PushTypes;
import com.dordeno.mobile.component.push.PushUserTagInfo;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;
import java.util.LinkedHashSet;

public class PushHelper {

    private static volatile boolean initialized = false;
    private static volatile boolean started = false;

    private static volatile boolean tagSet = false;

    //推送初始化
    public static void initPush(Context context) {
        // The flag is set only after PushClient.init returns, so a throwing init leaves it false
        // and a later call retries.
        if (initialized) {
            return;
        }
        // The reporter below captures appContext, so it holds the application context rather than
        // whatever context the caller passed.
        final Context appContext = context.getApplicationContext();
        PushClient.init(appContext, new PushConfig.Builder()
                .setTimeRange(new PushConfig.TimeRange(21, 0, 8, 30)) //推送时间段配置
                .setPushListener(pushListener)
                .setPushCallback(new PushCallback() {
                })
                .setEventReporter(new EventReporter() {
                    @Override
                    public void onEvent(String eventName, HashMap hashMap) {
                        //统计事件上报
                        UserBehaviorLog.onKVEvent(appContext, eventName, hashMap);
                    }
                })
                .build());
        initialized = true;
    }

    private static PushListener pushListener = new PushListener();

    //设置用户的推送标签
    public static void setPushTag(Context context) {
        try {
            // With no device id the method returns early and tagSet stays unchanged.
            if (TextUtils.isEmpty(DeviceUserRouter.getDeviceId())) {
                return;
            }
            // Passing null sends the tag record with no tag set.
            uploadPushTag(context, null);
            // tagSet becomes true only if the upload returned without throwing, because any
            // exception is printed and swallowed.
            tagSet = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private static void uploadPushTag(Context context, LinkedHashSet<String> gplayTop100) {
        String deviceId = DeviceUserRouter.getDeviceId();
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        String appkey = AppKeyProvider.getFullAppkeyStr();
        PushUserTagInfo.Builder builder = new PushUserTagInfo.Builder(DeviceInfo.getInstance().getAppProductId(), appkey,
                deviceId, DeviceInfo.getInstance().getCountryCode(), null);

        // A user id of 0 is left out of the record; any other value is sent as its decimal string.
        if (UserRouter.getUserId() != 0) {
            builder.setUserId(UserRouter.getUserId() + "");
        }
        builder.setTags(gplayTop100);
        PushUserTagInfo pushUserTagInfo = builder.build();
        PushClient.setTag(context, pushUserTagInfo);
    }

    //根据推送title找到对应的消息类型，找不到时返回-1
    public static int findPushTypeCode(String pushTitle) {
        // Codes are compared in this order and the first match wins, so a title equal to code 4's
        // title returns 4; 3 and 5 can never be returned.
        int[] pushTypeCodes = new int[]{1, 2,
                4, 6, 7, 8, 9, 10};
        for (int i = 0; i < pushTypeCodes.length; i++) {
            boolean isMatch = TextUtils.equals(pushTitle, PushTypes.getPushTitle(pushTypeCodes[i]));
            if (isMatch) {
                return pushTypeCodes[i];
            }
        }
        return -1;
    }
}
