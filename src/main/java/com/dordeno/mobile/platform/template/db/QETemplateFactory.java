package com.dordeno.mobile.platform.template.db;

/**
 * The template database under the name the QR code plugin stage uses for it.
 */
public class QETemplateFactory {

    public static TemplateDbManager getInstance() {
        return TemplateDbManager.getInstance();
    }
}
