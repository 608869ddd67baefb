package com.dordeno.xiaoying.sdk.utils;

/** Template style helpers under the name their callers use (see EngineUtils). */
public class TemplateStyleUtils extends EngineUtils {
}
