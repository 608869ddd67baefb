/*
 * Fills the intent values of AutoTriggerProIntroActivity when ARouter.inject is called on it. It
 * copies the "auto_trigger_prointro_from" string extra into the activity's fromType field, which
 * stays null when the extra is absent.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AutoTriggerProIntroActivity$$ARouter$$Autowired implements ISyringe {

    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService.class);
        AutoTriggerProIntroActivity substitute = (AutoTriggerProIntroActivity) target;
        substitute.fromType = substitute.getIntent().getStringExtra("auto_trigger_prointro_from");
    }
}
