// Stand-in for the in-house H5 container (com.vivavideo.mobile.h5core), not served by any registry: shows the page in a WebView and hands its calls to the plugins.
package com.vivavideo.mobile.h5core.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Page;
import com.vivavideo.mobile.h5api.api.H5Plugin;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.model.Style;
import com.vivavideo.mobile.h5api.provider.H5StyleProvider;
import com.vivavideo.mobile.h5api.provider.H5TitleViewProvider;
import com.vivavideo.mobile.h5api.service.H5ProviderManager;
import com.vivavideo.mobile.h5api.view.H5TitleBar;
import com.vivavideo.mobile.h5core.service.HybridServiceImpl;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Shows the "url" extra in a WebView. The page calls window.H5Bridge.call(action, paramJson, id);
 * the first plugin that handles the action answers through window.H5BridgeCallback(id, result).
 */
public class H5Activity extends FragmentActivity implements H5Page {
    public static final String EXTRA_SESSION = "h5_session";

    /** Gets the results of activities that plugins start from this page. */
    public interface PageListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private PageListener pageListener;
    private WebView webView;
    private LinearLayout root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "H5Bridge");
        H5ProviderManager providers = H5ProviderManager.getInstance();
        H5StyleProvider styleProvider = (H5StyleProvider) providers.getProvider(H5StyleProvider.class.getName());
        Style style = styleProvider == null ? null : styleProvider.getStyle();
        if (style != null) {
            root.setBackgroundColor(style.backgroundColor);
            if (style.enterAnim != null) {
                overridePendingTransition(style.enterAnim.enterAnim, 0);
            }
        }
        H5TitleViewProvider titleProvider = (H5TitleViewProvider) providers.getProvider(H5TitleViewProvider.class.getName());
        if (titleProvider != null) {
            H5TitleBar titleBar = titleProvider.getTitleBar();
            titleBar.setH5Page(this);
            if (titleBar.getContentView() != null) {
                root.addView(titleBar.getContentView());
            }
        }
        root.addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        setContentView(root);
        for (H5PluginConfig config : HybridServiceImpl.takePlugins(getIntent().getStringExtra(EXTRA_SESSION))) {
            H5Plugin plugin = config.plugin;
            if (plugin == null && config.className != null) {
                try {
                    plugin = (H5Plugin) Class.forName(config.className).getDeclaredConstructor().newInstance();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (plugin != null) {
                H5EventFilter filter = new H5EventFilter();
                plugin.getFilter(filter);
                plugins.add(plugin);
                filters.add(filter);
            }
        }
        String url = getIntent().getStringExtra("url");
        if (url != null) {
            webView.loadUrl(url);
        }
        dispatch("h5PageStarted", new JSONObject(), null, true);
    }

    public void setPageListener(PageListener listener) {
        pageListener = listener;
    }

    public List<H5Plugin> getPlugins() {
        return plugins;
    }

    @JavascriptInterface
    public void call(final String action, final String paramJson, final String callbackId) {
        runOnUiThread(() -> {
            JSONObject param = null;
            try {
                param = paramJson == null || paramJson.isEmpty() ? null : new JSONObject(paramJson);
            } catch (Exception e) {
                e.printStackTrace();
            }
            dispatch(action, param, callbackId, false);
        });
    }

    /** Interceptors first, then the plugins that name the action; broadcast goes to every plugin. */
    public boolean dispatch(String action, JSONObject param, String callbackId, boolean broadcast) {
        H5Event event = new H5Event(action, param, this, callbackId, this::sendResult);
        try {
            for (H5Plugin plugin : plugins) {
                if (plugin.interceptEvent(event)) {
                    return true;
                }
            }
            for (int i = 0; i < plugins.size(); i++) {
                H5Plugin plugin = plugins.get(i);
                if ((broadcast || answers(plugin, filters.get(i), action)) && plugin.handleEvent(event) && !broadcast) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    private static boolean answers(H5Plugin plugin, H5EventFilter filter, String action) {
        H5Actions actions = plugin.getClass().getAnnotation(H5Actions.class);
        return filter.hasAction(action) || (actions != null && Arrays.asList(actions.actions()).contains(action));
    }

    private void sendResult(String callbackId, JSONObject result) {
        if (callbackId != null) {
            webView.evaluateJavascript("window.H5BridgeCallback && window.H5BridgeCallback(" + JSONObject.quote(callbackId) + "," + result + ")", null);
        }
    }

    @Override
    public View getView() {
        return webView;
    }

    @Override
    public void sendEvent(String event, JSONObject param) {
        webView.evaluateJavascript("window.H5BridgeEvent && window.H5BridgeEvent(" + JSONObject.quote(event) + "," + param + ")", null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pageListener != null) {
            pageListener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        dispatch("h5PageClosed", new JSONObject(), null, true);
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
        super.onDestroy();
    }
}
