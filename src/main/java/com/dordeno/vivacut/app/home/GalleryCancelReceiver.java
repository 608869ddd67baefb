package com.dordeno.vivacut.app.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordeno.vivacut.router.editor.EditorServiceFacade;

class GalleryCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("gallery_cancel".equals(intent.getAction())) {
            EditorServiceFacade.clearEditorPromotionTodoInfo();
        }
    }
}
