package com.dordeno.mobile.component.template.model;

/**
 * One installed template file (.xyt): its id, where it is, and what kind of template it is.
 */
public class XytInfo {
    public long ttidLong;
    public String ttidHexStr;
    public String filePath;
    public String title;
    public int templateType;
    public int fromType;
    public String groupCode;

    public long getTtidLong() {
        return ttidLong;
    }

    public String getTtidHexStr() {
        return ttidHexStr;
    }
}
