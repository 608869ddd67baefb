/*
 * Shows the tutorial items of one category in a two-column grid, added on top of the category list
 * by TutorialFragment. It shares the activity-scoped TutorialViewModel with that screen: it
 * watches the selected category index and reads the already loaded brand data from the same model,
 * so the index has to be set and the data loaded for anything to appear. A valid index fills the
 * grid and the title, and a missing or out-of-range one shows the empty view. Tapping an item
 * launches it through TutorialLauncher and logs analytics, and the close button pops this
 * fragment's back-stack entry.
 */
package com.ixnoria.cut.biz.tutorial.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.SizeUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.mobile.platform.support.api.model.brand.AppBrand;
import com.dordeno.mobile.platform.support.api.model.brand.BrandItem;
import com.dordeno.mobile.platform.support.api.model.brand.PrimaryCategory;
import com.dordeno.vivacut.ui.rcvwraper.listener.OnItemClickListener;
import com.ixnoria.cut.biz.tutorial.R;
import com.ixnoria.cut.biz.tutorial.adapter.TutorialItemAdapter;
import com.ixnoria.cut.biz.tutorial.analytics.TutorialAnalytics;
import com.ixnoria.cut.biz.tutorial.launch.TutorialLauncher;
import com.ixnoria.cut.biz.tutorial.model.TutorialViewModel;

public class MoreTutorialFragment extends Fragment {

    /**
     * Package-private and null until observeCategory, which fills it from the activity scope
     * unless it was already set.
     */
    TutorialViewModel viewModel;

    private TutorialItemAdapter adapter;

    private View emptyView;
    private TextView titleText;
    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tutorial_list, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindViews(view);
        observeCategory();
    }

    private void observeCategory() {
        if (viewModel == null) {
            // Activity scope returns the same instance TutorialFragment wrote currentCategory to;
            // getActivity() is attached during onViewCreated, where this runs.
            viewModel = new ViewModelProvider(getActivity()).get(TutorialViewModel.class);
        }
        // Tied to the view lifecycle, so LiveData delivers the index that was set before the
        // transaction as soon as the view starts, and the observer goes away with the view.
        viewModel.currentCategory.observe(getViewLifecycleOwner(), new Observer<Integer>() {
            @Override
            public void onChanged(Integer categoryIndex) {
                handleCategory(categoryIndex);
            }

            void handleCategory(Integer categoryIndex) {
                // The brand data is read only when the index changes; this screen does not observe
                // the data itself, so a later data update alone does not refresh it.
                AppBrand appBrand = viewModel.getTutorial().getValue();
                // Bounds guard: with 3 categories, index 3 fails the size check and -1 fails the
                // negative check, and both show the empty view instead of throwing from get.
                if (appBrand == null || appBrand.data == null || appBrand.data.size() <= categoryIndex || categoryIndex < 0) {
                    showEmptyView();
                    return;
                }
                showCategory(appBrand.data.get(categoryIndex));
            }
        });
    }

    private void bindViews(View view) {
        ViewClickHelper.setOnClick(new ViewClickHelper.ClickCallback<View>() {
            @Override
            public void onClick(View v) {
                // Pops the entry that added this fragment. TutorialFragment stays underneath.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        }, new View[]{view.findViewById(R.id.close)});

        titleText = view.findViewById(R.id.title);

        recyclerView = view.findViewById(R.id.content);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Two columns. Even positions (left column) get 16dp outside and 4dp inside; odd positions
        // the reverse. This gives 16dp at both screen edges, an 8dp gutter and 12dp above every
        // cell. An unbound view reports -1, and -1 % 2 is -1, so it takes the right-column spacing.
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Converted on every call, so the pixel sizes follow the display density, e.g.
                // 16dp is 32px at density 2.
                int edgePadding = SizeUtils.dpToPx(getContext(), 16);
                int topPadding = SizeUtils.dpToPx(getContext(), 12);
                int centerPadding = SizeUtils.dpToPx(getContext(), 4);
                int position = parent.getChildAdapterPosition(view);
                int leftSpace;
                int rightSpace;
                if (position % 2 == 0) {
                    leftSpace = edgePadding;
                    rightSpace = centerPadding;

                } else {
                    leftSpace = centerPadding;
                    rightSpace = edgePadding;
                }
                outRect.set(leftSpace, topPadding, rightSpace, 0);
            }
        });
        emptyView = view.findViewById(R.id.empty);
    }

    private void showEmptyView() {
        emptyView.setVisibility(View.VISIBLE);
    }

    private void showCategory(PrimaryCategory category) {

        // The adapter and its click listener are created on the first valid category, then reused,
        // and later calls only swap the items and title.
        if (adapter == null) {
            adapter = new TutorialItemAdapter(null, new OnItemClickListener<BrandItem>() {
                @Override
                public void onItemClick(int position, BrandItem data, View view) {
                    TutorialLauncher.launch(data, getActivity());
                    // "more" tags the tap as coming from this screen, while TutorialFragment sends
                    // "home" for its direct launches.
                    TutorialAnalytics.onThumbnailClick(category.configTitle, data.name, "more");
                }

                @Override
                public void onItemLongClick(int position, BrandItem data, View view) {
                }
            }, true);
            recyclerView.setAdapter(adapter);
        }
        adapter.setItems(category.advertiseList);
        titleText.setText(category.configTitle);


    }

    /**
     * The same pair of animations is used for every transition; transit and nextAnim are ignored,
     * and exiting uses the exit-to-right animation.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        if (enter) {
            return AnimationUtils.loadAnimation(getContext(), R.anim.anim_page_enter_from_right);
        } else {
            return AnimationUtils.loadAnimation(getContext(), R.anim.anim_page_exit_from_right);
        }
    }
}
