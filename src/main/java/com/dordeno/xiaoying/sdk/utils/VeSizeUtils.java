package com.dordeno.xiaoying.sdk.utils;

/** Size fitting under the name its callers use (see SizeUtils). */
public class VeSizeUtils extends SizeUtils {
}
