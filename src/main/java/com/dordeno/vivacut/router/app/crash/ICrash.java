/*
 * Provider contract for reporting custom exceptions and custom log messages.
 */
package com.dordeno.vivacut.router.app.crash;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface ICrash extends IProvider {
    // 自定义异常上报
    void logException(Throwable ex);
    // 自定义日志上报
    void traceLog(String msg);
}
