package com.dordeno.vivacut.app.extrahelp;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

/**
 * The hidden help page that six taps on the settings title open: it shows the facts that support
 * staff ask for. Mode 0 (the version was tapped first) adds the full app key.
 */
public class ExtraHelpActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int mode = getIntent().getIntExtra("intent_key_mode", 1);
        StringBuilder text = new StringBuilder()
                .append("Version: ").append(SystemInfoUtils.getAppVersionName())
                .append("\nDevice: ").append(DeviceUserRouter.getDeviceId());
        if (mode == 0) {
            text.append("\nApp key: ").append(DeviceUserRouter.getFullAppkeyStr());
        }
        TextView view = new TextView(this);
        view.setTextIsSelectable(true);
        view.setText(text);
        setContentView(view);
    }
}
