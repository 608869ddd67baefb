/*
 * Immutable holder of one boolean, set only from the constructor argument.
 */
package com.dordeno.vivacut.editor.music.model;

public class EnabledFlag {
    private boolean enabled = true;
    public EnabledFlag(boolean enabled){
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
