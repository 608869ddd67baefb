/*
 * Empty marker event; LocalSubFragment handles it by restoring its scan header row.
 */
package com.dordeno.vivacut.editor.music.keyboard.event;

public class MediaStoreChangedEvent {
}
