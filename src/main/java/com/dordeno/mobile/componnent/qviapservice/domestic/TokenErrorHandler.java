/*
 * ResponseChecker registered with IapApiProxy under "tokenError". One shared instance hands each
 * check to DomeIapService.isTokenError.
 */
package com.dordeno.mobile.componnent.qviapservice.domestic;

import com.dordeno.mobile.platform.httpcore.BaseResponse;
import com.dordeno.mobile.platform.iap.ResponseChecker;

class TokenErrorHandler implements ResponseChecker {
    static final TokenErrorHandler instance = new TokenErrorHandler();
    @Override
    public boolean check(BaseResponse response) {
        return DomeIapService.isTokenError(response);
    }
}
