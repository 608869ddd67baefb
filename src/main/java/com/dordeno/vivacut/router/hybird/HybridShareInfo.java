/*
 * Gson maps a share payload's four JSON keys onto these fields. The image URL comes from the key
 * shareImgSrc, and any absent key leaves its field null.
 */
package com.dordeno.vivacut.router.hybird;

import com.google.gson.annotations.SerializedName;

public class HybridShareInfo {

    @SerializedName("shareTitle")
    public String shareTitle = null;

    @SerializedName("shareImgSrc")
    public String shareImgUrl = null;

    @SerializedName("shareDesc")
    public String shareDesc = null;

    @SerializedName("shareLink")
    public String shareLink = null;
}
