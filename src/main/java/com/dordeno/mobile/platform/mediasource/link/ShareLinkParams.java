/*
 * Mutable holder passed between share link building, parsing and ShareLinkStore; unparsed fields
 * stay null.
 */
package com.dordeno.mobile.platform.mediasource.link;

public class ShareLinkParams {
    public String appName;
    /**
     * 域名
     */
    public String domain;
    public String campaign;

    public String adset;

    public String extra;
}
