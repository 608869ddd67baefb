/*
 * ARouter provider contract with one call, setPushTag(context), which PushRouter forwards.
 */
package com.dordeno.vivacut.router.push;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPushService extends IProvider {

    void setPushTag(Context context);
}
