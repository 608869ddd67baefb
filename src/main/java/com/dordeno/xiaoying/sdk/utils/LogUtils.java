package com.dordeno.xiaoying.sdk.utils;

/** The SDK's log calls under the name its callers use (see LogUtils2). */
public class LogUtils extends LogUtils2 {
}
