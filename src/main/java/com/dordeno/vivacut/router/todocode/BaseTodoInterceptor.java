package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import com.alibaba.android.arouter.facade.template.IProvider;

/** A module's handler of todo codes, reached by its route; TodoInterceptorManager asks each in turn. */
public abstract class BaseTodoInterceptor implements IProvider {
    @Override
    public void init(Context context) {
    }

    /** True when this module handled the todo. */
    public abstract boolean executeTodo(Activity activity, TODOParamModel todoParamModel, Bundle bundle);

    public boolean executeTodo(Activity activity, TODOParamModel todoParamModel) {
        return executeTodo(activity, todoParamModel, null);
    }

    public abstract String getTodoCodeName(int todoCode);
}
