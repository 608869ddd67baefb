/*
 * Small static helpers for the music screens. They format a second count as a clock string and
 * compute the symmetric difference of two collections. They also build a cache file name from a
 * URL by hashing the URL with MD5 and keeping its extension.
 */
package com.dordeno.vivacut.editor.music.helper;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.HashUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public class MusicUtils {

    public static String formatDuration(int duration) {
        int durMin;
        int durHour;
        int durSec;
        // The input is whole seconds. Zero or negative gives 00:00, and anything under an hour
        // gives mm:ss, so 125 becomes 02:05.
        if (duration <= 0) {
            return "00:00";
        } else if (duration / 60 < 60) {
            durMin = (int) (duration / 60);
            durSec = (int) (duration % 60);
            return pad2(durMin) + ":" + pad2(durSec);

        } else {
            // An hour or more gives hh:mm:ss, so 3725 becomes 01:02:05. Above 99 hours the result
            // is capped at 99:59:59.
            durHour = (int) (duration / 60 / 60);
            if (durHour > 99)
                return "99:59:59";
            durMin = (int) (duration / 60 % 60);
            durSec = (int) (duration - durHour * 3600 - durMin * 60);
            return pad2(durHour) + ":" + pad2(durMin) + ":" + pad2(durSec);
        }
    }

    public static Collection symmetricDifference(Collection a, Collection b) {
        Collection result = new LinkedList();
        // The larger collection goes into the map. Items found only in the smaller one are added
        // first, with each occurrence kept. Items found only in the larger one follow, in hash-map
        // order.
        if (a.size() < b.size()) {
            Collection temp = a;
            a = b;
            b = temp;
        }

        Map map = new HashMap(a.size());
        Iterator iterator = a.iterator();

        Object obj;
        while (iterator.hasNext()) {
            obj = iterator.next();
            map.put(obj, 1);
        }

        iterator = b.iterator();

        while (iterator.hasNext()) {
            obj = iterator.next();
            if (map.get(obj) == null) {
                result.add(obj);
            } else {
                map.put(obj, 2);
            }
        }

        iterator = map.entrySet().iterator();

        while (true) {
            while (iterator.hasNext()) {
                Map.Entry entry = (Map.Entry) iterator.next();
                if ((Integer) entry.getValue() == 1) {
                    obj = entry.getKey();
                    result.add(obj);
                }
            }

            return result;
        }
    }

    private static String pad2(int value) {
        // Negative values are returned without padding.
        return value >= 0 && value < 10 ? "0" + value : value + "";
    }

    public static String buildCacheFileName(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // The last path segment is taken, and one quote is stripped from each end. For
        // .../song.mp3 the result is the MD5 of the full URL plus .mp3. A name with no dot is
        // returned as it is, unhashed.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.startsWith("\"")) {
            name = name.substring(1);
        }
        if (name.endsWith("\"")) {
            name = name.substring(0, name.length() - 1);
        }
        String[] separate = name.split("\\.");
        String hashed = HashUtils.md5(url);
        if (separate.length > 1) {
            return hashed + "." + separate[1];
        } else {
            return name;
        }
    }

}
