/*
 * Copies two intent extras into a ProIntroAct when ARouter injects it: closeTime from
 * "front_close_time" and fromParams from "iap_from_params". Either field is null when its extra is
 * absent.
 */
package com.dordeno.vivacut.iap.front;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ProIntroAct$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);

    ProIntroAct substitute = (ProIntroAct)target;
    substitute.closeTime = substitute.getIntent().getStringExtra("front_close_time");
    substitute.fromParams = substitute.getIntent().getStringExtra("iap_from_params");
  }
}
