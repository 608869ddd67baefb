/*
 * Declares a single static export entry point whose body is native code reached through JNI.
 */
package com.dordeno.vivacut.editor.export;

public class ExportUtil {

    public static native boolean handleExport(Object t, int j, Object obj);

}
