/*
 * Empty marker event that LocalSubFragment posts when its header's search is clicked.
 */
package com.dordeno.vivacut.editor.music.keyboard.event;

public class MusicListRefreshEvent {
}
