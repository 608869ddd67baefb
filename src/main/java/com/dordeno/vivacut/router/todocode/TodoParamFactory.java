package com.dordeno.vivacut.router.todocode;

public class TodoParamFactory {
    /**
     * Stores jsonParam as given, null included; the code is not checked.
     */
    public static TODOParamModel create(int todoCode, String jsonParam) {
        TODOParamModel model = new TODOParamModel();
        model.todoCode = todoCode;
        model.jsonParam = jsonParam;
        return model;
    }
}
