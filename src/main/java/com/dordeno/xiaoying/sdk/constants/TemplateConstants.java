package com.dordeno.xiaoying.sdk.constants;

public class TemplateConstants {
    /** The template category of fonts, as the template server names it. */
    public static final String FONT_CATEGORY_ID = "font";
}
