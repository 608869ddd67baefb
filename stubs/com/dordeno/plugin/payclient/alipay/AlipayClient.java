// Stand-in for the Alipay payment client (the provider's SDK is not had): it charges nothing and
// answers every payment as cancelled, so the user stays unpaid.
package com.dordeno.plugin.payclient.alipay;

import android.content.Context;

import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;

public class AlipayClient implements PayClient {

    private final String channel;

    public AlipayClient(String channel) {
        this.channel = channel;
    }

    @Override
    public void pay(Context context, PayParam param, PayListener listener) {
        if (listener != null) {
            listener.onResult(new PayResult(PayResult.CODE_CANCEL, param.getSkuId(), channel + ": cancelled"), null);
        }
    }
}
