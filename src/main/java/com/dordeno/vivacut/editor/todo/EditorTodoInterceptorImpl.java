package com.dordeno.vivacut.editor.todo;

import android.app.Activity;
import android.os.Bundle;

import com.dordeno.vivacut.router.todocode.BaseTodoInterceptor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;

public class EditorTodoInterceptorImpl extends BaseTodoInterceptor {

    @Override
    public boolean executeTodo(Activity activity, TODOParamModel paramModel, Bundle args) {
        int todoCode = paramModel.todoCode;
        if (todoCode == 102) {
            return true;
        }
        return false;
    }

    @Override
    public String getTodoCodeName(int todoCode) {
        return null;
    }
}
