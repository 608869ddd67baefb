package com.dordeno.mobile.componnent.qviapservice.base.b;

import android.content.Context;

/**
 * 支付拦截器
 */
public interface PayInterceptor {

    /**
     * 拦截标志
     */
    String getKey();

    /**
     * 是否需要拦截
     */
    boolean shouldIntercept(Context context);
}
