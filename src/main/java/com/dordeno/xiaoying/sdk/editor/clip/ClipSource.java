package com.dordeno.xiaoying.sdk.editor.clip;

/**
 * Where clips added to the project come from: the project being created, or the editor.
 */
public enum ClipSource {
    CREATE_INSERT,
    EDITOR_INSERT
}
