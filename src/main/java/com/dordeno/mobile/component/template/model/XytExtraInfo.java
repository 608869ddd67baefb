package com.dordeno.mobile.component.template.model;

/**
 * A file that goes with a template (by group and kind), such as its font or audio.
 */
public class XytExtraInfo {
    public long templateId;
    public int groupCode;
    public int type;
    public String filePath;
}
