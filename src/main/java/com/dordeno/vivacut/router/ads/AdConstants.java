/*
 * Empty final class that declares no constants or other members.
 */
package com.dordeno.vivacut.router.ads;

public final class AdConstants {

}
