/*
 * Shows saved drafts in a vertical RecyclerView and handles opening, renaming, deleting and
 * long-press export for each one. DraftPresenter loads the list and calls back into showDrafts,
 * while the adapter listener turns taps into dialogs and popups. TestAbConfigRouter's home-page
 * flag picks one of two paths for each action. With the flag on, the fragment acts itself through
 * VideoEditorNavigator and EngineState and hides itself. With it off, it hands the action to
 * DraftCallback and DraftEventListener. needClose links opening a draft to hiding the fragment at
 * its next pause.
 */
package com.dordeno.vivacut.editor.draft;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.rx.ViewClickHelper;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapter;
import com.dordeno.vivacut.editor.draft.adapter.DraftAdapterListener;
import com.dordeno.vivacut.editor.draft.adapter.DraftItemDecoration;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.editor.widget.DraftRenamePopup;
import com.dordeno.vivacut.router.ads.AdConstants;
import com.dordeno.vivacut.router.app.HomePageStats;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import org.greenrobot.eventbus.EventBus;

import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DraftFragment extends Fragment implements DraftListView {
    private View mView;
    private RecyclerView mRecyclerView;
    private LinearLayout emptyLayout;
    private DraftAdapter draftAdapter;
    private View grayView;
    private DraftEventListener listener;
    private DraftCallback callback;
    /**
     * Created on the first long press and tied to this fragment's lifecycle.
     */
    private ErrorProjectManager errorProjectManager;
    private DraftPresenter presenter;
    /**
     * Set when a draft is opened in the editor. onPause then hides the fragment, and
     * onHiddenChanged clears the flag.
     */
    private boolean needClose = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept and returned again when the view is recreated, which is why
        // initView guards the item decoration.
        if (mView == null) {
            mView = inflater.inflate(R.layout.editor_studio_view_layout, container, false);
        }
        return mView;
    }

    public void setListener(DraftEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A new presenter, and with it a new scan receiver, is made each time the view is created;
        // onDestroyView disposes it.
        presenter = new DraftPresenter(this);
        initView();
        presenter.loadDrafts(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.dispose();
        }
    }

    public void setCallback(DraftCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onPause() {
        super.onPause();
        // After a draft has been opened, the fragment fades out at the next pause, so it is
        // already hidden when the user returns.
        if (getFragmentManager() != null && needClose) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_alpha_long_enter, R.anim.anim_alpha_long_exit)
                    .hide(DraftFragment.this).commit();
        }
    }

    private void initView() {
        // Without an activity nothing is bound and the adapter stays null, and showDrafts checks
        // for that null.
        if (getActivity() == null) {
            return;
        }

        ImageView ivBack = mView.findViewById(R.id.iv_back);
        emptyLayout = mView.findViewById(R.id.draft_empty_layout);

        mRecyclerView = mView.findViewById(R.id.draft_recycler);
        grayView = mView.findViewById(R.id.draft_gray_view);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(mLayoutManager);
        // Because mView may be reused, the decoration is added only when none exists, which avoids
        // a second copy.
        if (mRecyclerView.getItemDecorationCount() == 0) {
            mRecyclerView.addItemDecoration(new DraftItemDecoration(getActivity()));
        }

        draftAdapter = new DraftAdapter(getActivity());
        mRecyclerView.setAdapter(draftAdapter);
        draftAdapter.setActionListener(new DraftAdapterListener() {
            @Override
            public void onHeaderClick() {
                if (callback != null) {
                    View targetView = null;
                    // findViewByPosition returns null when position 0 is not laid out, so the
                    // callback may receive null.
                    if (mRecyclerView.getLayoutManager() != null) {
                        targetView = mRecyclerView.getLayoutManager().findViewByPosition(0);
                    }
                    callback.onTopItemReady(targetView);
                }
            }

            @Override
            public void onDeleteClick(DraftModel model, int position) {
                showDeleteDialog(model, position);
            }

            @Override
            public void onItemClick(DraftModel model) {
                if (model == null) {
                    return;
                }
                // With the home-page flag on, the fragment opens the editor itself. Otherwise it
                // closes first and lets the host open the path.
                if (TestAbConfigRouter.isHomePageEnabled()) {
                    openDraftProject(model.strPrjURL);
                } else {
                    notifyListenerDismiss();
                    if (callback != null) {
                        callback.openProject(model.strPrjURL);
                    }
                }
            }

            @Override
            public void onRenameClick(ImageView ivMore, DraftModel model, int position) {
                showItemPopup(ivMore, model, position);
            }

            @Override
            public void onItemLongClick(DraftModel model) {
                // A long press exports the project through ErrorProjectManager instead of opening
                // it.
                if (model != null) {
                    showErrorProject(model.strPrjURL);
                }
            }
        });

        // The back button closes the list the same way notifyListenerDismiss does, then posts an
        // AdConstants event on the default EventBus.
        ViewClickHelper.bindClick(view -> {
            notifyListenerDismiss();
            EventBus.getDefault().post(new AdConstants());
        }, ivBack);
    }

    /**
     * A non-empty path opens the editor and sets needClose, so onPause hides the fragment. A null
     * or empty path, which notifyListenerDismiss passes, hides the fragment at once with a
     * slide-up animation.
     */
    private void openDraftProject(String path) {
        if (getFragmentManager() == null || getActivity() == null) {
            return;
        }
        if (!TextUtils.isEmpty(path)) {
            needClose = true;
            // The host intent's "intent_key_todo_event" extra is passed on as the origin. It is an
            // empty string when there is no intent, and null when the extra is missing.
            String from = getActivity() != null && getActivity().getIntent() != null ?
                    getActivity().getIntent().getStringExtra("intent_key_todo_event") : "";
            if (getActivity() != null) {
                VideoEditorNavigator.openVideoEditorWithUrl(getActivity(), from, path);
            }
        } else if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction()
                    .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                    .hide(DraftFragment.this).commitAllowingStateLoss();
        }
    }

    private void showErrorProject(String projectPath) {
        if (getActivity() == null) {
            return;
        }
        // The manager is created and added as a lifecycle observer only once, so later long
        // presses reuse it.
        if (errorProjectManager == null) {
            errorProjectManager = new ErrorProjectManager();
            getLifecycle().addObserver(errorProjectManager);
        }
        DialogUtils.showLoading(getActivity());
        errorProjectManager.exportProject(getActivity(), true, projectPath);
    }

    private void showItemPopup(ImageView view, DraftModel item, int position) {
        if (getActivity() == null) {
            return;
        }
        // The popup opens below its anchor when hasRoomBelow holds; otherwise it is raised above
        // the anchor.
        boolean hasRoomBelow = hasRoomBelow(position);
        // These dp offsets apply only when the popup has no content view to measure.
        int offsetX = -DimenUtils.dpToPx(112);
        int offsetY = hasRoomBelow ? 0 : -DimenUtils.dpToPx(72);
        DraftRenamePopup menuPopup = new DraftRenamePopup(getActivity());
        if (menuPopup.getContentView() != null) {
            // measure(0, 0) passes UNSPECIFIED in both axes, which gives the content its natural
            // size. Example: a width of 150 px at density 3 gives offsetX = 60 - 150 = -90, so
            // with START gravity the popup's right edge sits 20 dp right of the anchor's left
            // edge. With no room below, offsetY is minus twice the popup's height.
            menuPopup.getContentView().measure(0, 0);
            offsetX = (int) DimenUtils.dpToPxFloat(20) - menuPopup.getContentView().getMeasuredWidth();
            offsetY = hasRoomBelow ? 0 : -menuPopup.getContentView().getMeasuredHeight() * 2;
        }
        menuPopup.showAsDropDown(view, offsetX, offsetY, Gravity.START);
        // grayView dims the list while the popup is open, and the dismiss listener hides it again.
        grayView.setVisibility(View.VISIBLE);
        menuPopup.setOnDismissListener(() -> hideGrayView());
        // The rename choice goes through postShowRenameDialog rather than opening the dialog
        // directly.
        menuPopup.setClickListener(() -> postShowRenameDialog(item, position));
    }

    void hideGrayView() {
        grayView.setVisibility(View.GONE);
    }

    void postShowRenameDialog(DraftModel item, int position) {
        // The dialog opens 50 ms later through grayView's message queue, not inside the popup's
        // click callback.
        grayView.postDelayed(() -> onRenameAction(item, position), 50);
    }

    void onRenameAction(DraftModel item, int position) {
        showRenameDialog(item, position);
        grayView.setVisibility(View.GONE);
    }

    private void showRenameDialog(DraftModel item, int position) {
        if (getActivity() == null) {
            return;
        }
        // With autoDismiss(false), neither button closes the dialog by itself, so
        // onRenameConfirmed and dismissDialog each call dismiss.
        MaterialDialog.Builder customBuilder = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.editor_draft_rename_dialog_item, false)
                .positiveColor(getResources().getColor(R.color.main_color))
                .negativeColor(getResources().getColor(R.color.color_212121))
                .positiveText(R.string.app_commom_msg_ok)
                .negativeText(R.string.common_msg_cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onRenameConfirmed(item, position, dialog, which))
                .onNegative(DraftFragment::dismissDialog);

        MaterialDialog dialog = customBuilder.build();
        View customView = dialog.getCustomView();
        if (customView != null) {
            // Focusing is posted so it runs after dialog.show() below has attached the custom
            // view.
            customView.post(() -> focusRenameInput(customView));
        }
        dialog.show();
    }

    /**
     * Reads the typed name. An empty field leaves the draft unchanged but still closes the dialog
     * and hides the keyboard. Only an empty string is skipped, so a name made of spaces is passed
     * on as it is.
     */
    void onRenameConfirmed(DraftModel item, int position, MaterialDialog dialog, DialogAction dialogAction) {
        View mView = dialog.getCustomView();
        if (mView != null) {
            EditText editText = mView.findViewById(R.id.et_draft_rename);
            String name = editText.getText().toString();
            if (!TextUtils.isEmpty(name)) {
                renameDraft(name, item.strPrjURL, position);
            }
            editText.clearFocus();
            KeyboardUtils.hideSoftInput(getActivity());
        }
        dialog.dismiss();
    }

    /**
     * Handler for the negative button; it is needed because autoDismiss is off.
     */
    static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    static void focusRenameInput(View mView) {
        EditText editText = mView.findViewById(R.id.et_draft_rename);
        editText.setFocusable(true);
        editText.requestFocus();
        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * The adapter changes only after a reported success. Example: with the flag off and no
     * callback, result stays false and the list keeps the old name.
     */
    private void renameDraft(String name, String path, int position) {
        boolean result = false;
        if (TestAbConfigRouter.isHomePageEnabled()) {
            result = renameProjectData(path, name);
        } else if (callback != null) {
            result = callback.renameProject(path, name);
        }
        if (result) {
            draftAdapter.renameItem(position, name);
        }
    }

    private boolean renameProjectData(String projectPath, String name) {
        // Returns false when EngineState has no project for the path. Otherwise it sets the title
        // on the returned object and saves it through updateProject.
        DataItemProject dataItemProject = EngineState.getInstance().getProjectByUrl(projectPath);
        if (dataItemProject == null) {
            return false;
        }
        dataItemProject.strPrjTitle = name;
        EngineState.getInstance().updateProject(dataItemProject);
        return true;
    }

    private void showDeleteDialog(DraftModel item, int position) {
        // A null item shows no dialog, so onDeleteConfirmed can read item.strPrjURL without
        // checking for null.
        if (getActivity() == null || item == null) {
            return;
        }
        MaterialDialog.Builder customBuilder = new MaterialDialog.Builder(getActivity())
                .content(R.string.ve_draft_delete_dialog_title)
                .titleColor(getResources().getColor(R.color.color_333333))
                .positiveColor(getResources().getColor(R.color.main_color))
                .negativeColor(getResources().getColor(R.color.color_212121))
                .positiveText(R.string.app_commom_msg_ok)
                .negativeText(R.string.common_msg_cancel)
                .autoDismiss(false)
                .onPositive((dialog, which) -> onDeleteConfirmed(item, position, dialog, which))
                .onNegative(DraftFragment::dismissDialogOnCancel);

        MaterialDialog dialog = customBuilder.build();
        dialog.show();
    }

    /**
     * The dialog is dismissed first because autoDismiss is off. The row is then removed from the
     * adapter whichever branch runs and whatever the deletion's outcome, and the empty layout
     * appears once the last draft is gone.
     */
    void onDeleteConfirmed(DraftModel item, int position, MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
        if (TestAbConfigRouter.isHomePageEnabled()) {
            // With the flag on, a "more_draft" delete stat is reported and the deletion goes
            // through onMoreDraftAction.
            HomePageStats.reportDraftDeleteConfirm("more_draft");
            onMoreDraftAction(item.strPrjURL);
        } else if (callback != null) {
            callback.deleteProject(item.strPrjURL);
        }
        if (draftAdapter != null) {
            draftAdapter.removeItem(item, position);
            if (draftAdapter.getData().isEmpty()) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Handler for the delete dialog's negative button.
     */
    static void dismissDialogOnCancel(MaterialDialog dialog, DialogAction dialogAction) {
        dialog.dismiss();
    }

    private void onMoreDraftAction(String path) {
        if (getActivity() == null) {
            return;
        }
        // Deletion runs on the RxJava io scheduler. DraftStub is posted right after scheduling, so
        // its subscribers may receive it before the project is gone.
        Schedulers.io().scheduleDirect(() -> deleteProjectData(path));
        EventBus.getDefault().post(new DraftStub());
    }

    void deleteProjectData(String path) {
        // Deletes the project at path through EngineState.
        EngineState.getInstance().deleteProject(getActivity(), path, 1, true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // presenter stays null until onViewCreated, so hiding or showing before then is ignored.
        if (null == presenter) {
            return;
        }
        // Every hide or show clears needClose, so a later onPause does not hide the fragment
        // again.
        needClose = false;
        if (hidden) {
            // Hiding cancels pending loads, unregisters the scan receiver and empties the list.
            // Showing again reloads with the short delay.
            presenter.dispose();
            if (draftAdapter != null) {
                draftAdapter.setData(null);
                draftAdapter.notifyDataSetChanged();
            }
        } else {
            presenter.loadDrafts(false);
        }
    }

    @Override
    public void showDrafts(List<DraftModel> entityList) {
        // Results that arrive before initView has run, or after the fragment is detached, are
        // dropped.
        if (mRecyclerView == null || draftAdapter == null || getContext() == null) {
            return;
        }
        // The presenter's onError also sends null, so a failed load ends on the empty layout.
        if (entityList == null || entityList.isEmpty()) {
            draftAdapter.setData(null);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        if (emptyLayout.getVisibility() == View.VISIBLE) {
            emptyLayout.setVisibility(View.GONE);
        }
        // The fall-down animation is set on every non-empty load and started by
        // scheduleLayoutAnimation, so each refresh replays it.
        LayoutAnimationController layoutAnimationController = AnimationUtils.loadLayoutAnimation(getContext(), R.anim.layout_animation_fall_down);
        mRecyclerView.setLayoutAnimation(layoutAnimationController);
        draftAdapter.setData(entityList);
        draftAdapter.notifyDataSetChanged();
        mRecyclerView.scheduleLayoutAnimation();
    }

    /**
     * With the home-page flag on, this fragment hides itself through openDraftProject(null);
     * otherwise the listener, if set, is told to dismiss.
     */
    void notifyListenerDismiss() {
        if (TestAbConfigRouter.isHomePageEnabled()) {
            openDraftProject(null);
        } else if (listener != null) {
            listener.onDismiss();
        }
    }

    /**
     * Rows 0 and 1 always open downward. For other rows there is room only when at least two more
     * rows below the index are fully visible. Example: index 5 needs a last completely visible
     * position of 7 or more, so 6 gives false. Layout managers that are not linear also give
     * false.
     */
    private boolean hasRoomBelow(int index) {
        if (mRecyclerView == null || index < 2) {
            return true;
        }
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            int lastItem = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
            return lastItem >= index + 2;
        }
        return false;
    }
}
