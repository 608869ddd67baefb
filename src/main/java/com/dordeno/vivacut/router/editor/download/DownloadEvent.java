/*
 * Holds one download update as an int status paired with a size string; equality and hashing use
 * both fields, and the size may be null.
 */
package com.dordeno.vivacut.router.editor.download;

import kotlin.jvm.internal.Intrinsics;

public final class DownloadEvent {
    public static final Companion instance = new Companion();
    private int status;
    private String size;

    public DownloadEvent(int status, String size) {
        this.status = status;
        this.size = size;
    }


    public final int getStatus() {
        return this.status;
    }

    public final String getSize() {
        return this.size;
    }

    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof DownloadEvent) {
                DownloadEvent downloadEvent = (DownloadEvent) obj;
                // Intrinsics.areEqual treats two null sizes as equal, so DownloadEvent(1, null)
                // equals another DownloadEvent(1, null).
                if (this.status == downloadEvent.status && Intrinsics.areEqual(this.size, downloadEvent.size)) {
                    return true;
                }
            }
            return false;
        }
        return true;
    }

    public int hashCode() {
        // Status 2 with a null size gives 2 * 31 + 0 = 62; a non-null size adds its String hash
        // instead.
        int result = this.status * 31;
        String size = this.size;
        return result + (size != null ? size.hashCode() : 0);
    }

    public String toString() {
        return "DownloadEvent(status=" + this.status + ", size=" + this.size + ")";
    }

    public static final class Companion {
        private Companion() {

        }
    }
}
