/*
 * A stateless handler that passes each response to DomesticIapServiceImpl.handleLoginExpired. The
 * constructor there registers it under the key "tokenError".
 */
package com.dordeno.vivacut.iap.domestic;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.ResponseErrorHandler;

/**
 * 处理 token 失效错误，登出用户以便重新登录
 */
class TokenErrorHandler implements ResponseErrorHandler {
    /**
     * Holds no state, so one shared instance serves every registration.
     */
    public static final TokenErrorHandler TOKEN_ERROR_HANDLER = new TokenErrorHandler();

    @Override
    public boolean handle(BaseResponse value) {
        return DomesticIapServiceImpl.handleLoginExpired(value);
    }
}
