package com.dordeno.mobile.platform.template.api;

/**
 * The kinds of templates the template API serves; the value is the "model" the API and the
 * template DB file groups and templates under.
 */
public enum TemplateCategory {
    FILTER("filter"),
    FX("fx"),
    PLUGIN("plugin"),
    STICKER("sticker"),
    TRANSITION("transition");

    private final String value;

    TemplateCategory(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
