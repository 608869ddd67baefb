package com.dordeno.mobile.platform.template.api.model;

import java.util.List;

/**
 * A page of the audio template list of one category.
 */
public class TemplateAudioInfoList {
    public List<TemplateAudioInfo> audioInfoList;
}
