/*
 * Contract that the editor module offers to the rest of the app, covering project sharing and
 * install, drafts, export path, promotion and update prompts, watermark and editor specs.
 * Extending ARouter's IProvider lets an implementation be registered as a provider.
 * EditorServiceFacade obtains it through ServiceLocator and forwards its calls. Some members, such
 * as getEditorSpec, canOperate or setModelList, have no wrapper in that facade.
 */
package com.dordeno.vivacut.router.editor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import io.reactivex.Observable;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.model.ProjectVvcExtends;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.List;

public interface IEditorService extends IProvider {
    VideoSpec getCenterCropVideoSpec(String path, VideoSpec expectSpec);

    boolean getIsNoneOrganicUser();

    void checkReportCrash(AppCompatActivity activity);

    void doFeedBackByEmail(Activity activity);

    void traceExternalLog();

    String createReportFile(String prjPath);

    void clearEditorPromotionTodoInfo();

    String getReplacePrj();

    void handleReplace();

    String getVideoExportPath();

    void setVideoExportPath(String videoPath);

    void launchHWMarket(Activity context);

    void launchMarket(Activity context, String appPackage);

    void recordEditorEnter(int stage);

    int getEditorPromotionTodoCode();

    String getEditorPromotionTodoContent();

    /**
     * Sets the code and content pair declared next to the two getters above;
     * clearEditorPromotionTodoInfo is the separate call the facade exposes for it.
     */
    void setEditorPromotionTodoInfo(int todoCode, String todoContent);

    void setsInternalEditState(boolean isInternalEditState);

    Fragment showEditLessonFragment();

    Fragment getGalleryGreenScreenFragment(String from, String categoryId);

    Fragment getProjectTemplateCenterFragment(int categoryId);

    String getProjectDemosPath();

    boolean isAssetsReady();

    void beginBackUpDb();

    /**
     * Read first by EditorServiceFacade.shouldAutoTriggerProIntro; true here makes that check
     * return false.
     */
    boolean getAutoTriggerProIntroGalleryIntercepterHasShown();

    void setAutoTriggerProIntroGalleryIntercepterHasShown(boolean autoTriggerProIntroGalleryIntercepterHasShown);

    String getCurrentProjectPath();

    String getVvcId();

    Observable<Boolean> hasNewProject();

    void loadDraftFromDB();

    boolean needShowWaterMark();

    void shareLinkToFriends(Activity context);

    void onMediaVCMReady();

    void importBackUpDb();

    void removeGifFileCallBack();

    void onDataLoaded(boolean isPrjEmpty);

    void checkUpdate(Activity context);

    void handleExitToast(boolean show);

    String getCpuInfo();

    void prepareDemoPrj();

    void startScanProject();

    List<DraftModel> getDraftList();

    void unRegisterUpdate();

    String getEngineVersion();

    /**
     * Declares checked IOException and two reflection exceptions;
     * EditorServiceFacade.installSharePrjZip lets these through and maps only NullPointerException
     * to false.
     */
    boolean installSharePrjZip(Activity activity, String zipPath, boolean shareDel, String selProjectDemoFolder, boolean newPrj) throws IOException, IllegalAccessException, InvocationTargetException;

    boolean showPromotion(Activity activity);

    boolean showWaterMarkDialog(Context context, IapRouter.PayCallback callback);

    String createSharePrjZip(String zipPath, ProjectVvcExtends projectVvcExtends);

    void setNeedBackUpDb(boolean needBackupDb);

    boolean needBackUpDb();

    void galleryEnterBehavior();

    boolean isExportFraInBackground();

    /**
     * getEditorSpec and modifyEditorSpec address values by a string key and carry them as int.
     */
    int getEditorSpec(String key);

    String getEditLessonUrl();

    void modifyEditorSpec(String key, int newValue);

    void setModelList(Intent intent);

    boolean canOperate(String key, int source);

    void releaseProject();
}
