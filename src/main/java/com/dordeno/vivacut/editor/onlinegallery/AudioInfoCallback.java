/*
 * Forwards each exposure event to the owning GreenScreenFragment, casting the untyped object to
 * TemplateAudioInfo, so any other object type fails with a ClassCastException.
 */
package com.dordeno.vivacut.editor.onlinegallery;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioInfo;

class AudioInfoCallback implements ExposureCallback {
    private final GreenScreenFragment fragment;

    public AudioInfoCallback(GreenScreenFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onExposed(Object object) {
        fragment.onAudioInfoExposed((TemplateAudioInfo) object);
    }
}
