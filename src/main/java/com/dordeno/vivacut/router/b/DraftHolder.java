/*
 * Gives access to the editor draft screen as a Fragment through one shared DraftProvider. The
 * provider resolves an ARouter path each time it is asked and does not cache the result.
 */
package com.dordeno.vivacut.router.b;

import androidx.fragment.app.Fragment;

import com.alibaba.android.arouter.launcher.ARouter;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class DraftHolder {
    public static final DraftProvider draftProvider = new DraftProvider(null);

    public static final class DraftProvider {
        private DraftProvider() {
        }

        /**
         * Ignores its marker argument and defers to the private constructor; draftProvider above
         * is built this way with null.
         */
        public DraftProvider(DefaultConstructorMarker marker) {
            this();
        }

        public final Fragment getEditorDraftFragment() {
            // The path must match the registered route string exactly. Whatever navigation()
            // yields that is not a Fragment, including null, comes back as null.
            Object service = ARouter.getInstance().build(
                    "/VideoEdit//Editor_Draft").navigation();
            if (service instanceof Fragment) {
                return (Fragment) service;
            }
            return null;
        }
    }
}
