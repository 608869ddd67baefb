/*
 * Keeps one shared, thread-safe map from template id to installed info. put replaces any entry
 * that has the same id. all hands out the live map itself, so callers can iterate over it or
 * remove from it directly.
 */
package com.dordeno.mobile.component.template;

import com.dordeno.mobile.component.template.model.XytInfo;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The installed templates by id. A template code is the id written in hex ("0x0400...").
 */
public class XytManager {
    private static final ConcurrentHashMap<Long, XytInfo> installed = new ConcurrentHashMap<>();

    public static XytInfo getXytInfo(long ttid) {
        return installed.get(ttid);
    }

    public static void put(XytInfo info) {
        installed.put(info.ttidLong, info);
    }

    static ConcurrentHashMap<Long, XytInfo> all() {
        return installed;
    }

    /**
     * Strips an optional 0x or 0X prefix and reads the rest as unsigned hex, so "0x10" gives 16.
     * Null or non-hex text gives 0, which TemplateManager.register treats as having no id.
     */
    public static long templateCodeToTtid(String templateCode) {
        if (templateCode == null) {
            return 0;
        }
        String hex = templateCode.startsWith("0x") || templateCode.startsWith("0X") ? templateCode.substring(2) : templateCode;
        try {
            return Long.parseUnsignedLong(hex, 16);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Always gives 0x plus sixteen upper-case digits, zero-padded, so 16 becomes
     * 0x0000000000000010.
     */
    public static String ttidToHex(long ttid) {
        return "0x" + String.format("%016X", ttid);
    }
}
