/*
 * Event carrying a search keyword; LocalSubFragment filters its song rows by it.
 */
package com.dordeno.vivacut.editor.music.keyboard.event;

public class SearchFilterEvent {

    public String filter;

    public SearchFilterEvent(String s) {
        filter = s;
    }
}
