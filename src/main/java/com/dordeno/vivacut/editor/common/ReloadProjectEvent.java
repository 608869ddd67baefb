package com.dordeno.vivacut.editor.common;

/**
 * EventBus event: the editor reloads the project at projectUrl.
 */
public class ReloadProjectEvent {
    public String projectUrl;

    public ReloadProjectEvent(String projectUrl) {
        this.projectUrl = projectUrl;
    }
}
