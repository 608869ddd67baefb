package com.dordeno.xiaoying.sdk.utils.engine;

public class TextPrepareUtils {
}
