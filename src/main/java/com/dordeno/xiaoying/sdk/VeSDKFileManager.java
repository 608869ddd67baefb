package com.dordeno.xiaoying.sdk;

/** The SDK's folders, under the name its callers use (see SdkPaths). */
public class VeSDKFileManager extends SdkPaths {
}
