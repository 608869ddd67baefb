package com.dordeno.mobile.component.lifecycle.app;

import android.app.Application;
import android.content.Context;
import com.alibaba.android.arouter.facade.template.IProvider;

/** A module's part of the Application's start, reached by its route; QVLifeCycle runs it. */
public class BaseApplicationLifeCycle implements IProvider {
    private Application application;

    @Override
    public void init(Context context) {
        application = (Application) context.getApplicationContext();
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void onCreate() {
    }

    public void onCreateFinished() {
    }
}
