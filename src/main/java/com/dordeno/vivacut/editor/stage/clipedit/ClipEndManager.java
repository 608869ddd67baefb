/*
 * Offers users who are not pro a share dialog that removes the end-film picture clip. A single
 * ClipEndManager is built lazily through ClipEndManagerFactory and reached through
 * Companion.getInstance. shouldShowEndFilmDialog checks its gates, then calls showDialog. The
 * dialog's ShareListener deletes the clip through the EditorOperationListener and sets the
 * has_share_delete_end_film preference, which blocks later dialogs. An error or a cancel reopens
 * the dialog through the static showEndFilmDialog bridge.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import android.app.Activity;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.sns.base.share.ShareListener;
import com.dordeno.vivacut.editor.share.ShareConfig;
import com.dordeno.vivacut.editor.share.ShareDialog;
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorClipUtils;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.Lazy;
import kotlin.LazyKt;

import java.util.ArrayList;
import java.util.List;

public final class ClipEndManager {

    public static final Companion companion = new Companion(null);
    /**
     * Kotlin's lazy uses synchronized mode by default, so concurrent first calls to getInstance
     * still build one manager.
     */
    private static final Lazy instanceLazy = LazyKt.lazy((kotlin.jvm.functions.Function0) ClipEndManagerFactory.INSTANCE);

    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }

        public final ClipEndManager getInstance() {
            Lazy lazy = getInstanceLazy();
            Companion companion = ClipEndManager.companion;
            kotlin.reflect.KProperty property = properties[0];
            return (ClipEndManager) lazy.getValue();
        }

        static final kotlin.reflect.KProperty[] properties = {(kotlin.reflect.KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(Companion.class), "instance", "getInstance()Lcom/dordeno/vivacut/editor/stage/clipedit/ClipEndManager;"))};
    }

    /**
     * The anonymous listener uses this static bridge to reopen the dialog. It calls showDialog
     * directly, so the pro, preference and end-film checks of shouldShowEndFilmDialog are skipped
     * on reopen.
     */
    public static final void showEndFilmDialog(ClipEndManager clipEndManager, Activity activity, ClipCacheEntry clipCacheEntry, int index, List<ClipCacheEntry> list, EditorOperationListener editorOperationListener, boolean flag) {
        clipEndManager.showDialog(activity, clipCacheEntry, index, list, editorOperationListener, flag);
    }

    public static final Lazy getInstanceLazy() {
        return instanceLazy;
    }

    /**
     * Fails fast if list or editorOperationListener is null. Returns true only after it has opened
     * the dialog. Returns false for pro users, for a null entry or activity, once the preference
     * is set, or when the entry's file is not the end-film picture.
     */
    public final boolean shouldShowEndFilmDialog(Activity activity, ClipCacheEntry clipCacheEntry, int index, List<ClipCacheEntry> list, EditorOperationListener editorOperationListener, boolean flag) {
        Intrinsics.checkParameterIsNotNull(list, "modelList");
        Intrinsics.checkParameterIsNotNull(editorOperationListener, "clipApi");
        if (IapRouter.isProUser()) {
            return false;
        }
        if (clipCacheEntry == null || activity == null || EffectEditorPrefs.companion.getPrefs().getBoolean("has_share_delete_end_film", false) || !EditorClipUtils.isEndFilmPic(clipCacheEntry.getClipFilePath())) {
            return false;
        }
        showDialog(activity, clipCacheEntry, index, list, editorOperationListener, flag);
        return true;
    }

    private final void showDialog(Activity activity, ClipCacheEntry clipCacheEntry, int index, List<ClipCacheEntry> list, EditorOperationListener editorOperationListener, boolean flag) {
        // This per-dialog handled flag is read and set by the listener below, so onSuccess
        // deletes the end film at most once. Each reopened dialog gets a fresh flag.
        Ref.BooleanRef handled = new Ref.BooleanRef();
        handled.element = false;
        // Both the share icons and the share link are chosen by the device country code.
        Integer[] shareIconIds = ShareConfig.companion.getShareIconIds(DeviceUserRouter.getCountryCode());
        String shareLink = ShareConfig.companion.getShareLink(DeviceUserRouter.getCountryCode());
        ShareListener shareListener = new ShareListener() {
            @Override
            public void onSuccess(int snsType) {
                // Only the first successful share removes the end film
                if (!handled.element) {
                    handled.element = true;
                    EffectEditorPrefs.companion.getPrefs().setBoolean("has_share_delete_end_film", true);
                    List<ClipCacheEntry> deleteList = new ArrayList<>(1);
                    deleteList.add(clipCacheEntry);
                    // Passes the index captured when the dialog opened, together with a
                    // one-element list holding this same entry.
                    editorOperationListener.deleteClips(index, deleteList, 0);
                    // The click is tracked only here. If onShareStart ran first, handled is
                    // already true and no click is reported.
                    ClipEventTracker.trackMovieEndDeleteClick(AppContextHolder.getContext()
                            .getString(ShareItemResources.getTitleResId(snsType)));
                }
            }

            @Override
            public void onShareStart(int snsType) {
                // A dispatched share is treated like a success: the flag is persisted and the end
                // film is removed, unless handled shows it was already removed.
                if (!handled.element) {
                    handled.element = true;
                    EffectEditorPrefs.companion.getPrefs().setBoolean("has_share_delete_end_film", true);
                    List<ClipCacheEntry> deleteList = new ArrayList<>(1);
                    deleteList.add(clipCacheEntry);
                    editorOperationListener.deleteClips(index, deleteList, 0);
                }
            }

            @Override
            public void onError(int snsType, int errorCode, String errorMsg) {
                // Error and cancel both open a new dialog with the same arguments and a fresh
                // handled flag.
                showEndFilmDialog(ClipEndManager.this, activity, clipCacheEntry, index, list, editorOperationListener, flag);
            }

            @Override
            public void onCancel(int snsType) {
                showEndFilmDialog(ClipEndManager.this, activity, clipCacheEntry, index, list, editorOperationListener, flag);
            }
        };
        ShareDialog shareDialog = new ShareDialog(activity, shareIconIds, shareLink, shareListener);
        // The show event is reported on every opening, including each reopen after an error or a
        // cancel.
        ClipEventTracker.trackMovieEndDeleteDialogShow();
        shareDialog.showDialog();
    }
}
