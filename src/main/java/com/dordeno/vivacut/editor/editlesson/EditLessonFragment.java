/*
 * Shows a web page in a WebView under a title bar with a close button, and ties a shared loading
 * dialog to page progress. Closing goes to a CloseCallback when one is set; otherwise the fragment
 * hides itself with a slide animation. The WebView is paused and resumed on both lifecycle and
 * hidden-state changes, and it is destroyed in onDestroy.
 */
package com.dordeno.vivacut.editor.editlesson;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.UrlProvider;
import com.dordeno.vivacut.ui.DialogUtils;

import java.util.concurrent.TimeUnit;

public class EditLessonFragment extends Fragment {

    private CloseCallback closeCallback;
    private WebView webView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_edit_lesson, container, false);
        ImageButton closeBtn = rootView.findViewById(R.id.edit_lesson_close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (closeCallback != null) {
                    closeCallback.onCloseClicked();
                } else {
                    // Hides rather than removes, so the WebView and its page survive and
                    // onHiddenChanged pauses it. commitAllowingStateLoss lets the click work even
                    // after the activity has saved its state.
                    if (getFragmentManager() != null) {
                        getFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top).hide(EditLessonFragment.this).commitAllowingStateLoss();
                    }
                }
            }
        });
        webView = rootView.findViewById(R.id.webview_container);

        // The listener returns true for every event, so touches on the title bar are consumed
        // instead of reaching the views below.
        rootView.findViewById(R.id.title).setOnTouchListener(EditLessonTouchListener.INSTANCE);
        // A key_lesson_url argument takes precedence even when its value is null, in which case
        // nothing is loaded. The provider's URL is used only when the fragment has no arguments at
        // all.
        Bundle bundle = getArguments();
        String lessonUrl = getEditLessonUrl();
        if (bundle != null) {
            String url = bundle.getString("key_lesson_url");
            setupWebView(url);
        } else {
            setupWebView(lessonUrl);
        }
        return rootView;
    }

    static boolean consumeTouch(View v, MotionEvent event) {
        return true;
    }

    private void setupWebView(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cached resources are served even when expired; the network is used only for resources
        // that aren't cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setBackgroundColor(0);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // The isShowing check stops repeated progress callbacks below 100 from stacking
                // dialogs or dismiss timers. Once the timer has dismissed the dialog, a later
                // callback below 100 shows it again.
                if (newProgress < 100 && !DialogUtils.isShowing()) {
                    DialogUtils.showLoading(getActivity());
                    // hide the loading dialog after two seconds at the latest
                    io.reactivex.android.schedulers.AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
                        @Override
                        public void run() {
                            if (DialogUtils.isShowing()) {
                                DialogUtils.dismissLoading();
                            }
                        }
                    }, 2000, TimeUnit.MILLISECONDS);
                } else if (newProgress == 100) {
                    if (DialogUtils.isShowing()) {
                        DialogUtils.dismissLoading();
                    }
                }
            }
        });
        // Settings and clients are applied even for an empty URL; only the load is skipped.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        webView.loadUrl(url);
    }

    /**
     * Returns the provider's getPrivacyUrl value, or null when the router has no provider, which
     * leaves the WebView blank.
     */
    public static String getEditLessonUrl() {
        UrlProvider urlProvider = AppRouter.getUrlProvider();
        if (urlProvider != null) {
            return urlProvider.getPrivacyUrl();
        }
        return null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // hide and show transactions don't call onPause or onResume, so the WebView is paused and
        // resumed here to follow visibility.
        if (hidden) {
            if (webView != null) {
                webView.onPause();
            }
        } else {
            if (webView != null) {
                webView.onResume();
            }
        }
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips a hidden fragment so that returning to the foreground doesn't resume a page nobody
        // can see.
        if (webView != null && !isHidden()) {
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        // Child views are removed before destroy, and the field is nulled so later callbacks such
        // as onHiddenChanged skip the WebView.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
