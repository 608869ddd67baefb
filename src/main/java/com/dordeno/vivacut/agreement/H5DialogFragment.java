/*
 * Full-screen dialog that shows the web page named by the "key_url" argument, with a close button
 * and a title bar that takes the page title. Navigation requests go through handleUrl. Web-style
 * URLs stay in the WebView; others are parsed as intents and launched if an activity resolves
 * them, or sent to a store listing when a known scheme maps to a package. The WebView pauses,
 * resumes and is destroyed along with the fragment's lifecycle and hidden state.
 */
package com.dordeno.vivacut.agreement;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.fragment.app.DialogFragment;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.ui.LollipopFixedWebView;

import java.net.URISyntaxException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class H5DialogFragment extends DialogFragment {
    /**
     * Matches, case-insensitively and over the whole string, three kinds of URL, and all of them
     * are left to the WebView: those starting with http, https, ftp or file followed by ://, those
     * starting with inline:, data:, about: or javascript:, and any URL with a colon somewhere
     * before an @.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("(?i)((?:http|https|ftp|file)://|(?:inline|data|about|javascript):|(?:.*:.*@))(.*)");
    private LollipopFixedWebView webView;
    private TextView titleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mRootView = null;
        try {
            // If inflation throws, the dialog dismisses itself and returns no view.
            mRootView = inflater.inflate(R.layout.fragment_h5, container, false);
        } catch (Exception ex) {
            dismiss();
            return null;
        }
        ServiceLocator.get(IAppService.class).fitSystemUi(getActivity(), mRootView);
        ImageButton closeView = (ImageButton) mRootView.findViewById(R.id.edit_lesson_close_btn);
        titleView = (TextView) mRootView.findViewById(R.id.title_tv);
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        webView = (LollipopFixedWebView) mRootView.findViewById(R.id.webview_container);
        View titleLayout = (View) mRootView.findViewById(R.id.title);
        // Touches on the title bar are consumed there and go no further.
        titleLayout.setOnTouchListener(ConsumeTouchListener.INSTANCE);
        Bundle bundle = getArguments();
        // With no arguments the URL stays empty; with arguments that lack the key, getString
        // returns null.
        String url = "";
        if (null != bundle) {
            url = bundle.getString("key_url");
        }
        loadUrl(url);
        return mRootView;
    }

    private void loadUrl(String url) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Serves cached copies when present, even stale ones, and goes to the network only when
        // there is none.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setWebViewClient(new WebViewClient() {
            // This overload is only called from API 24 on; returning true stops the WebView from
            // loading the URL itself, and false lets it continue.
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (handleUrl(view, request.getUrl().toString(), false)) {
                    return true;
                }
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (!TextUtils.isEmpty(title)) {
                    titleView.setText(title);
                }
                super.onReceivedTitle(view, title);
            }
        });
        webView.loadUrl(url);
    }

    /**
     * Returns true when the URL was handed to another activity or to a store page, telling the
     * WebView to stop. On every other path it returns result, which callers pass as false.
     */
    private boolean handleUrl(@NonNull WebView webView, @NonNull String url, boolean result) {
        if (isSpecialUrl(url)) {
            return false;
        }
        try {
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            // Adding BROWSABLE and clearing the component and selector means the intent resolves
            // only by its action, data and categories, and only to activities that accept
            // browsable intents.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }

            if (getActivity().getPackageManager().resolveActivity(intent, 0) == null) {
                setPackageForScheme(intent);
                if (openInMarket(intent)) {
                    result = true;
                }

                return result;
            } else {
                getActivity().startActivity(intent);
                return true;
            }
        } catch (URISyntaxException | ActivityNotFoundException ignored) {
            return result;
        }
    }

    /**
     * Maps three fixed schemes to fixed packages; any other or empty scheme leaves the package as
     * parseUri set it.
     */
    private void setPackageForScheme(Intent intent) {
        String scheme = intent.getScheme();
        if (!TextUtils.isEmpty(scheme)) {
            switch (scheme) {
                case "snssdk1180":
                case "snssdk1233": {
                    intent.setPackage("com.zhiliaoapp.musically");
                    break;
                }
                case "snssdk1128": {
                    intent.setPackage("com.ss.android.ugc.aweme");
                    break;
                }
            }
        }
    }

    /**
     * Opens the store details page for the intent's package; returns false when there is no
     * package or no app handles the store link.
     */
    private boolean openInMarket(Intent intent) {
        String thePackage = intent.getPackage();
        if (thePackage != null) {
            Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + thePackage));

            try {
                getActivity().startActivity(marketIntent);
                return true;
            } catch (ActivityNotFoundException ignored) {
            }
        }

        return false;
    }

    private boolean isSpecialUrl(String url) {
        String lowerUrl = url.toLowerCase();
        Matcher matcher = URL_PATTERN.matcher(lowerUrl);
        if (matcher.matches()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pauses the WebView while the fragment is hidden and resumes it when it is shown again.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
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
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() != null && getDialog().getWindow() != null) {
            //必须在添加内容之前调用
            getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

            super.onActivityCreated(savedInstanceState);

            //去掉默认的白色背景
            Window window = getDialog().getWindow();
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // MATCH_PARENT in both directions makes the dialog fill the screen.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            super.onActivityCreated(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips resuming while hidden, matching onHiddenChanged, so a hidden fragment's WebView
        // stays paused.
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
        // Removes child views before destroying the WebView, then clears the field so the null
        // checks in the other callbacks skip it after teardown.
        if (webView != null) {
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    // Consume all touch events on the title bar.
    static boolean consumeTouch(View view, MotionEvent event) {
        return true;
    }
}
