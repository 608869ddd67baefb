// Stand-in for the Alipay payment client (the provider's SDK is not had): it places the app's order,
// then answers cancelled (UnpaidPayClient), so the user stays unpaid.
package com.dordeno.plugin.payclient.alipay;

import com.dordeno.plugin.payclient.UnpaidPayClient;

public class AlipayClient extends UnpaidPayClient {

    public AlipayClient(String channel) {
        super(channel);
    }
}
