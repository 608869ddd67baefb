/*
 * ARouter provider contract for A/B config: init with the Application and a debug flag, then typed
 * lookups by key, one int overload taking a caller default; TestAbConfigRouter wraps init and the
 * int lookups.
 */
package com.dordeno.vivacut.router.testabconfig;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ITestABConfigService extends IProvider {

    void init(Application application, boolean isDebug);

    boolean getABConfigBoolean(String key);

    int getABConfigInt(String key);

    int getABConfigInt(String key, int defaultValue);

    String getABConfigString(String key);
}
