package com.dordeno.vivacut.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.vivacut.app.browser.BrowserLauncher;
import com.dordeno.vivacut.router.event.TodoCodeEvent;
import com.dordeno.vivacut.app.feedback.FeedbackHelper;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.app.hybrid.H5Starter;
import com.dordeno.vivacut.app.introduce.page.DemoDownloadPopup;
import com.dordeno.vivacut.app.introduce.page.IntroduceActivity;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.todocode.TodoCodeHandler;
import com.dordeno.vivacut.app.util.SnsShareLauncher;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.crash.CrashRouter;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.todocode.BaseTodoInterceptor;
import com.dordeno.vivacut.router.todocode.TODOParamModel;
import com.dordeno.vivacut.sns.share.BottomShareDialog;
import com.dordeno.vivacut.sns.share.ShareInfo;
import com.ixnoria.cut.biz.tutorial.launcher.TutorialLauncher;
import com.vivavideo.mobile.h5core.ui.H5Activity;

import java.util.ArrayList;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class AppTodoInterceptorImpl extends BaseTodoInterceptor {

    @Override
    public String getTodoCodeName(int todoCode) {
        switch (todoCode) {
            case 102:
                return "test";
        }

        return null;
    }

    @Override
    public boolean executeTodo(Activity context, TODOParamModel todoParamModel, Bundle bundle) {

        // Stays true for every handled code, even when the action quietly does nothing (bad JSON,
        // empty package name). Only the default branch and the early returns give false.
        boolean isSuccess = true;

        int todoCode = todoParamModel.todoCode;

        switch (todoCode) {
            case 170001:
            case 290000:
            case 290001:
            case 290002:
            case 290003:
            case 290004:
            case 290005:
            case 290006:
            case 290007:
            case 290008:
            case 290009:
                // Codes 170001 and 290000 to 290009 fail with false when checkNetwork(true) fails
                // or when no URL can be parsed. Only after both checks pass are the click logged
                // and the download popup started.
                if (!NetworkUtils.checkNetwork(true)) {
                    return false;
                }
                String url = parserUrl(todoParamModel.jsonParam);
                if (TextUtils.isEmpty(url)) {
                    return false;
                }
                recordOperationActivity(todoCode + "", todoParamModel.jsonParam);
                gotoDownload(context, todoParamModel, bundle, url);
                break;
            case 310000:
                // A parse result of null returns true without logging or posting anything.
                TodoCodeEvent event = TodoCodeEvent.parse(todoParamModel.jsonParam);
                if (event == null) {
                    return isSuccess;
                }
                // record
                recordOperationActivity(todoCode + "", todoParamModel.jsonParam);
                // The hosting H5 page is finished before the event is posted, and only when the
                // caller is an H5Activity.
                if (context instanceof H5Activity) {
                    // 关闭当前h5页面
                    context.finish();
                }
                EventBus.getDefault().post(event);
                break;
            // These codes are accepted without doing anything, so they return true.
            case 102:
            case 16004:
            case 16005:
                break;
            case 510000:
                new TodoCodeHandler(todoParamModel, context).dispatch();
                break;
            case 270000:
                AppRouter.startActivity(EditorServiceFacade.getEditLessonUrl(), bundle);
                break;
            case 270001:
                TutorialLauncher.open(AppContextHolder.getApp());
                break;
            case 170002:
                showProjectPreview(context, todoParamModel);
                break;
            // A missing key or malformed JSON leaves packageName empty, so the market is not
            // opened, yet the code still returns true.
            case 62007000:
                String packageName = "";
                try {
                    JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
                    packageName = jsonObject.optString("packageName");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!TextUtils.isEmpty(packageName)) {
                    EditorServiceFacade.launchMarket(context, packageName);
                }
                break;
            case 62007001:
                // Uses the feedback page when it is enabled and falls back to feedback by email
                // otherwise.
                if (FeedbackHelper.isFeedbackEnabled()) {
                    FeedbackHelper.openFeedback(context);
                } else {
                    EditorServiceFacade.doFeedBackByEmail(context);
                }
                break;
            case 180001:
                // The h5Url value, when present, replaces snsUrl as the last argument. Example:
                // {"snstype":"s","url":"u"} gives shareToSns(context, "s", "u", "u").
                try {
                    JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
                    String snsType = jsonObject.optString("snstype");
                    String snsUrl = parserUrl(todoParamModel.jsonParam);
                    String h5Url = parserH5Url(todoParamModel.jsonParam);
                    SnsShareLauncher.shareToSns(context, snsType, snsUrl, TextUtils.isEmpty(h5Url) ? snsUrl : h5Url);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case 300000:
            case 300001:
            case 300002:
            case 300003:
            case 300004:
            case 300005:
            case 300006:
            case 300007:
            case 300008:
                showProjectPreview(context, todoParamModel);
                break;

            case 180002:
                showShareDialog(context, todoParamModel);
                break;

            case 16006:
            case 16007:
                // Opens the pro page from the application context with an empty string argument;
                // the pro result is delivered to IapResultCallback, whose handler does nothing.
                IapRouter.launchProHome(AppContextHolder.getApp(), "", IapResultCallback.instance);
                break;

            case 62006000:
                if (!NetworkUtils.checkNetwork(true)) {
                    return false;
                }
                // Supplies an empty Bundle so openPage never gets null; the URL may still be empty
                // if no URL key is present.
                if (bundle == null) {
                    bundle = new Bundle();
                }
                H5Starter.openPage(parserUrl(todoParamModel.jsonParam), bundle);
                break;
            case 902:
            case 280000:
                if (!NetworkUtils.checkNetwork(true)) {
                    return false;
                }
                try {
                    JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
                    String useHybrid = jsonObject.optString("useHybrid");
                    // Only the exact string "1" opens the page; any other value or a missing key
                    // does nothing but still returns true.
                    if ("1".equals(useHybrid)) {
                        //h5页面
                        AppRouter.startActivity(parserUrl(todoParamModel.jsonParam), bundle);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case 500002:
                try {
                    JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
                    String realUrl = jsonObject.optString("url");
                    if (!TextUtils.isEmpty(realUrl)) {
                        // Opens the "url" value in the browser with fixed "Banner" and "qulink"
                        // labels; any exception is caught and printed.
                        BrowserLauncher.INSTANCE.openInChrome(context, "Banner", "qulink", realUrl);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                isSuccess = false;
                break;
        }

        return isSuccess;
    }

    /**
     * Missing keys become empty strings through optString, so the dialog still opens with blank
     * fields; any failure is only printed.
     */
    private void showShareDialog(Activity activity, TODOParamModel todoParamModel) {
        try {
            JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
            String shareTitle = jsonObject.optString("shareTitle");
            String shareDesc = jsonObject.optString("shareDesc");
            String shareLink = jsonObject.optString("shareLink");
            String shareImgSrc = jsonObject.optString("shareImgSrc");

            ShareInfo shareInfo = new ShareInfo.Builder()
                .setTitle(shareTitle)
                .setImagePath(shareImgSrc)
                .setLink(shareLink)
                .setDescription(shareDesc)
                .build();
            // true ^ isDomeFlavor() is the negation of isDomeFlavor().
            BottomShareDialog dialog = new BottomShareDialog(activity, shareInfo, 2, true ^ DeviceUserRouter.isDomeFlavor());
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Every exception is swallowed, including the NumberFormatException that creatModels throws
     * when width or height is absent. If getOverlayFragment() returns null, the first condition is
     * already true, so the second is never evaluated with a null fragment.
     */
    private void showProjectPreview(Activity context, TODOParamModel todoParamModel) {
        try {
            // every code but 170002 shows the preview; 170002 only under one of the first three conditions
            if (((context instanceof HomePageActivity) && ((HomePageActivity) context).getOverlayFragment() == null)
                    || ((context instanceof HomePageActivity) && ((HomePageActivity) context).getOverlayFragment().isHidden())
                    || ("VideoEditActivity".equals(context.getClass().getSimpleName()) && EditorServiceFacade.isExportFraInBackground())
                    || todoParamModel.todoCode != 170002) {
                JSONObject jsonObject = new JSONObject(todoParamModel.jsonParam);
                ArrayList<IntroduceModel> dataList = creatModels(jsonObject);
                // The JSON parameter string is passed twice, and the code goes in as a decimal
                // string.
                IntroduceActivity.start(context, "", todoParamModel.todoCode + "", todoParamModel.jsonParam, todoParamModel.jsonParam, dataList, false);
            }

        } catch (Exception e) {

        }
    }

    /**
     * Asks for permission through the router's IPermissionDialog and shows DemoDownloadPopup over
     * the activity's content view once permission is granted. Any exception, including a missing
     * permission service, is reported to the crash router as a NullPointerException with a fixed
     * message.
     */
    private void gotoDownload(Activity activity, TODOParamModel todoParamModel, Bundle bundle, String url) {
        try {
            IPermissionDialog permissionDialog = ServiceLocator.getRouterService(IPermissionDialog.class);
            if (activity == null || activity.isFinishing()) {
                return;
            }
            permissionDialog.checkPermission(activity, new PermissionCallback() {
                @Override
                public void onGrant() {
                    // Checked again because the grant can arrive after the activity has started
                    // finishing.
                    if (activity.isFinishing()) {
                        return;
                    }
                    String toolVersion = "";
                    DemoDownloadPopup demoDownloadPopup = new DemoDownloadPopup(activity, activity.findViewById(android.R.id.content), url, toolVersion, todoParamModel.todoCode, todoParamModel.jsonParam);
                    // getInt returns 0 for a missing key, so project-download mode is set only
                    // when the caller stored exactly 1.
                    if (bundle != null && bundle.getInt("key_start_hybird_from") == 1) {
                        demoDownloadPopup.setProjectDownload(true);
                    }
                    demoDownloadPopup.show();
                }

                @Override
                public void onDenied() {

                }
            });
        } catch (Exception e) {
            CrashRouter.logException(new NullPointerException("Show downloadPop failed"));
        }
    }

    /**
     * Builds a list with one IntroduceModel holding one video entry. The preview URL falls back
     * from "preview" to "preview_url", and the project URL from "project" to "project_url" to
     * "vvcUrl". Example: {"preview":"a.mp4","vvcUrl":"v","width":"720","height":"1280"} gives a
     * model with button URL "v" and a 720 by 1280 video "a.mp4".
     */
    private ArrayList<IntroduceModel> creatModels(JSONObject jsonObject) {
        String urlpreview = jsonObject.optString("preview");
        String projectURL = jsonObject.optString("project");
        if (TextUtils.isEmpty(urlpreview)) {
            urlpreview = jsonObject.optString("preview_url");
        }
        if (TextUtils.isEmpty(projectURL)) {
            projectURL = jsonObject.optString("project_url");
        }
        if (TextUtils.isEmpty(projectURL)) {
            projectURL = jsonObject.optString("vvcUrl");
        }


        String height = jsonObject.optString("height");
        String width = jsonObject.optString("width");
        String discription = jsonObject.optString("description");
        String title = jsonObject.optString("title");
        IntroduceModel.UrlArrayBean urlArrayBean = new IntroduceModel.UrlArrayBean();
        urlArrayBean.setUrl(urlpreview);
        // Integer.parseInt throws on a missing or non-numeric value (optString gives ""); the
        // exception propagates to showProjectPreview.
        urlArrayBean.setHeight(Integer.parseInt(height));
        urlArrayBean.setWidth(Integer.parseInt(width));
        urlArrayBean.setType("video");
        ArrayList<IntroduceModel.UrlArrayBean> arrayList = new ArrayList<>();
        arrayList.add(urlArrayBean);
        IntroduceModel introduceModel = new IntroduceModel();
        introduceModel.setDescription(discription);
        introduceModel.setTitle(title);
        introduceModel.setButtonurl(projectURL);
        introduceModel.setUrlarray(arrayList);
        ArrayList<IntroduceModel> introduceModels = new ArrayList<>();
        introduceModels.add(introduceModel);
        return introduceModels;
    }

    private String getEditorTodoCode(JSONObject jsonObject) {
        try {
            return jsonObject.optString("editor_todocode");
        } catch (Exception e) {

        }
        return null;
    }

    /**
     * Takes the first non-empty value of "vvcUrl", "url" and "fileurl", in that order; malformed
     * JSON returns "". Example: {"url":"a","fileurl":"b"} gives "a".
     */
    private static String parserUrl(String jsonParam) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            url = jsonObject.optString("vvcUrl");
            if (TextUtils.isEmpty(url)) {
                url = jsonObject.optString("url");
            }

            if (TextUtils.isEmpty(url)) {
                url = jsonObject.optString("fileurl");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Returns "" when the key is absent or the JSON is malformed, so the caller falls back to the
     * plain URL.
     */
    private static String parserH5Url(String jsonParam) {
        String url = "";
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            url = jsonObject.optString("h5Url");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Defaults to 3 when the key is missing or the JSON cannot be parsed.
     */
    public static int getFrontCloseTime(String jsonParam) {
        int front_close_time = 3;
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            front_close_time = jsonObject.optInt("front_close_time", front_close_time);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return front_close_time;
    }

    /**
     * Defaults to 1 when "videotype" is missing or the JSON cannot be parsed.
     */
    public static int getVideoType(String jsonParam) {
        int videoType = 1;
        try {
            JSONObject jsonObject = new JSONObject(jsonParam);
            videoType = jsonObject.optInt("videotype", videoType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoType;
    }


    private void recordOperationActivity(String reTodoCode, String jsonParam) {
        HashMap<String, String> map = new HashMap<>();
        map.put("todocode", "{" + "todoCode:" + reTodoCode + ",todoContent:" + jsonParam + "}");
        UserBehaviourRouter.onKVEvent("Operation_Activity_Path_Todocode_Click", map);

    }


    static void onProResult(boolean isPro) {
        // the pro result needs no handling here
    }
}
