package com.dordeno.xiaoying.sdk.utils;

/** The project's extra flags under the name its callers use (see ProjectPropertyUtils). */
public class ExtraInfoUtils extends ProjectPropertyUtils {
}
