package com.dordeno.vivacut.editor.event;

/**
 * Posted when a cloud template project has been imported; prjUrl is "" when the import gave no
 * result.
 */
public class CloudTemplateLoadedEvent {
    public final String prjUrl;

    public CloudTemplateLoadedEvent(String prjUrl) {
        this.prjUrl = prjUrl;
    }
}
