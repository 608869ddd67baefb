// Stand-in for the WeChat Pay client (the provider's SDK is not had): it places the app's order,
// then answers cancelled (UnpaidPayClient), so the user stays unpaid.
package com.dordeno.plugin.payclient.wechat;

import com.dordeno.plugin.payclient.UnpaidPayClient;

public class WechatPayClient extends UnpaidPayClient {

    public WechatPayClient(String channel, String appId) {
        super(channel);
    }
}
