/*
 * Binds one list row using the loading layout, optionally showing a text carried as its data. Both
 * constructors take the given fragment's activity as the context.
 */
package com.dordeno.vivacut.editor.music.item;

import android.text.TextUtils;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.recyclerviewutil.BaseHolder;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;

import java.util.List;

public class LoadMoreItemAdapter extends RecyclerItem<String> {

    public LoadMoreItemAdapter(Fragment fragment) {
        super(fragment.getActivity());
    }

    public LoadMoreItemAdapter(Fragment fragment, String data) {
        super(fragment.getActivity(), data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.list_item_loading;
    }

    @Override
    protected void onBind(BaseHolder holder, int position) {
        String moreData = getData();
        // With null or empty data the text is left untouched, so a reused holder keeps whatever
        // the layout or an earlier bind set.
        if(TextUtils.isEmpty(moreData)){
            return;
        }
        TextView loadTip = (TextView) holder.findViewById(R.id.list_item_music_load_more);
        loadTip.setText(moreData);
    }

    /**
     * Payload updates change nothing in this row.
     */
    @Override
    protected void onBindPayloads(BaseHolder holder, int position, List<Object> payloads) {

    }
}
