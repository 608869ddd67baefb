package com.dordeno.xiaoying.sdk.utils;

/** File size texts under the name its callers use (see FileSizeUtils). */
public class SizeFormatUtils extends FileSizeUtils {
}
