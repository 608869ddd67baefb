/*
 * Binds a single list row offering a local-music scan entry and, in compact mode, a search entry.
 * Every bind sets click listeners that first check the activity is still there, then tell the
 * optional ScanListener. The scan click also opens the local scan screen through MusicLauncher.
 * The compact flag, fixed at construction, picks which of the two scan layouts shows and whether
 * the search entry is visible.
 */
package com.dordeno.vivacut.editor.music.item;

import android.app.Activity;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.launcher.MusicLauncher;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.List;

public class LocalScanAdapter extends RecyclerItem<Void> {
    /**
     * Read at click time rather than bind time, so a listener set after binding still receives
     * clicks.
     */
    private ScanListener listener;
    private boolean compact = false;

    public LocalScanAdapter(Fragment fragment, boolean compact) {
        super(fragment.getActivity());
        this.compact = compact;
    }
    @Override
    protected int getLayoutId() {
        return R.layout.list_item_music_local_scan;
    }
    @Override
    protected void onBind(BaseHolder holder, int position) {
        holder.findViewById(R.id.scan_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if(activity == null){
                    return;
                }
                if(listener != null){
                    listener.onScanClick();

                }
                // Runs after the listener call, so the scan screen opens even when no listener is
                // set.
                MusicLauncher.launchLocalScan(getActivity());
            }
        });
        View searchEntry = holder.findViewById(R.id.music_search_entry_container);
        searchEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = getActivity();
                if(activity == null){
                    return;
                }
                if(listener != null){
                    listener.onSearchClick();
                }
            }
        });
        View layoutTypeA = holder.findViewById(R.id.scan_layout_type_a);
        View layoutTypeB = holder.findViewById(R.id.scan_layout_type_b);
        // Compact shows the search entry plus layout B, otherwise only layout A. Both branches set
        // all three views because holders are reused between binds.
        if(compact){
            searchEntry.setVisibility(View.VISIBLE);
            layoutTypeA.setVisibility(View.GONE);
            layoutTypeB.setVisibility(View.VISIBLE);
        }else{
            searchEntry.setVisibility(View.GONE);
            layoutTypeA.setVisibility(View.VISIBLE);
            layoutTypeB.setVisibility(View.GONE);
        }
    }

    public void setListener(ScanListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }

    public interface ScanListener{
        void onScanClick();
        void onSearchClick();
    }
}
