package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

public class TodoRouter {
    public static void dispatchTodo(Activity activity, Bundle extraBundle, TODOParamModel todoParamModel) {
        try {
            // Codes of 0 or below, including the 0 left by a failed parse, and a null activity are
            // ignored; a null model throws here and is caught below.
            if (todoParamModel.todoCode <= 0 || activity == null) {
                return;
            }
            int todoCode = todoParamModel.todoCode;
            // Interceptors receive a fresh copy holding only the code and the string, so changes
            // they make do not reach the caller's model.
            TODOParamModel todoParamModelTmp = new TODOParamModel();
            todoParamModelTmp.todoCode = todoCode;
            todoParamModelTmp.jsonParam = todoParamModel.jsonParam;
            TodoInterceptorManager.getInstance().dispatchTodoWithBundle(activity, todoParamModelTmp, extraBundle);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static TODOParamModel parseParam(String jsonTodo) {
        TODOParamModel model = new TODOParamModel();
        try {
            JSONObject jsonObject = new JSONObject(jsonTodo);
            model.jsonParam = jsonObject.optString(TodoJsonKeys.jsonParamKey);
            model.todoCode = Integer.valueOf(jsonObject.optString(TodoJsonKeys.todoCodeKey));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return model;
    }
}
