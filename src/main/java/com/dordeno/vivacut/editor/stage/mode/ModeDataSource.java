/*
 * View contract that reads a list of strings for a key and stores a string value under a key.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.mobile.component.utils.mvp.MvpView;

import java.util.List;

public interface ModeDataSource extends MvpView {
    List<String> getStringList(String key);

    void storeValue(String key, String value);
}
