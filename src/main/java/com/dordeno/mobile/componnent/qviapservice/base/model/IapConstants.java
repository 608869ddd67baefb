/*
 * Holder type for in-app purchase constants; it is final and declares no members.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

public final class IapConstants {
}
