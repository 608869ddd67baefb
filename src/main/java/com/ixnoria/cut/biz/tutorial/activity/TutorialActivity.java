/*
 * Hosts the tutorial screen: it inflates the layout, asks the app service to fit system UI to the
 * window, and adds one TutorialFragment into the root container.
 */
package com.ixnoria.cut.biz.tutorial.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.app.IAppService;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.fragment.TutorialFragment;

public class TutorialActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial_layout);
        fitSystemUiToWindow();

        // A restored instance gets its fragment back from the fragment manager, so adding only
        // when there is no saved state avoids a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.root, new TutorialFragment())
                    .commitAllowingStateLoss();
        }
    }

    private void fitSystemUiToWindow() {
        // The lookup can return null, and then system UI fitting is skipped.
        IAppService appProxyService = ServiceLocator.getService(IAppService.class);
        if (appProxyService != null) {
            appProxyService.fitSystemUi(this, null);
        }
    }
}
