package com.dordeno.xiaoying.sdk.fullexport;

public class VvcProjectHelper {
}
