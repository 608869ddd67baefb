/*
 * Base class for ARouter providers whose only required hook is performOnRouteConfigUpdated. init
 * is final and does nothing, so subclasses cannot add setup there, and the flag reaches them as
 * the caller passed it.
 */
package com.dordeno.vivacut.router.device;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

//远程路由配置变化监听
public abstract class BaseRouteConfigLife implements IProvider {

    @Override
    public final void init(Context context) {
    }

    public abstract void performOnRouteConfigUpdated(boolean needReInitMobileSDK);
}
