package com.dordeno.xiaoying.sdk.config;

/** The same SDK config under the name its callers in this package use. */
public class SdkConfig extends com.dordeno.xiaoying.sdk.SdkConfig {
}
