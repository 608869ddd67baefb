/*
 * Bridges one tutorial item into an H5 page. TutorialLauncher registers it as an injector, and it
 * adds itself to the container as a plugin config. It answers the page's "tutorial_info" action
 * with the item serialized to JSON. On "h5PageClosed" it removes the style provider, and on
 * release it clears all injectors registered through the app service.
 */
package com.ixnoria.cut.biz.tutorial.h5;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.vivacut.router.app.H5Injector;
import com.ixnoria.cut.biz.tutorial.launch.TutorialLauncher;
import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;
import com.vivavideo.mobile.h5api.api.H5PluginConfig;
import com.vivavideo.mobile.h5api.provider.H5StyleProvider;
import com.vivavideo.mobile.h5core.service.H5Service;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Declares which page actions reach handleEvent; h5PageStarted falls through to return false like
 * any other unhandled action.
 */
@H5Actions(actions = {"tutorial_info", "h5PageStarted", "h5PageClosed"})
public class TutorialInfoPlugin implements H5Injector<H5PluginConfig>, H5Plugin {

    private final BrandItem brandItem;

    public TutorialInfoPlugin(BrandItem brandItem) {
        this.brandItem = brandItem;
    }

    @Override
    public void onRelease() {
        // Clears every H5 injector, including the title view and style injectors registered
        // alongside this plugin.
        TutorialLauncher.clearH5Injectors();
    }

    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        String action = event.getAction();
        if ("tutorial_info".equals(action)) {
            event.sendResult(buildTutorialInfo());
            // true marks the event consumed; every other action, including h5PageClosed, returns
            // false and is left to other handlers.
            return true;
        } else {
            if ("h5PageClosed".equals(action)) {
                // drop the style provider once the page is closed
                new H5Service().getProviderManager().removeProvider(H5StyleProvider.class.getName());
            }
        }
        return false;
    }

    private JSONObject buildTutorialInfo() {
        JSONObject jsonObject;
        try {
            // Round-trips through Gson so the item's serialized fields become JSON keys; if that
            // fails, the page gets an empty object instead of an error.
            jsonObject = new JSONObject(new Gson().toJson(brandItem));
        } catch (JSONException e) {
            e.printStackTrace();
            jsonObject = new JSONObject();
        }

        return jsonObject;
    }

    @Override
    public void inject(List<H5PluginConfig> tools) {
        // The plugin is wrapped in a config so the container loads this instance as a plugin.
        H5PluginConfig config = new H5PluginConfig();
        config.plugin = this;
        tools.add(config);
    }

    @Override
    public Class<H5PluginConfig> getTargetClass() {
        return H5PluginConfig.class;
    }

    @Override
    public void getFilter(H5EventFilter filter) {

    }

    // No filter entries and no interception; events reach this plugin only through handleEvent.
    @Override
    public boolean interceptEvent(H5Event event) throws JSONException {
        return false;
    }
}
