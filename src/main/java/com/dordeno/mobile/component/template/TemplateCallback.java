/*
 * Reports the end of a template operation: onSuccess, or onFailed with a nonzero code.
 */
package com.dordeno.mobile.component.template;

public interface TemplateCallback {
    void onSuccess();

    void onFailed(int code);
}
