/*
 * ARouter provider contract that callers resolve to start the Firebase app with the Application
 * instance.
 */
package com.dordeno.vivacut.router.firebase;

import android.app.Application;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface FireBaseAppService extends IProvider {

    /**
     * 初始化FirebaseApp
     */
    void initializeApp(Application context);

}
