/*
 * The three server environments a VivaSetting can point at.
 */
package com.dordeno.mobile.platform.viva_setting;

public enum ServerType {
    Production, PreProduction, QA
}
