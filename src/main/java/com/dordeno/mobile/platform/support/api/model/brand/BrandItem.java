package com.dordeno.mobile.platform.support.api.model.brand;

/** One brand item: its name and cover, and the todo code (with its JSON content) it opens. */
public class BrandItem {
    public String name;
    public String detailUrl;
    public String eventCode;
    public String eventContent;
}
