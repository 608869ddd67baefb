/*
 * Empty type passed through the payment calls as an extra argument.
 */
package com.dordeno.mobile.componnent.qviapservice.base.model;

public final class Reserved {


}
