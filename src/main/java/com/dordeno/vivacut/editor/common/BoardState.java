package com.dordeno.vivacut.editor.common;

/**
 * The timeline's last reported time, and where the last change of it came from.
 */
public final class BoardState {
    public static int currentProgress;
    public static String progressSource = "timeline";

    private BoardState() {
    }
}
