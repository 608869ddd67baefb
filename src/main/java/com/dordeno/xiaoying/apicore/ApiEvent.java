package com.dordeno.xiaoying.apicore;

import java.util.HashMap;

/**
 * Something the api core reports: a name and its values.
 */
public class ApiEvent {
    public final String name;
    public final HashMap<String, String> params;

    public ApiEvent(String name, HashMap<String, String> params) {
        this.name = name;
        this.params = params;
    }
}
