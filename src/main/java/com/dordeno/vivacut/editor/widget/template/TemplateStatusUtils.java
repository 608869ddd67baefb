/*
 * Holds a single shared INSTANCE behind a private constructor; isTypeOne is true only when type
 * equals 1.
 */
package com.dordeno.vivacut.editor.widget.template;

public final class TemplateStatusUtils {
    public static final TemplateStatusUtils INSTANCE = new TemplateStatusUtils();

    private TemplateStatusUtils() {
    }

    public static final boolean isTypeOne(int type) {
        return 1 == type;
    }
}
