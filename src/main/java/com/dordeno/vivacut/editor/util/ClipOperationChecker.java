/*
 * Asks the IEditorService registered with ServiceLocator whether an operation code is allowed, and
 * pushes spec changes to that same service; each call looks the service up again and keeps no
 * state here.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.editor.IEditorService;

public class ClipOperationChecker {
    public static boolean canOperate(String operationDesc, int code) {
        IEditorService editorService =
                ServiceLocator.getService(IEditorService.class);
        // Without a registered service the answer is false, so an operation is blocked rather than
        // allowed by default.
        if (editorService == null) {
            return false;
        }
        return editorService.canOperate(operationDesc, code);
    }

    /**
     * Sets the spec that canOperate reads for the key; does nothing with no registered
     * IEditorService.
     */
    public static void setOperable(String operationDesc, int code) {
        IEditorService editorService = ServiceLocator.getService(IEditorService.class);
        if (editorService != null) {
            editorService.modifyEditorSpec(operationDesc, code);
        }
    }
}
