package com.dordeno.vivacut.editor.controller.service;

/** The template mode's name and type, as the template stages read them (see TemplateHost). */
public interface ModeService {
    String getTemplateName();

    int getTemplateType();
}
