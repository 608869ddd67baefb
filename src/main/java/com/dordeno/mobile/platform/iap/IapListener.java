package com.dordeno.mobile.platform.iap;

import com.dordeno.mobile.platform.httpcore.BaseResponse;

/**
 * Handles a purchase API answer that the checker of the same key has picked out.
 */
public interface IapListener {
    boolean handle(BaseResponse response);
}
