/*
 * Single-method callback that receives a loaded TemplateCategory.
 */
package com.dordeno.mobile.platform.template.api;

public interface TemplateCategoryCallback {
    void onCategoryLoaded(TemplateCategory category);
}
