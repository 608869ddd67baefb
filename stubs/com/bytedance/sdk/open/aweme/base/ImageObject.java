/* Stand-in of the Douyin/TikTok open SDK (not served by any registry): only the members this app calls. */
package com.bytedance.sdk.open.aweme.base;

import java.util.ArrayList;
import java.util.List;

public class ImageObject implements IMediaObject {
    public ArrayList<String> mImagePaths;

    @Override
    public List<String> paths() {
        return mImagePaths;
    }
}
