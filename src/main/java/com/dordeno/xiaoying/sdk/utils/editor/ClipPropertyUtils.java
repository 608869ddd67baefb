package com.dordeno.xiaoying.sdk.utils.editor;

/** The clip property helpers under the name their callers use (see engine.ClipPropertyUtils). */
public class ClipPropertyUtils extends com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils {
}
