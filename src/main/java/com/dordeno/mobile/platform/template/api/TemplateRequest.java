package com.dordeno.mobile.platform.template.api;

/**
 * A template download in progress: which template, and where its file comes from.
 */
public class TemplateRequest {
    public String templateCode;
    public String downUrl;
}
