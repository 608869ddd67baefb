/*
 * Keys for ClientRegistry; each value selects one registered IapClient.
 */
package com.dordeno.mobile.componnent.qviapservice.base.a;

public enum ClientType {
    CLIENT_GP,
    CLIENT_HUAWEI,
    CLIENT_VIVA
}
