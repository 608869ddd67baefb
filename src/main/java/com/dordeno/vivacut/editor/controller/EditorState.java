/*
 * Holds the editor mode and the template id, author and type, and tells registered IndexListeners
 * the new mode each time setEditorMode changes it.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.listener.IndexListener;
import com.dordeno.vivacut.editor.controller.service.TemplateHost;

import java.util.concurrent.CopyOnWriteArrayList;

public class EditorState implements TemplateHost {
    private int index = 0;
    /**
     * Copy-on-write lets listeners be added or cleared while notifyListeners iterates, because the
     * loop walks a snapshot.
     */
    private CopyOnWriteArrayList<IndexListener> listeners = new CopyOnWriteArrayList<>();
    private String templateId;
    private String authorName;
    private int templateType;

    @Override
    public void setEditorMode(int t) {
        // Setting the current mode again is a no-op, so listeners hear only real changes; 0 to 2
        // notifies once, a second 2 does nothing.
        if (t != index) {
            index = t;
            notifyListeners();
        }
    }

    @Override
    public int getEditorMode() {
        return index;
    }

    @Override
    public void addTemplateListener(IndexListener indexListener) {
        listeners.add(indexListener);
    }

    /**
     * Drops all listeners only; the mode and template fields keep their values.
     */
    public void release() {
        listeners.clear();
    }

    private void notifyListeners() {
        for (IndexListener indexListener : listeners) {
            indexListener.onIndexChanged(index);
        }
    }

    @Override
    public String getAuthorName() {
        return authorName;
    }

    @Override
    public void setAuthorName(String name) {
        authorName = name;
    }

    @Override
    public String getTemplateId() {
        return templateId;
    }

    @Override
    public void setTemplateId(String id) {
        templateId = id;
    }

    @Override
    public void setTemplateType(int type) {
        templateType = type;
    }

    @Override
    public int getTemplateType() {
        return templateType;
    }
}
