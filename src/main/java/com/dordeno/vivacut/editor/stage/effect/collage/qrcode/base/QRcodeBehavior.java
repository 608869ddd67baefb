package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/** Usage events of the QR code tools. */
public final class QRcodeBehavior {
    public static final QRcodeBehavior INSTANCE = new QRcodeBehavior();

    private QRcodeBehavior() {
    }

    /** action: "import" or "share"; type: the QRcodeModelType of the stage. */
    public void reportToolClick(String action, String type) {
        HashMap<String, String> map = new HashMap<>();
        map.put("action", action);
        map.put("type", type);
        UserBehaviourRouter.onKVEvent("VE_QRcode_Tool_Click", map);
    }
}
