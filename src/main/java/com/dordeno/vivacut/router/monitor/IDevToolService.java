/*
 * ARouter provider contract for watching a LifecycleOwner; DevToolRouter resolves it and forwards
 * calls.
 */
package com.dordeno.vivacut.router.monitor;

import androidx.lifecycle.LifecycleOwner;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IDevToolService extends IProvider {

    void watch(LifecycleOwner owner);
}
