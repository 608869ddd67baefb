package com.dordeno.xiaoying.sdk.utils;

/** Display contexts under the name their callers use (see DisplayContextFactory). */
public class DisplayContextUtils extends DisplayContextFactory {
}
