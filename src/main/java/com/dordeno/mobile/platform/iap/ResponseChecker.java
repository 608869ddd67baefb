package com.dordeno.mobile.platform.iap;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Picks out the purchase API answers that its key's listener handles.
 */
public interface ResponseChecker {
    boolean check(BaseResponse response);
}
