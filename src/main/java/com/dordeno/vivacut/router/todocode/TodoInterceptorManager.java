package com.dordeno.vivacut.router.todocode;

import android.app.Activity;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class TodoInterceptorManager {
    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully built instance
     * to other threads.
     */
    private static volatile TodoInterceptorManager instance;
    private Map<String, BaseTodoInterceptor> interceptors;
    private final String[] interceptorPaths;

    private TodoInterceptorManager() {
        this.interceptors = (Map) new LinkedHashMap();
        this.interceptorPaths = new String[]{"/AppRouter/todoInterceptor", "/VideoEdit/todoInterceptor"};
        String[] paths = this.interceptorPaths;
        int count = paths.length;

        for (int index = 0; index < count; ++index) {
            String path = paths[index];
            // A path that resolves to null is skipped, so the chain may hold fewer interceptors
            // than there are paths.
            Object interceptor = ARouter.getInstance().build(path).navigation();
            if (interceptor != null) {
                this.interceptors.put(path, (BaseTodoInterceptor) interceptor);
            }
        }

    }

    public static TodoInterceptorManager getInstance() {
        if (instance == null) {
            synchronized (TodoInterceptorManager.class) {
                if (instance == null) {
                    instance = new TodoInterceptorManager();
                }
            }
        }

        return instance;
    }

    // Stops at the first interceptor that handles the todo
    public final void dispatchTodo(Activity activity, TODOParamModel todoParamModel) {
        Iterator<BaseTodoInterceptor> iterator = this.interceptors.values().iterator();
        BaseTodoInterceptor interceptor;
        do {
            if (!iterator.hasNext()) {
                return;
            }

            interceptor = iterator.next();
        } while (interceptor == null || !interceptor.executeTodo(activity, todoParamModel));

    }

    public final void dispatchTodoWithBundle(Activity activity, TODOParamModel todoParamModel, Bundle bundle) {
        Iterator<BaseTodoInterceptor> iterator = this.interceptors.values().iterator();
        BaseTodoInterceptor interceptor;
        do {
            if (!iterator.hasNext()) {
                return;
            }

            interceptor = iterator.next();
        } while (interceptor == null || !interceptor.executeTodo(activity, todoParamModel, bundle));

    }
}
