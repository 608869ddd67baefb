/*
 * On each app config change, this logs the current AB test and efficacy lists. It then sets a new
 * listener on UserBehaviorLog that reports AB tags under the key "abTagList". The listener reads
 * AppConfigRouter on every call rather than copying the list, so later config changes show up
 * without re-registering.
 */
package com.dordeno.vivacut.app.lifecycle;

import android.text.TextUtils;

import com.dordeno.vivacut.router.app.config.AppConfigObserver;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.xiaoying.common.ABTestListener;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

public class AbTestConfigObserver implements AppConfigObserver {
    @Override
    public void onConfigChanged(int type) {
        LogUtilsV2.d("onRefresh=type" + type + ",getABTestList=" + AppConfigRouter.getABTestList() + ",getEfficacyList=" + AppConfigRouter.getEfficacyList());
        UserBehaviorLog.setAbTestListener(new ABTestListener() {
            @Override
            public String getABTestValue() {
                // An empty or null list is reported as null rather than as an empty string.
                if (!TextUtils.isEmpty(AppConfigRouter.getABTestList())) {
                    return AppConfigRouter.getABTestList();
                }
                return null;
            }

            @Override
            public String getABTestKey() {
                return "abTagList";
            }
        });
    }
}
