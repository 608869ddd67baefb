/*
 * Parses the kernel's CPU description text into a map of trimmed keys and values.
 */
package com.dordeno.xiaoying.sdk.utils.commom;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/** The key: value lines of /proc/cpuinfo (the first value of each key). */
public class CpuInfoUtils {
    public static Map<String, String> getCpuInfo() {
        Map<String, String> info = new HashMap<>();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/cpuinfo"))) {
            for (String line; (line = reader.readLine()) != null; ) {
                int colon = line.indexOf(':');
                // Lines without a colon, or starting with one, are skipped.
                if (colon > 0) {
                    String key = line.substring(0, colon).trim();
                    // The first occurrence wins, so keys repeated in each core's block keep the
                    // first core's value.
                    if (!info.containsKey(key)) {
                        info.put(key, line.substring(colon + 1).trim());
                    }
                }
            }
        } catch (IOException e) {
            // no cpuinfo: an empty map
        }
        // Entries read before an IOException stay, so a failed read can still return a partial
        // map.
        return info;
    }
}
