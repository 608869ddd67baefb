package com.dordeno.mobile.platform.template.api;

/**
 * The template group query under the name the QR code plugin stage uses for it.
 */
public class TemplateParams extends TemplateQuery {
}
