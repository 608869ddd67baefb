package com.dordeno.vivacut.router.todocode;

// JSON keys of a serialized todo
public class TodoJsonKeys {
    /**
     * parseParam reads these names, so changing them changes what parses.
     */
    public static String todoCodeKey = "a";
    public static String jsonParamKey = "b";
}
