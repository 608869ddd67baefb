package com.dordeno.mobile.platform.template.api.model;

/**
 * One template item of a template list answer (fonts among them): its name, file and thumbnail addresses.
 */
public class TemplateResponseInfo {
    public String name;
    public String downloadUrl;
    public String thumbUrl;
}
