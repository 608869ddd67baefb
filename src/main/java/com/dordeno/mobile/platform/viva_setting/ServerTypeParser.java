/*
 * Maps a string to ServerType by exact, case-sensitive name; null or any other value, such as
 * "qa", falls back to Production.
 */
package com.dordeno.mobile.platform.viva_setting;

public class ServerTypeParser {
    public static ServerType parseServerType(String value) {
        if (ServerType.QA.name().equals(value)) return ServerType.QA;
        if (ServerType.PreProduction.name().equals(value))
            return ServerType.PreProduction;
        return ServerType.Production;
    }
}
