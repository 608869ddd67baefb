/*
 * Shows a list of media folders over the gallery and reports the user's choice. initView builds
 * the list and its adapter, creates a BrowsePresenter, reads the source type from the arguments
 * and calls reloadData. The presenter answers through onDataLoaded, which copies its group items
 * into the adapter's list. Taps on a folder, taps on the backdrop and changes in visibility go to
 * the FolderCallback the host sets. The presenter is detached in onDestroyView.
 */
package com.dordeno.vivacut.gallery.folder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.browse.BrowsePresenter;
import com.dordeno.vivacut.gallery.browse.BrowseView;
import com.dordeno.vivacut.gallery.inter.AbstractGalleryFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list the gallery's title opens: the device's media folders of the shown source type.
 * Picking one tells the callback, which reloads the media pages with it.
 */
public class FolderFragment extends AbstractGalleryFragment implements BrowseView {

    /**
     * The host implements this. Each call is skipped while no callback is set.
     */
    public interface FolderCallback {
        void onFolderSelected(MediaGroupItem group);

        void onFolderDismiss();

        void onHiddenChanged(boolean hidden);
    }

    private FolderCallback callback;

    private BrowsePresenter presenter;

    /**
     * The adapter reads this list. Each load refills it in place, so the adapter always holds the
     * same reference.
     */
    private final List<MediaGroupItem> groups = new ArrayList<>();

    private RecyclerView.Adapter<RecyclerView.ViewHolder> adapter;

    /**
     * The source type goes into the arguments so it survives the fragment being recreated;
     * initView reads it back.
     */
    public static FolderFragment newInstance(int sourceType) {
        FolderFragment fragment = new FolderFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bundle_key_source_type", sourceType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setCallback(FolderCallback callback) {
        this.callback = callback;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.gallery_folder_fragment_layout;
    }

    @Override
    protected void initView() {
        // A tap on the backdrop that no child handles asks the host to close the folder panel.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onFolderDismiss();
                }
            }
        });
        RecyclerView recyclerView = rootView.findViewById(R.id.folder_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.gallery_folder_item_layout, parent, false);
                // An empty holder subclass is enough, because each bind looks up the name view
                // again.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // final so the click listener below can capture this folder. The listener is
                // replaced on every bind, so a recycled row always reports the folder it currently
                // shows.
                final MediaGroupItem group = groups.get(position);
                ((TextView) holder.itemView.findViewById(R.id.folder_name)).setText(group.strGroupDisplayName);
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (callback != null) {
                            callback.onFolderSelected(group);
                        }
                    }
                });
            }

            @Override
            public int getItemCount() {
                return groups.size();
            }
        };
        recyclerView.setAdapter(adapter);
        presenter = new BrowsePresenter(this);
        presenter.init(getContext());
        if (getArguments() != null) {
            // This must be set before reloadData below, which passes mSourceType to the presenter.
            mSourceType = getArguments().getInt("bundle_key_source_type", 4);
        }
        // The presenter exists at this point, so this call reaches it.
        reloadData();
    }

    /**
     * Does nothing before the view has created the presenter; initView loads then.
     */
    @Override
    public void reloadData() {
        if (presenter != null) {
            // This is the only request the fragment makes of the presenter; the answer arrives as
            // onDataLoaded.
            presenter.setSourceType(mSourceType);
        }
    }

    @Override
    public void onDataLoaded() {
        // Clearing first makes a reload replace the list instead of appending to it. A null result
        // leaves the list empty.
        groups.clear();
        List<MediaGroupItem> items = presenter.getGroupItems();
        if (items != null) {
            groups.addAll(items);
        }
        // The whole list is redrawn because the old and new lists are not compared.
        adapter.notifyDataSetChanged();
    }

    /**
     * The folder list has no empty state, so this call does nothing.
     */
    @Override
    public void showEmpty(boolean show) {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Lets the host react when the fragment is shown or hidden.
        if (callback != null) {
            callback.onHiddenChanged(hidden);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends the presenter link made in initView; a recreated view makes a new one.
        presenter.detachView();
    }
}
