package com.dordeno.mobile.component.template;

/**
 * What the app knows of a template beyond its file: its id, kind and how it is laid out.
 */
public class TemplateInfo {
    public String extraInfo;
    public int templateType;
    public long ttidLong;
    public String title;
    public int catagoryID;
    public int version;
    public int layoutFlag;
    public int streamWidth;
    public int streamHeight;
    public boolean needDownload;
    public int configureCount;
}
