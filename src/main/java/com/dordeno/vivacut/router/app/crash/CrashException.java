/*
 * Checked exception that carries only a message string, passed to Exception.
 */
package com.dordeno.vivacut.router.app.crash;

public class CrashException extends Exception {

    public CrashException(String errMsg) {
        super(errMsg);
    }

}
