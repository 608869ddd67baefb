package com.dordeno.xiaoying.sdk.fullexport;

import java.util.HashMap;
import java.util.Map;

/** What a share package tells of itself: format version, creation id and the editor's feature levels. */
public class SharePrjInfo {
    public int version;
    public String mVvcCreateId;
    public Map<String, Integer> editorSpecs = new HashMap<>();
}
