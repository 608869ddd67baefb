package com.dordeno.xiaoying.sdk.utils;

/** The SDK's context under the name its callers use (see ContextHolder). */
public class ContextProvider extends ContextHolder {
}
