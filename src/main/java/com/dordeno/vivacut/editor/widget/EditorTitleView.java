/*
 * Builds the editor title bar from one inflated layout and routes its buttons. Each clickable view
 * gets a small wrapper that calls a package-private handler here. The handler plays a click-scale
 * animation, then either calls the host's EditorTitleCallback or posts a TitleNextEvent or
 * TitleBackEvent on the default EventBus. While attached, the bar stays registered on EventBus so
 * that purchase results refresh the pro icon. refreshDraftState restyles the draft and export
 * buttons from the project list and can schedule a delayed pulse of the draft entry.
 * setExportEnabled and setMode then adjust the export, course, next and VIP views.
 */
package com.dordeno.vivacut.editor.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.mobile.component.utils.PathHelper;
import com.dordeno.mobile.component.utils.anim.AnimUtils;
import com.dordeno.mobile.component.utils.click.ClickUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.stage.mode.event.TitleBackEvent;
import com.dordeno.vivacut.editor.stage.mode.event.TitleNextEvent;
import com.dordeno.vivacut.editor.util.EditorPreferences;
import com.dordeno.vivacut.router.iap.IapNativeRouter;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.project.EngineLogger;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;

/**
 * 主页标题自定义view
 */
public class EditorTitleView extends RelativeLayout {
    ImageButton btnVip;
    TextView btnExport;
    View draftMask;
    View lessonMask;
    RelativeLayout draftLayout;
    TextView btnDraft;
    View helpView;
    ImageView draftIcon;
    TextView btnNext;
    ImageView backView;
    /**
     * True while refreshDraftState shows the new-user styling; during that time setExportEnabled
     * leaves the export text color to that styling.
     */
    private boolean draftCreating;
    /**
     * Holds the pending 400 ms pulse from refreshDraftState. It is disposed before a new one is
     * scheduled and when the styling switches back.
     */
    private io.reactivex.disposables.Disposable disposable;
    private EditorTitleCallback callback;
    private TextView courseText;
    private ImageButton closeButton;

    /**
     * The only public constructor. enabled is the export button's starting state and is handed to
     * setExportEnabled during init.
     */
    public EditorTitleView(Context context, boolean enabled) {
        this(context, null, enabled);
    }

    private EditorTitleView(Context context, AttributeSet attrs, boolean enabled) {
        this(context, attrs, 0, enabled);
    }

    private EditorTitleView(Context context, AttributeSet attrs, int defStyleAttr, boolean enabled) {
        super(context, attrs, defStyleAttr);
        init(enabled);
    }

    private void init(boolean enabled) {
        // Attaches the layout to this view, so the findViewById calls below find its children.
        LayoutInflater.from(getContext()).inflate(R.layout.editor_title_layout, this, true);
        btnVip = findViewById(R.id.btn_vip);
        btnExport = findViewById(R.id.btn_export);
        courseText = findViewById(R.id.editor_tv_course);
        closeButton = findViewById(R.id.btn_close);
        helpView = findViewById(R.id.tv_help);
        helpView.setVisibility(VISIBLE);
        backView = findViewById(R.id.iv_back);
        btnNext = findViewById(R.id.btn_next);
        draftMask = findViewById(R.id.draft_mask);
        draftLayout = findViewById(R.id.rl_draft_layout);
        draftLayout.setVisibility(TestAbConfigRouter.isCourseTitleEnabled() ? GONE : VISIBLE);
        btnDraft = findViewById(R.id.btn_draft);
        lessonMask = findViewById(R.id.lesson_mask);
        draftIcon = findViewById(R.id.iv_draft_enterance_icon);
        // Runs while draftCreating is still false, so the export text color is set here;
        // refreshDraftState may then override it.
        setExportEnabled(enabled);
        // The preference becomes true once hideDraftHint runs, and until then the default false
        // keeps the red-dot mask visible. The lesson tip below works the same way through
        // hideLessonHint.
        if (!EditorPreferences.getInstance().getBoolean("show_draft_enterance_red_oval", false)) {
            draftMask.setVisibility(VISIBLE);
        }
        if (!EditorPreferences.getInstance().getBoolean("show_edit_lesson_entrance_tip", false)) {
            lessonMask.setVisibility(VISIBLE);
        }
        // With the course title flag on, the course text and close button replace the help, lesson
        // hint and draft views, overriding the settings above.
        if (TestAbConfigRouter.isCourseTitleEnabled()){
            courseText.setVisibility(VISIBLE);
            closeButton.setVisibility(VISIBLE);
            helpView.setVisibility(GONE);
            lessonMask.setVisibility(GONE);
            draftLayout.setVisibility(GONE);
        }
        // Must follow the lookups, because these calls style and bind the views found above.
        refreshDraftState();
        refreshProIcon();
        bindClicks();
    }

    @Override
    protected void onAttachedToWindow() {
        // EventBus throws if the same subscriber registers twice, so registration is checked
        // first; onDetachedFromWindow mirrors this with unregister.
        if (!org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().register(this);
        }
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        if (org.greenrobot.eventbus.EventBus.getDefault().isRegistered(this)) {
            org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        }
        super.onDetachedFromWindow();
    }

    public void refreshDraftState() {
        // && binds before ||, so this returns when draftLayout is null, or when btnDraft is null
        // while the course title flag is on.
        if (draftLayout == null || btnDraft == null && TestAbConfigRouter.isCourseTitleEnabled()) {
            return;
        }
        boolean guestUser;
        List<ProjectItem> list = EngineLogger.getInstance().getProjectList();
        // The user counts as new when there are no projects, or exactly one project whose URL
        // starts with PathHelper's path for an empty name. Two projects, for example, never count.
        if (list == null || list.size() < 1) {
            guestUser = true;
        } else {
            guestUser = false;
        }
        if (!guestUser && list.size() == 1) {
            ProjectItem item = list.get(0);
            if (item != null && item.mProjectDataItem != null && item.mProjectDataItem.strPrjURL != null) {
                String folderPath = PathHelper.getInstance().getPath("");
                guestUser = item.mProjectDataItem.strPrjURL.startsWith(folderPath);
            }
        }
        if (guestUser) {
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            // Emits true after 400 ms and delivers it on the main thread, where TitleDraftConsumer
            // calls pulseDraftLayout. Disposing the old subscription first keeps at most one
            // pending.
            disposable = io.reactivex.Single.just(true).subscribeOn(io.reactivex.schedulers.Schedulers.io()).delay(400, TimeUnit.MILLISECONDS)
                    .observeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new TitleDraftConsumer(this));

            // The new-user styling swaps the backgrounds: the draft entry gets the export
            // background and the export button gets the draft one. The else branch restores both.
            draftCreating = true;
            draftLayout.setBackgroundResource(R.drawable.editor_shape_export_icon_bg_ripple);
            btnDraft.setText(R.string.ve_draft_create_movie);
            btnDraft.setTextColor(getResources().getColor(R.color.white));
            draftIcon.setImageResource(R.drawable.editor_draft_enterance_default_icon);
            btnExport.setBackgroundResource(R.drawable.editor_select_draft_icon_bg_ripple);
            btnExport.setTextColor(getResources().getColor(R.color.editor_draft_export_default_color));
        } else {
            draftCreating = false;
            if (disposable != null) {
                disposable.dispose();
                disposable = null;
            }
            draftLayout.clearAnimation();
            draftLayout.setBackgroundResource(R.drawable.editor_select_draft_icon_bg_ripple);
            btnDraft.setText(R.string.ve_user_draft_title);
            btnExport.setBackgroundResource(R.drawable.editor_shape_export_icon_bg_ripple);
            btnDraft.setTextColor(getResources().getColor(R.color.editor_draft_title_color));
            draftIcon.setImageResource(R.drawable.editor_draft_enterance_icon);
            btnExport.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * The emitted value is unused. Any current animation is cleared before the pulse starts.
     */
    final void pulseDraftLayout(Boolean v) throws Exception {
        if (draftLayout != null) {
            draftLayout.clearAnimation();
            AnimUtils.startPulse(draftLayout, 3, 400);
        }
    }

    private void refreshProIcon() {
        // Runs at init and on every PurchaseResult event, and picks the icon from
        // IapNativeRouter.isProUser() at that moment.
        if (IapNativeRouter.isProUser()) {
            btnVip.setBackgroundResource(R.drawable.editor_pro_icon);
        } else {
            btnVip.setBackgroundResource(R.drawable.editor_unpro_icon);
        }
    }

    /**
     * Each wrapper forwards its view's click, through ClickUtils, to the matching package-private
     * handler below.
     */
    private void bindClicks() {
        ClickUtils.setOnClickListener(new VipClickWrapper(this), btnVip);
        ClickUtils.setOnClickListener(new ExportClickWrapper(this), btnExport);
        ClickUtils.setOnClickListener(new DraftClickWrapper(this), draftLayout);
        ClickUtils.setOnClickListener(new HelpClickWrapper(this), helpView);
        ClickUtils.setOnClickListener(new CloseClickWrapper(this),closeButton);
        ClickUtils.setOnClickListener(new CourseClickWrapper(this),courseText);
        ClickUtils.setOnClickListener(new NextClickWrapper(this),btnNext);
        ClickUtils.setOnClickListener(new BackClickWrapper(this), backView);
    }

    /**
     * VIP按钮点击事件
     */
    final void onVipClick(View v) {
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onVip();
        }
    }

    /**
     * 导出按钮点击事件
     */
    final void onExportClick(View v) {
        // A disabled export button does nothing, with no animation and no callback. onExport
        // always receives false from here.
        if (!btnExport.isEnabled()) return;
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onExport(false);
        }
    }

    /**
     * 草稿按钮点击事件
     */
    final void onDraftClick(View v) {
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onDraft();
        }
        // Runs even when no callback is set, so the red dot is hidden and remembered either way.
        hideDraftHint();
    }

    /**
     * 帮助教程按钮点击事件
     */
    final void onHelpClick(View v) {
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onHelp();
        }
        hideLessonHint();
    }

    /**
     * 关闭按钮点击事件
     */
    final void onCloseClick(View v){
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onClose();
        }
    }

    /**
     * 课程按钮点击事件
     */
    final void onCourseClick(View v){
        // Calls onHelp just as the help view does, but does not hide the lesson hint.
        AnimUtils.clickScale(v);
        if (callback != null) {
            callback.onHelp();
        }
    }

    final void onNextClick(View v) {
        AnimUtils.clickScale(v);
        // Swaps the close button for the back button, and onBackClick swaps them back. Neither
        // handler calls the callback.
        closeButton.setVisibility(GONE);
        backView.setVisibility(VISIBLE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleNextEvent());
    }

    final void onBackClick(View v){
        AnimUtils.clickScale(v);
        backView.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        org.greenrobot.eventbus.EventBus.getDefault().post(new TitleBackEvent());
    }

    public void setCallback(EditorTitleCallback callback) {
        this.callback = callback;
    }

    public RelativeLayout getDraftLayout() {
        return draftLayout;
    }

    public void show(){
        setVisibility(VISIBLE);
        Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.anim_slide_in_from_top);
        startAnimation(anim);
    }

    private void hideDraftHint() {
        if (draftMask.getVisibility() == VISIBLE) {
            draftMask.setVisibility(GONE);
            // Saved only when the mask was visible, so later clicks write nothing.
            EditorPreferences.getInstance().setBoolean("show_draft_enterance_red_oval", true);
        }
    }

    private void hideLessonHint() {
        if (lessonMask.getVisibility() == VISIBLE) {
            lessonMask.setVisibility(GONE);
        }
        // Only an ImageView help view has its animation cleared, while the preference is written
        // on every call.
        if(helpView instanceof ImageView){
            helpView.clearAnimation();
        }
        EditorPreferences.getInstance().setBoolean("show_edit_lesson_entrance_tip", true);
    }

    /**
     * @param enabled 改变导出按钮状态
     */
    public void setExportEnabled(boolean enabled) {
        // Disabled means half transparent and not enabled, and onExportClick checks the enabled
        // state.
        btnExport.setAlpha(enabled ? 1f : 0.5f);
        btnExport.setEnabled(enabled);
        // While the new-user styling is shown, its export text color is kept.
        if (draftCreating) {
            return;
        }

        btnExport.setTextColor(getResources().getColor(enabled ? R.color.white : R.color.editor_draft_export_btn_enable_color));
    }

    public void setMode(int mode) {
        // Mode 2 shows Next instead of VIP, and every mode hides the back button and shows the
        // close button.
        btnNext.setVisibility(mode == 2 ? VISIBLE : GONE);
        btnVip.setVisibility(mode == 2 ? GONE : VISIBLE);
        backView.setVisibility(GONE);
        closeButton.setVisibility(VISIBLE);
        switch (mode) {
            case 0:
                btnExport.setVisibility(VISIBLE);
                btnExport.setClickable(true);
                courseText.setVisibility(VISIBLE);
                courseText.setClickable(true);
                break;
            case 1:
                // Mode 1 keeps export and course text laid out but invisible and unclickable. Mode
                // 2 removes them with GONE and leaves clickability unchanged. Any other value gets
                // only the resets above.
                btnExport.setVisibility(INVISIBLE);
                btnExport.setClickable(false);
                courseText.setVisibility(INVISIBLE);
                courseText.setClickable(false);
                break;
            case 2:
                btnExport.setVisibility(GONE);
                courseText.setVisibility(GONE);
            default:
        }
    }

    /**
     * MAIN thread mode delivers the purchase result on the main thread, where views may be
     * changed.
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveIapEvent(PurchaseResult iapEvent) {
        refreshProIcon();
    }

    /**
     * Implemented by the host; the help and course buttons both call onHelp.
     */
    public interface EditorTitleCallback {
        void onVip();

        void onDraft();

        void onHelp();

        void onExport(boolean delayExport);

        void onClose();
    }
}
