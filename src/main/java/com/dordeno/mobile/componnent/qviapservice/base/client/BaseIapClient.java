package com.dordeno.mobile.componnent.qviapservice.base.client;

import com.dordeno.mobile.componnent.qviapservice.base.a.IapClient;

/**
 * Base of the purchase clients that register with the client registry.
 */
public abstract class BaseIapClient extends IapClient {
}
