package com.dordeno.xiaoying.sdk.constants;

public class SdkKeys {
    /** The folder of the app's assets that holds the bundled templates. */
    public static final String TEMPLATE_ASSET_PATH = "xiaoying/template/";
}
