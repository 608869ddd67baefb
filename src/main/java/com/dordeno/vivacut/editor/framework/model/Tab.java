package com.dordeno.vivacut.editor.framework.model;

/** One entry of a plugin attribute's sub content; an attribute copies its entries with dump. */
public class Tab {

    public Tab dump() {
        return new Tab();
    }
}
