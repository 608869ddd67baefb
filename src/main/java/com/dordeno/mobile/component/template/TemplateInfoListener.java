package com.dordeno.mobile.component.template;

/**
 * Tells what the app knows of a template file, by its name; null when it knows nothing.
 */
public interface TemplateInfoListener {
    TemplateInfo getTemplateInfo(String title);
}
