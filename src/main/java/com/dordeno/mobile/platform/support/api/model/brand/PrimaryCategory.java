package com.dordeno.mobile.platform.support.api.model.brand;

import java.util.List;

/** One brand category: its title and its items. */
public class PrimaryCategory {
    public String configTitle;
    public List<BrandItem> advertiseList;
}
