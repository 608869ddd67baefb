/*
 * Top-level tutorial screen: a vertical list of categories driven by the activity-scoped
 * TutorialViewModel. Once the view exists it wires the views, subscribes to the brand data and the
 * loading flag, then starts an asynchronous load. A tap on a category stores its index in the
 * shared model and adds MoreTutorialFragment over this one, and a long press launches a single
 * item directly. It also publishes this list's recycled view pool through the model.
 */
package com.ixnoria.cut.biz.tutorial.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.SizeUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.adapter.TutorialTypeAdapter;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialAnalytics;
import com.ixnoria.cut.biz.tutorial.launch.TutorialLauncher;
import com.ixnoria.cut.biz.tutorial.model.TutorialViewModel;

public class TutorialFragment extends Fragment {

    /**
     * Package-private; null until observeData assigns it, which is why observeData must run before
     * asyncLoad.
     */
    TutorialViewModel viewModel;

    private TutorialTypeAdapter typeAdapter;

    private RecyclerView recyclerView;
    private View emptyView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: bindViews sets recyclerView, which observeData reads for the shared pool,
        // and observeData assigns viewModel, which asyncLoad is called on.
        bindViews(view);
        observeData();
        viewModel.asyncLoad();
    }

    private void observeData() {
        if (viewModel == null) {
            viewModel = new ViewModelProvider(getActivity()).get(TutorialViewModel.class);
        }
        // Each AppBrand value replaces the adapter's categories; a recreated view gets the last
        // value at once and asyncLoad runs again.
        viewModel.getTutorial().observe(getViewLifecycleOwner(), new Observer<AppBrand>() {
            @Override
            public void onChanged(AppBrand appBrand) {
                handleBrand(appBrand);
            }

            void handleBrand(AppBrand appBrand) {
                showBrand(appBrand);
            }
        });

        // The loading flag drives a process-wide loading dialog rather than a view inside this
        // layout.
        viewModel.getLoadding().observe(getViewLifecycleOwner(), new Observer<Boolean>() {
            @Override
            public void onChanged(Boolean isLoading) {
                handleLoading(isLoading);
            }

            void handleLoading(Boolean isLoading) {
                showLoading(isLoading);
            }
        });
        // setValue needs the main thread, which holds in onViewCreated.
        viewModel.getSharedViewPool().setValue(recyclerView.getRecycledViewPool());
    }

    private void bindViews(View view) {
        ViewClickHelper.setOnClick(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void onClick(View v) {
                // Closing here finishes the whole activity, unlike MoreTutorialFragment, which
                // only pops itself.
                getActivity().finish();
            }
        }, new View[]{view.findViewById(R.id.close)});
        recyclerView = view.findViewById(R.id.content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // 13dp above and below each row, so two neighbouring rows sit 26dp apart and the
                // ends get 13dp.
                int space = SizeUtils.dpToPx(getContext(), 13);
                outRect.set(0, space, 0, space);
            }
        });
        // The type adapter receives its own new pool, separate from the list's pool published in
        // observeData.
        typeAdapter = new TutorialTypeAdapter(new RecyclerView.RecycledViewPool(), new OnItemClickListener<PrimaryCategory>() {
            @Override
            public void onItemClick(int position, PrimaryCategory primaryCategory, View view) {
                TutorialAnalytics.onMoreClick(primaryCategory.configTitle);
                // The index is set before the transaction, so the new fragment's observer finds it
                // on first delivery.
                viewModel.currentCategory.setValue(position);
                // add keeps this fragment underneath with its state, and the back-stack entry lets
                // close or back pop only the new one; allowing state loss lets the commit go
                // through after state is saved.
                getActivity().getSupportFragmentManager().beginTransaction()
                        .setCustomAnimations(R.anim.anim_page_enter_from_right, R.anim.anim_page_exit_from_right)
                        .addToBackStack(MoreTutorialFragment.class.getName())
                        .add(R.id.root, new MoreTutorialFragment())
                        .commitAllowingStateLoss();
            }

            @Override
            public void onItemLongClick(int position, PrimaryCategory primaryCategory, View view) {
                // The position is used as an index into this category's advertiseList, so the
                // adapter must report an item position within the category here.
                BrandItem brandItem = primaryCategory.advertiseList.get(position);
                TutorialLauncher.launch(brandItem, getActivity());
                TutorialAnalytics.onThumbnailClick(primaryCategory.configTitle, brandItem.name, "home");
            }
        });
        recyclerView.setAdapter(typeAdapter);
        emptyView = view.findViewById(R.id.empty);
    }

    private void showLoading(boolean isLoading) {
        if (isLoading) {
            // The isShowing checks keep a second dialog from stacking and avoid dismissing when
            // none is shown.
            if (!DialogUtils.isShowing()) {
                DialogUtils.showLoading(getContext());
            }
        } else if (DialogUtils.isShowing()) {
            DialogUtils.dismissLoading();
        }
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showBrand(AppBrand appBrand) {
        // Empty is shown for a null brand, a non-positive count or a null or empty data list; both
        // the count and the list have to agree.
        if (appBrand == null || appBrand.count <= 0 || appBrand.data == null || appBrand.data.size() <= 0) {
            showEmptyView();
            return;
        }
        typeAdapter.setCategories(appBrand.data);
    }

}
