// Stand-in part shared by the payment clients' stand-ins (the providers' SDKs are not had): like a
// real client it first asks the app's server for the order, through the charge handler the app sets;
// then, as no provider's app can pay it, the order is answered as cancelled (a failure when no order
// came back), so the user stays unpaid.
package com.dordeno.plugin.payclient;

import android.content.Context;

import com.dordeno.plugin.net.PayNetClient;
import com.dordeno.plugin.net.model.PayCommonReq;
import com.dordeno.xiaoying.vivaiap.payment.PayClient;
import com.dordeno.xiaoying.vivaiap.payment.PayListener;
import com.dordeno.xiaoying.vivaiap.payment.PayParam;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.google.gson.JsonElement;

public abstract class UnpaidPayClient implements PayClient {

    private final String channel;

    protected UnpaidPayClient(String channel) {
        this.channel = channel;
    }

    @Override
    public void pay(Context context, PayParam param, PayListener listener) {
        PayCommonReq req = new PayCommonReq();
        req.channel = channel;
        req.commodityId = param.getSkuId();
        req.extend = param.getExtra().getString("extend");
        PayNetClient.getChargeHandler().charge(req).subscribe(
                order -> answer(param, listener, (JsonElement) order),
                error -> listener.onResult(new PayResult(PayResult.CODE_FAIL, param.getSkuId(), channel + ": " + error), null));
    }

    private void answer(PayParam param, PayListener listener, JsonElement order) {
        JsonElement orderId = order.isJsonObject() ? order.getAsJsonObject().get("orderId") : null;
        if (orderId == null) {
            listener.onResult(new PayResult(PayResult.CODE_FAIL, param.getSkuId(), channel + ": no order"), null);
        } else {
            listener.onResult(new PayResult(PayResult.CODE_CANCEL, param.getSkuId(), channel + ": cancelled", orderId.getAsString()),
                    orderId.getAsString());
        }
    }
}
