/*
 * ARouter provider contract with start and stop calls keyed by a monitor tag string, plus a
 * Context-based check for Google service availability.
 */
package com.dordeno.vivacut.router.recordtrace;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IPreformaceRecordService extends IProvider {

    void startRecord(String monitorTag);

    void stopRecord(String monitorTag);

    boolean isGoogleServiceAvailable(Context context);
}
