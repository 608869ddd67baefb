/*
 * A fragment that inflates a web view and a close button, loads the URL from its "key_url"
 * argument once the view exists, and asks its callback to dismiss it when close is tapped.
 * getH5Url builds the tutorial address from the DomainManager base URL for callers to pass in.
 */
package com.dordeno.vivacut.gallery.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.device.DomainManager;
import com.dordeno.vivacut.gallery.R;

/**
 * The gallery's web page (the tutorial on taking music from a video): the page at the "key_url"
 * argument, with a close button.
 */
public class H5Fragment extends Fragment {

    public interface DismissListener {
        void onDismiss();
    }

    /**
     * Set by the host; while it is null the close button does nothing.
     */
    private DismissListener callback;

    private WebView webView;

    public static String getH5Url() {
        return DomainManager.getBaseWebUrl() + "/tutorial/extract-music";
    }

    public void setCallback(DismissListener callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gallery_h5_fragment, container, false);
        webView = view.findViewById(R.id.h5_web_view);
        view.findViewById(R.id.h5_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onDismiss();
                }
            }
        });
        // Arguments are read here rather than in onCreate because the web view only exists after
        // inflation.
        if (getArguments() != null) {
            setUrl(getArguments().getString("key_url"));
        }
        return view;
    }

    public void setUrl(String url) {
        // A URL given before onCreateView, or a null one, is dropped; it is not kept for a later
        // load.
        if (webView != null && url != null) {
            webView.loadUrl(url);
        }
    }
}
