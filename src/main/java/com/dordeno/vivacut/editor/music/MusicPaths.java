/*
 * Holds the audio directory path, built by appending a fixed folder name to the template storage
 * root.
 */
package com.dordeno.vivacut.editor.music;

import com.dordeno.mobile.platform.template.TemplateStorage;

public class MusicPaths {

    public static final String audioDirPath = TemplateStorage.getInstance().getRootDir() + ".audio./";

}
