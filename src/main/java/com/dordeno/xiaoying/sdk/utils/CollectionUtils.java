/*
 * Answers emptiness and index questions for collections, maps and arrays, treating null as empty;
 * the named variants only delegate.
 */
package com.dordeno.xiaoying.sdk.utils;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/** Null-safe emptiness and index checks. */
public class CollectionUtils {
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    public static boolean isEmptyArray(Object[] array) {
        return isEmpty(array);
    }

    public static boolean isEmptyList(List<?> list) {
        // A List argument resolves to the Collection overload of isEmpty.
        return isEmpty(list);
    }

    public static boolean isEmptyMap(Map<?, ?> map) {
        return isEmpty(map);
    }

    public static boolean containsIndex(List<?> list, int index) {
        return isValidIndex(list, index);
    }

    public static boolean isValidIndex(List<?> list, int index) {
        // Valid indexes run from 0 to size minus one: for a list of 3, 0 to 2 pass while -1 and 3
        // fail, and a null list fails every index.
        return list != null && index >= 0 && index < list.size();
    }
}
