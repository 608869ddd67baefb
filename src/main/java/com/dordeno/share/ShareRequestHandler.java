package com.dordeno.share;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

/**
 * A request from WeChat is accepted when it opens a message that this app shared (the user tapped it in WeChat).
 */
public class ShareRequestHandler {

    public static boolean handleRequest(BaseReq req) {
        return req instanceof ShowMessageFromWX.Req;
    }
}
