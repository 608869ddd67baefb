/*
 * Hosts the home draft list, made of a HomeDraftLayout, a HomeDraftPresenter that loads drafts,
 * and a delete-confirm dialog. The presenter is created in onViewCreated. It loads on start, when
 * the fragment is shown again and when a DraftStub event arrives, and it is disposed when the view
 * is destroyed or the fragment is hidden. Results come back through showDrafts, which toggles the
 * empty layout and broadcasts whether drafts exist. Deletes go through a MaterialDialog whose
 * buttons call onDeleteConfirmed and dismissDialog.
 */
package com.dordeno.vivacut.editor.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.draft.DraftStub;
import com.dordeno.vivacut.editor.draft.adapter.DraftModel;
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.HomePageStats;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeDraftFragment extends Fragment implements HomeDraftView {

    private RelativeLayout rootContainer;
    private LinearLayout emptyLayout;
    private HomeDraftLayout draftListView;

    private HomeDraftPresenter presenter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_page, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews(view);

        // Created after initViews so that draftListView exists before showDrafts can be called;
        // the presenter's constructor also registers the scan feedback receiver.
        presenter = new HomeDraftPresenter(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (presenter != null) {
            // isDelay false gives the presenter's short 10ms delay.
            presenter.loadDrafts(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only while resumed; onPause undoes it, so DraftStub events sent while
        // paused are not received.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // the pending draft load and the scan receiver end with the list they fill
        if (presenter != null) {
            presenter.dispose();
        }
    }

    private void initViews(View view) {
        rootContainer = view.findViewById(R.id.draft_container);
        emptyLayout = view.findViewById(R.id.home_draft_empty_layout);

        // Without an Activity the list view is never made; showDrafts then returns early and
        // nothing is shown.
        if (getActivity() == null) {
            return;
        }

        draftListView = new HomeDraftLayout(getActivity());
        draftListView.setCallBack(new HomeDraftLayout.DraftActionListener() {
            @Override
            public void onOpen(String prjUrl) {
                if (getActivity() == null) {
                    return;
                }

                // A project that needs an upgrade stops here when UpgradeChecker.checkUpgrade
                // returns true for this Activity.
                if (ClipUtils.needUpgrade(prjUrl) && UpgradeChecker.checkUpgrade(getActivity())) {
                    return;
                }

                // Stays empty only when there is no intent; getStringExtra gives null if the extra
                // is missing.
                String todoCode = "";
                if (getActivity() != null && getActivity().getIntent() != null) {
                    todoCode = getActivity().getIntent().getStringExtra("intent_key_todo_event");
                }

                if (getActivity() != null) {
                    VideoEditorNavigator.openVideoEditorWithUrl(getActivity(), todoCode, prjUrl);
                    AppRouter.setProjectType("My_draft");
                }
            }

            @Override
            public void onDelete(DraftModel draftModel) {
                showDeleteDialog(draftModel);
            }
        });
        rootContainer.addView(draftListView);
    }

    private void showDeleteDialog(DraftModel draftModel) {
        if (getActivity() != null && draftModel != null) {
            // autoDismiss(false) keeps the dialog open after a button press, so both callbacks
            // dismiss it themselves.
            new MaterialDialog.Builder(getActivity())
                    .title(R.string.ve_draft_delete_dialog_title)
                    .titleColor(getResources().getColor(R.color.color_333333))
                    .positiveColor(getResources().getColor(R.color.main_color))
                    .negativeColor(getResources().getColor(R.color.color_212121))
                    .positiveText(R.string.app_commom_msg_ok)
                    .negativeText(R.string.common_msg_cancel)
                    .autoDismiss(false)
                    .onPositive(new DeleteConfirmListener(this, draftModel))
                    .onNegative(DialogDismissListener.instance)
                    .build()
                    .show();
        }
    }

    /**
     * The steps run in this order: dismiss, delete the project in the background through
     * deleteProject, report, then update the list. The empty state and broadcast follow only once
     * the last draft is gone.
     */
    final void onDeleteConfirmed(DraftModel draftModel, MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
        // presenter is used without a null check; it is set in onViewCreated, before the list can
        // offer a delete.
        presenter.deleteProject(draftModel.strPrjURL);

        HomePageStats.reportDraftDeleteConfirm("home");

        if (draftListView != null) {
            // The row disappears at once while the file deletion is still running on the io
            // scheduler.
            draftListView.removeDraft(draftModel);
            if (draftListView.isEmpty()) {
                if (emptyLayout != null) {
                    emptyLayout.setVisibility(View.VISIBLE);
                }
                notifyDraftStateChanged(false);
            }
        }
    }

    /**
     * which is unused; the dialog is built with autoDismiss(false), so only this call closes it.
     */
    static void dismissDialog(MaterialDialog dialog, DialogAction which) {
        dialog.dismiss();
    }

    @Override
    public void showDrafts(List<DraftModel> drafts) {
        if (draftListView == null) {
            return;
        }
        // The presenter passes null after a failed load, and null is treated like an empty list.
        if (drafts == null || drafts.isEmpty()) {
            draftListView.setDraftData(null);
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.VISIBLE);
            }
            notifyDraftStateChanged(false);
        } else {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
            // The broadcast goes out before the list is filled.
            notifyDraftStateChanged(true);
            draftListView.setDraftData(drafts);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (presenter == null) {
            return;
        }
        // Hiding cancels pending loads and unregisters the scan receiver; showing the fragment
        // loads again with the short delay.
        if (hidden) {
            presenter.dispose();
        } else {
            presenter.loadDrafts(false);
        }
    }

    public void notifyDraftStateChanged(boolean needShow) {
        if (getActivity() == null) {
            return;
        }
        // Any failure to send the local broadcast is ignored.
        try {
            Intent intent = new Intent("intent_key_refresh_draft");
            intent.putExtra("intent_key_need_show", needShow);
            LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        } catch (Exception e) {
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshDraft(DraftStub draftStubEvent) {
        if (presenter != null) {
            presenter.dispose();
            presenter.loadDrafts(false);
        }
    }
}
