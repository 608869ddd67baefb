/*
 * Reports the end of a folder install: onSuccess, or onFailed with -1 or -2 as TemplateInstaller
 * sets them.
 */
package com.dordeno.mobile.component.template;

public interface TemplateInstallListener {
    void onSuccess();

    void onFailed(int code);
}
