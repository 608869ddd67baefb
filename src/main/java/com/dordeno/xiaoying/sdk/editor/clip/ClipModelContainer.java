package com.dordeno.xiaoying.sdk.editor.clip;

/**
 * The clip manager under the name the template mode stage uses for it.
 */
public interface ClipModelContainer extends ClipProvider {
}
