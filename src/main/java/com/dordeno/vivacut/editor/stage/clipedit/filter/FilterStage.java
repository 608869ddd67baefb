/*
 * Stage layout for choosing and tuning a filter on a clip or a group. initViews binds the views,
 * wires the click, seekbar and template-panel listeners, then picks a presenter from
 * callback.getFrom() and loads its current state. Template choices, seekbar moves and apply-all
 * all end in applyTask.updateEffect. The stage keeps curTemplatePath, curTemplateTitle and
 * progressValue, and later calls reuse them, so the slider value set before choosing a template is
 * carried into that template. TransitionPresenter loads template lists and packages and reports
 * back through the TransitionCallback methods near the end.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeno.mobile.component.template.model.XytInfo;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.entity.TemplateItem;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.base.StageLayout;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionAnalytics;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionCallback;
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionPresenter;
import com.dordeno.vivacut.editor.unlock.RewardAdTracker;
import com.dordeno.vivacut.editor.unlock.UnlockDialogHelper;
import com.dordeno.vivacut.editor.util.XytInfoUtils;
import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel;
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem;
import com.dordeno.vivacut.editor.widget.template.widget.TemplatePanel;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.ProEventTracker;

import java.text.NumberFormat;
import java.util.ArrayList;

public class FilterStage extends StageLayout<FilterStageHost> implements View.OnClickListener, FilterPanelCallback, TransitionCallback {
    private LinearLayout applyAllLayout;
    private Button completeButton;
    private TextView cancelText;
    private LinearLayout rootLayout;
    CustomSeekbarPop seekbarPop;
    BaseFilterPresenter applyTask;
    TransitionPresenter transitionHelper;
    TemplatePanel templatePanel;
    UnlockDialogHelper templateDownloader;
    private Button proButton;
    private Button overButton;
    /**
     * Null until onTemplateChosen or onTemplateChanged sets it. The seekbar handlers, apply-all,
     * pro tracking and finishEditing all read it.
     */
    String curTemplatePath;
    String curTemplateTitle;
    private ImageView proImage;

    public FilterStage(Context context, FilterStageHost hoster) {
        super(context, hoster);
    }

    @Override
    public int getLayoutId() {
        return R.layout.editor_filter_layout;
    }

    /**
     * Last slider value truncated to int, 0 until the first change. Template selection and
     * apply-all reuse it as the strength.
     */
    int progressValue = 0;
    @Override
    public void initViews() {
        seekbarPop = findViewById(R.id.filter_seekbar_view);
        applyAllLayout = findViewById(R.id.apply_all_ll);
        completeButton = findViewById(R.id.filter_bt_complete);
        templatePanel = findViewById(R.id.panel);
        rootLayout = findViewById(R.id.filter_root_layout);
        cancelText = findViewById(R.id.filter_bt_cancel);
        proButton = findViewById(R.id.filter_bt_pro);
        overButton = findViewById(R.id.filter_bt_over);
        proImage = findViewById(R.id.filter_pro_iv);
        TextView tvApplyAll = findViewById(R.id.apply_all_tv);

        // Runs before the presenter choice, so the listeners and transitionHelper exist even when
        // the early return below skips creating applyTask and templateDownloader.
        setupListeners();

        // A getFrom() of 0 selects the clip presenter, and 1 or 2 select the group presenter. Any
        // other value returns with applyTask and templateDownloader left null, which is why
        // release checks both.
        if (callback.getFrom() == 0) {
            applyTask = new ClipFilterPresenter(this, callback);
            tvApplyAll.setText(AppContextHolder.getContext().getString(R.string.ve_vscale_Apply_all_clips));
        } else if (callback.getFrom() == 1 || callback.getFrom() == 2) {
            applyTask = new GroupFilterPresenter(this, callback, callback.isFromFilterEntry());
            tvApplyAll.setText(AppContextHolder.getContext().getString(R.string.ve_editor_applay_all_collages));
        } else {
            return;
        }
        applyTask.loadCurrentState();
        templateDownloader = new UnlockDialogHelper();
        templateDownloader.scheduleAdLoad(getContext());
    }

    private void setupListeners() {
        applyAllLayout.setOnClickListener(this);
        completeButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        proButton.setOnClickListener(this);
        overButton.setOnClickListener(this);
        seekbarPop.bind(new CustomSeekbarPop.Options()
                .setRange(new CustomSeekbarPop.ValueRange(0f, 100f))
                .setProgress2(100f)
                .setLabelFormatter(FilterLabelFormatter.FORMATTER)
                .setChangeListener(new FilterSeekbarDragListener(this))
                .setListener(new FilterSeekbarStopListener(this)));
        templatePanel.setListener(new TemplatePanel.OnTemplateListener() {
            // code: 1 = download start, 2 = download success, 3 = download failure
            @Override
            public void onTemplateEvent(int code, boolean isEmpty, String templateCode) {
                if (code == 1) {
                    TransitionAnalytics.logProEvent(templateCode, isEmpty, "VE_Filter_Download_Start");
                } else if (code == 3) {
                    TransitionAnalytics.logProCategoryEvent(templateCode, isEmpty, "VE_Filter_Download_Failed");
                } else if (code == 2) {
                    TransitionAnalytics.logProTemplateEvent(templateCode, isEmpty, "VE_Filter_Download_Success");
                }
            }

            @Override
            public void onGroupSelected(boolean isDefault, QETemplatePackage templatePackage) {
                transitionHelper.showPackage(isDefault, templatePackage);
                // The event label is the localized "all" string for the default group, otherwise
                // the package title, or an empty string when no package is given.
                TransitionAnalytics.logNamedEvent(isDefault ? AppContextHolder.getContext().getString(R.string.ve_editor_template_all_type) : templatePackage != null ? templatePackage.title :"", "VE_Filter_Category_Click");
            }

            @Override
            public void onTemplateChosen(TemplateItem item) {
                // Templates whose file is missing are ignored, so the current path and title stay
                // unchanged.
                if (XytInfoUtils.isMissingFile(item.getXytInfo())) {
                    return;
                }
                if (item.getTemplateInfo() != null) {
                    String name = item.getTemplateInfo().titleFromTemplate;
                }

                if (applyTask != null) {
                    XytInfo xytInfo = item.getXytInfo();
                    curTemplateTitle = TemplateService.getInstance().getTemplateTitle(xytInfo.filePath, AppContextHolder.getContext().getResources().getConfiguration().locale);
                    // Applies the chosen template with the stored progressValue and the current
                    // slider position cast to int, for example 42.7 becomes 42. The title is
                    // resolved with the device locale just above.
                    applyTask.updateEffect(xytInfo.filePath, 0, progressValue, (int) seekbarPop.getProgress(), false,
                            curTemplateTitle);
                    curTemplatePath = xytInfo.filePath;
                    // Hides the slider when the chosen path is the same asset path passed to
                    // TransitionPresenter below, and re-shows it otherwise.
                    setSeekbarVisiable(xytInfo.filePath);
                    ClipEventTracker.trackFilterApply(String.valueOf(progressValue), TemplateService.getInstance().getTemplateCode(curTemplatePath), curTemplatePath, false, FilterUtils.requiresPurchase(curTemplatePath));
                }
            }

            @Override
            public void onTemplateSelected(TemplateItem item, int position) {
                // The callback is replaced on each selection, so only the most recent item and
                // position receive the unlock result.
                templateDownloader.setCallback(o -> onUnlockResult(position, item, (Boolean) o));
                templateDownloader.unlockTemplate(item, getContext(), "filter");
                RewardAdTracker.reportMaterialClick("filter");
            }

            final void onUnlockResult(int position, TemplateItem item, Boolean unlocked) throws Exception {
                // On a successful unlock, another ad load is scheduled and only that row of the
                // panel is refreshed. A failed unlock changes nothing.
                if (unlocked) {
                    RewardAdTracker.reportRewardWatched("filter");
                    templateDownloader.scheduleAdLoad(getContext());
                    templatePanel.getAdapter().notifyItemChanged(position, item);
                }
            }
        });
        // The asset path given here is the same literal that setSeekbarVisiable checks when hiding
        // the slider.
        transitionHelper = new TransitionPresenter(this, TemplateCategory.FILTER, 4, 288230376151711744L,
                "assets_android://xiaoying/imageeffect/0x0400000000000000.xyt");
    }

    /**
     * Uses the default locale's NumberFormat, which by default shows up to three fraction digits.
     * For example, 12.5f gives "12.5" in an English locale and "12,5" in a German one, and 30f
     * gives "30".
     */
    static String formatValue(float f) {
        NumberFormat nFormat = NumberFormat.getInstance();
        return nFormat.format(f);
    }

    /**
     * Only user-driven changes reach the presenter. The label is the new value as text, e.g.
     * 30.0f gives "30.0%".
     */
    final void onSeekRange(float progress, float lastProgress, boolean fromUser) {
        if (fromUser && callback != null) {
            String percent = progress + "%";
            applyTask.updateEffect(curTemplatePath, 1, (int) progress, (int) lastProgress, false, percent);
        }
    }

    /**
     * Stores the value even when the change did not come from the user, so programmatic
     * setSeekBarValue updates also feed later template choices. Only user changes reach the
     * presenter, passing -1 as the previous value.
     */
    final void onSeekValue(float progress, boolean fromUser) {
        progressValue = (int) progress;
        if (fromUser && callback != null) {
            applyTask.updateEffect(curTemplatePath, 1, progressValue, -1, false, null);
        }
    }

    @Override
    public void onClick(View view) {
        // The over button calls finishEditing(true), which also logs the exit event. The complete
        // button only logs the exit event before both close the stage.
        if (view == completeButton || view == overButton) {
            if (view == overButton) {
                finishEditing(true);
            }
            if (view == completeButton) {
                ClipEventTracker.trackMaterialPageExitStatus("filter_Exit", transitionHelper.isPackageListEmpty());
            }
            if (callback != null) {
                callback.exitStage();
            }
        }
        if (view == applyAllLayout) {
            // The toast is shown before the sameness check, so it appears even when the early
            // return skips the update.
            ToastUtils.show(AppContextHolder.getContext().getApplicationContext(), callback.getFrom() == 0 ? R.string.ve_vscale_Apply_all_clips : R.string.ve_editor_applay_all_collages, Toast.LENGTH_SHORT);
            if (applyTask.isSameForAllClips()) {
                return;
            }
            // Pushes the current template and slider value to every clip or collage through the
            // true flag, with -1 as the previous value.
            applyTask.updateEffect(curTemplatePath, 0, progressValue, -1, true,
                    curTemplateTitle);
            ClipEventTracker.trackFilterApply(String.valueOf(progressValue), TemplateService.getInstance().getTemplateCode(curTemplatePath), curTemplatePath, true, FilterUtils.requiresPurchase(curTemplatePath));
        }
        if (view == cancelText) {
            finishEditing(false);
            if (callback != null) {
                callback.exitStage();
            }
        }
        if (view == proButton) {
            // ProLaunchCallback routes the resulting pro status to updateProButton.
            IapRouter.launchProHome(getContext(), "filter", new ProLaunchCallback(this));
        }
    }

    /**
     * Logs the entry event with the current template id in hex every time. Only a true result
     * swaps the pro button for the over button; false leaves both as they are.
     */
    final void updateProButton(boolean isDone) {
        ProEventTracker.trackFilterEnter(Long.toHexString(TemplateService.getInstance().getTemplateID(curTemplatePath)));
        if(isDone){
            proButton.setVisibility(View.GONE);
            overButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onTemplateChanged(int position, String tag) {
        setSeekbarVisiable(tag);
        curTemplatePath = tag;
        curTemplateTitle = TemplateService.getInstance().getTemplateTitle(tag, AppContextHolder.getContext().getResources().getConfiguration().locale);
    }

    @Override
    public void updateHoverState(String item) {
        // Does nothing when there is no callback or no hover service. Otherwise it shows the hover
        // for templates that require purchase and hides it for the rest.
        if (callback != null && callback.getIHoverService() != null) {
            if (FilterUtils.requiresPurchase(item)) {
                callback.getIHoverService().show();
            } else {
                callback.getIHoverService().setShown(false);
            }
        }
    }

    @Override
    public void onTemplateSelected(String item, boolean isAdded) {
        setSeekbarVisiable(item);
        transitionHelper.loadTemplateByPath(item, true);
    }

    @Override
    public void setSeekBarValue(int value) {
        // Guards against calls before initViews has bound the slider.
        if (seekbarPop != null) {
            seekbarPop.setProgress(value);
        }
    }

    /**
     * Releases the presenter and the downloader only if initViews created them, then hides the
     * stage.
     */
    public void release() {
        if (applyTask != null) {
            applyTask.release();
        }
        if (templateDownloader != null) {
            templateDownloader.release();
        }
        hide(true);
    }

    public void showPanel() {
        show();
    }

    /**
     * A null or any other tag takes the else branch. It only changes INVISIBLE back to VISIBLE, so
     * a GONE slider stays hidden.
     */
    public void setSeekbarVisiable(String tag) {
        if ("assets_android://xiaoying/imageeffect/0x0400000000000000.xyt".equals(tag)) {
            seekbarPop.setVisibility(View.INVISIBLE);
        } else {
            if (seekbarPop.getVisibility() == View.INVISIBLE) {
                seekbarPop.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * success only picks the "done" or "cancel" label. The normal-apply event is logged only for
     * non-pro users whose current template does not require purchase.
     */
    public void finishEditing(boolean success) {
        ClipEventTracker.trackMaterialPageExitStatus("filter_Exit", transitionHelper.isPackageListEmpty());
        if (!IapRouter.isProUser() && !FilterUtils.requiresPurchase(curTemplatePath)) {
            ClipEventTracker.trackClipFilterNormalApplyChoose(success ? "done" : "cancel");
        }
    }

    @Override
    public void setTemplateList(ArrayList<TemplateItem> list) {
        templatePanel.showTemplates(list);
    }

    @Override
    public void setLocalTemplates(ArrayList<TemplatePackageItem> templatePkgList) {
        templatePanel.setupGroups(templatePkgList, callback.getActivity());
    }

    /**
     * Only hides the slider, for the original (no-filter) model. Showing it again is left to
     * setSeekbarVisiable.
     */
    @Override
    public void onTemplateSelected(TemplateFocusModel model, boolean isAdded) {
        templatePanel.updateFromModel(model, isAdded);
        if (model.isOriginal()) {
            seekbarPop.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void appendTemplateList(ArrayList<TemplateItem> lis) {
        templatePanel.replaceTemplates(lis);
    }

    @Override
    public String getCurTemplatePath() {
        return curTemplatePath;
    }

    @Override
    public boolean isTemplateAvailable(Long tid) {
        // Membership in FilterIdRegistry.allIds; a null tid returns false.
        return FilterIdRegistry.allIds.contains(tid);
    }


}
