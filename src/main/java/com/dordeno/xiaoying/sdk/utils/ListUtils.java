package com.dordeno.xiaoying.sdk.utils;

import java.util.List;

/** List checks under the names their callers use (see CollectionUtils). */
public class ListUtils extends CollectionUtils {
    public static boolean isListEmpty(List<?> list) {
        return isEmpty(list);
    }
}
