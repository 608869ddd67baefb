/* Stand-in of the Douyin/TikTok open SDK (not served by any registry): only the members this app calls. */
package com.bytedance.sdk.open.aweme.common.model;

public abstract class BaseReq {
    public String callerLocalEntry;

    public abstract int getType();
}
