/*
 * Holds a single process-wide signature string, reached through Companion.getInstance(), which
 * stays null until setSignature is called.
 */
package com.dordeno.vivacut.app.signature;

/** The app's signing-certificate digest, kept once SignatureHelper stored it. */
public class AppSignature {
    public static final Companion Companion = new Companion();
    private static final AppSignature INSTANCE = new AppSignature();
    /**
     * Volatile, so a value set on one thread is seen by readers on other threads.
     */
    private volatile String signature;

    public static final class Companion {
        private Companion() {
        }

        public AppSignature getInstance() {
            return INSTANCE;
        }
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }
}
