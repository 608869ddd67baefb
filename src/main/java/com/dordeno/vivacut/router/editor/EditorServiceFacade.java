/*
 * Static entry points that let other modules call the editor module without depending on it
 * directly. Every method looks up IEditorService through ServiceLocator on each call, holds no
 * state of its own, and forwards its arguments unchanged. When no service is registered, each
 * method returns a fixed default instead of calling it. That default is false for flags, and null
 * for fragments, some paths, the draft list and the observable. Most other strings fall back to an
 * empty string. A few methods also catch NullPointerException thrown during the lookup or the
 * forwarded call, and return that same default.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

/**
 * Has no fields and only static methods, so nothing needs an instance and nothing must be
 * initialised before a call; the service is found again on every call.
 */
public class EditorServiceFacade {

    /**
     * Returns false while no editor service is registered, so callers treat a missing module the
     * same as assets not yet ready.
     */
    public static boolean isAssetsReady() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        } else {
            return iEditorService.isAssetsReady();
        }
    }

    /**
     * Any NullPointerException raised by the lookup or by the service's recordEditorEnter is
     * swallowed, so recording the stage cannot break the caller's flow; other exceptions still
     * propagate.
     */
    public static void recordEditorEnter(int stage) {
        try {
            IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
            if (iEditorService == null) {
                return;
            }
            iEditorService.recordEditorEnter(stage);
        } catch (NullPointerException e) {
        }
    }

    /**
     * Returns "" both when no service is registered and when a NullPointerException is thrown,
     * because zipPath keeps its initial "" unless the service call completes; otherwise it returns
     * the service's result as is.
     */
    public static String createSharePrjZip(String path, ProjectVvcExtends projectVvcExtends) {
        String zipPath = "";
        try {
            IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
            if (iEditorService == null) {
                return "";
            }
            zipPath = iEditorService.createSharePrjZip(path, projectVvcExtends);
        } catch (NullPointerException e) {
        }
        return zipPath;
    }

    /**
     * A null or empty zipPath returns false before the service is even looked up. Arguments go
     * positionally to the service method, whose last three parameters are named shareDel,
     * selProjectDemoFolder and newPrj. Only NullPointerException is caught and mapped to false;
     * IOException and the two reflection exceptions declared here propagate to the caller.
     */
    public static boolean installSharePrjZip(Activity activity, String zipPath, boolean delZipAfterInstall, String selProjectDemoFolder, boolean parserToast) throws IOException, IllegalAccessException, InvocationTargetException {
        try {
            if (TextUtils.isEmpty(zipPath)) {
                return false;
            }
            IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
            if (iEditorService == null) {
                return false;
            }
            return iEditorService.installSharePrjZip(activity, zipPath, delZipAfterInstall, selProjectDemoFolder, parserToast);
        } catch (NullPointerException e) {
        }
        return false;
    }

    public static void handleExitToast(boolean show) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.handleExitToast(show);
    }

    /**
     * Forwards to the service's setsInternalEditState; with no service the state is simply not
     * set.
     */
    public static void setInternalEditState(boolean isInternalEditState) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.setsInternalEditState(isInternalEditState);
    }

    public static void startScanProject() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.startScanProject();
    }

    public static boolean showPromotion(Activity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        }
        return iEditorService.showPromotion(activity);
    }

   public static void checkUpdate(Activity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.checkUpdate(activity);
    }

    /**
     * Counterpart of checkUpdate; both are no-ops when no service is registered.
     */
    public static void unRegisterUpdate() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.unRegisterUpdate();
    }


    public static void prepareDemoPrj() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.prepareDemoPrj();
    }

    public static void loadDraftFromDB() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.loadDraftFromDB();
    }

    /** Drops the editor's shared-project info and specs, so the next edit starts afresh. */
    public static void releaseProject() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService != null) {
            iEditorService.releaseProject();
        }
    }

    public static void galleryEnterBehavior() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.galleryEnterBehavior();
    }

    public static void removeGifFileCallBack() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.removeGifFileCallBack();
    }

    public static boolean needShowWaterMark() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        }
        return iEditorService.needShowWaterMark();
    }

    /**
     * Returns null when no service is registered, so callers must check before adding the
     * fragment; the two fragment getters below follow the same rule.
     */
    public static Fragment showEditLessonFragment() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.showEditLessonFragment();
    }

    public static Fragment getGalleryGreenScreenFragment(String from, String categoryId) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.getGalleryGreenScreenFragment(from, categoryId);
    }

    public static Fragment getProjectTemplateCenterFragment(int categoryId) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.getProjectTemplateCenterFragment(categoryId);
    }

    /**
     * Unlike getCpuInfo or getVvcId, which fall back to "", this returns null when the service is
     * missing.
     */
    public static String getProjectDemosPath() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.getProjectDemosPath();
    }

    /**
     * Returns false with no service, and payCallback is then never handed on, so nothing will call
     * it back.
     */
    public static boolean showWaterMarkDialog(Context context, IapRouter.PayCallback payCallback) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        }
        return iEditorService.showWaterMarkDialog(context, payCallback);
    }

    public static String getCpuInfo() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return "";
        }
        return iEditorService.getCpuInfo();
    }

    public static String getVvcId() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return "";
        }
        return iEditorService.getVvcId();
    }

    public static void checkReportCrash(AppCompatActivity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.checkReportCrash(activity);
    }

    /**
     * Returns null, not "", when no service is registered; setVideoExportPath below does nothing
     * in that same case.
     */
    public static String getVideoExportPath() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.getVideoExportPath();
    }

    public static void setVideoExportPath(String selVideoExportPath) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.setVideoExportPath(selVideoExportPath);
    }

    public static void launchMarket(Activity activity, String packName) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.launchMarket(activity, packName);
    }

    public static void launchHWMarket(Activity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.launchHWMarket(activity);
    }


    public static void doFeedBackByEmail(Activity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.doFeedBackByEmail(activity);
    }

    public static void shareLinkToFriends(Activity activity) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.shareLinkToFriends(activity);
    }


    /**
     * Falls back to "", so an empty URL can mean the module is missing.
     */
    public static String getEditLessonUrl() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return "";
        }
        return iEditorService.getEditLessonUrl();
    }

    /**
     * Both the literal false and the service's primitive boolean are boxed, so this Boolean is
     * never null.
     */
    public static Boolean isExportFraInBackground() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        }
        return iEditorService.isExportFraInBackground();
    }

    public static void importBackUpDb() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }

        iEditorService.importBackUpDb();
    }

    public static void clearEditorPromotionTodoInfo() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.clearEditorPromotionTodoInfo();
    }

    /**
     * An empty string can mean either that no service is registered or that the service itself
     * returned "".
     */
    public static String getCurrentProjectPath() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return "";
        }
        return iEditorService.getCurrentProjectPath();
    }

    public static String getEngineVersion() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return "";
        }
        return iEditorService.getEngineVersion();
    }

    public static void traceExternalLog() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
         iEditorService.traceExternalLog();
    }

    /**
     * Returns null without a service, so a null check tells "no module" apart from an empty draft
     * list.
     */
    public static List<DraftModel> getDraftList() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.getDraftList();
    }

    /**
     * Returns null, not "", when no service is registered.
     */
    public static String createReportFile(String prjPath) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.createReportFile(prjPath);
    }

    /**
     * Returns null rather than an empty Observable when no service is registered, so subscribing
     * without a null check throws.
     */
    public static Observable<Boolean> hasNewProject() {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return null;
        }
        return iEditorService.hasNewProject();
    }

    /**
     * True only when all four conditions hold, checked left to right with short-circuiting: the
     * service reports the gallery intercepter has not shown,
     * AppConfigRouter.isNewEditProDisplayGp() is true, DeviceUserRouter.isDomeFlavor() is false,
     * and twDisplayPoned is false. For example, flag unshown, config true, not Dome flavor and
     * twDisplayPoned false gives true; flipping any one gives false. With no service it returns
     * false without consulting either router.
     */
    public static boolean shouldAutoTriggerProIntro(boolean twDisplayPoned){
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return false;
        }
        return !iEditorService.getAutoTriggerProIntroGalleryIntercepterHasShown()
                && AppConfigRouter.isNewEditProDisplayGp()
                && !DeviceUserRouter.isDomeFlavor()&& !twDisplayPoned;
    }

    /**
     * Writes the flag that shouldAutoTriggerProIntro reads first; once it is true, that method
     * returns false for as long as the service keeps the value.
     */
    public static void setAutoTriggerProIntroGalleryIntercepterHasShown(boolean autoTriggerProIntroGalleryIntercepterHasShown) {
        IEditorService iEditorService = ServiceLocator.getService(IEditorService.class);
        if (iEditorService == null) {
            return;
        }
        iEditorService.setAutoTriggerProIntroGalleryIntercepterHasShown(autoTriggerProIntroGalleryIntercepterHasShown);
    }
}
