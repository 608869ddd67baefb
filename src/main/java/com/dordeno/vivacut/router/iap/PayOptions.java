/*
 * Holds one payment switch, enabled unless a caller clears it.
 */
package com.dordeno.vivacut.router.iap;

public class PayOptions {

    public boolean enabled = true;

}
