package com.dordeno.mobile.platform.template.api;

/**
 * Narrows a template group request; the callers pass none (null), which asks for every group of the
 * category.
 */
public class TemplateQuery {
}
