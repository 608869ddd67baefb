/*
 * Hosts the video crop screen. On creation it inflates a container layout and, when an IAppService
 * is registered, passes the activity to its fitSystemUi. It then places a new VideoCropFragment
 * into the root view, giving it the launch extras as arguments. Back presses go to that fragment
 * first; default activity handling runs only when the fragment does not consume them.
 */
package com.dordeno.vivacut.editor.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.IAppService;

public final class VideoCropActivity extends AppCompatActivity {
    /**
     * Kept so later back presses reach the fragment that was placed in the layout.
     */
    private VideoCropFragment cropFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_container);
        // Runs after setContentView so the content view already exists when fitSystemUi is
        // applied; with no registered IAppService the step is skipped.
        setupSystemUi();
        showCropFragment();
    }

    private final void setupSystemUi() {
        IAppService iAppService = ServiceLocator.getService(IAppService.class);
        if (iAppService != null) {
            iAppService.fitSystemUi((Activity) this, null);
        }
    }

    private final void showCropFragment() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        VideoCropFragment fragment = new VideoCropFragment();
        // The fragment receives the extras the activity was started with
        Intent intent = getIntent();
        // With no intent the fragment gets null arguments.
        fragment.setArguments(intent != null ? intent.getExtras() : null);
        cropFragment = fragment;
        fragmentTransaction.replace(R.id.root, fragment);

        // commitAllowingStateLoss does not throw if the activity's state was already saved, though
        // the transaction may then be missing after a restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        if (cropFragment != null) {
            // A true result means the fragment handled the press, so the activity does not finish
            // or pop.
            if (cropFragment.onBackPressed()) {
                // 处理完成
            } else {
                super.onBackPressed();
            }
        }
    }
}
