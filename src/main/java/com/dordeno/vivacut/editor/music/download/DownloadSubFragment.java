/*
 * Shows the downloaded tracks of one music type as draggable rows and lets the picker's delete
 * button check and remove them. init reads the type, initView loads the rows from the music DB
 * once and wires dragging, and the mode event switches selection on or off or deletes the checked
 * rows from both the DB and the list. The fragment joins the event bus in onCreate, so a mode
 * event can arrive before initView has built the adapter.
 */
package com.dordeno.vivacut.editor.music.download;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.platform.template.api.model.TemplateAudioCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.music.MusicSubBaseFragment;
import com.dordeno.vivacut.editor.music.db.MusicDatabase2;
import com.dordeno.vivacut.editor.music.db.dao.TemplateAudioDao;
import com.dordeno.vivacut.editor.music.db.model.DBTemplateAudioInfo;
import com.dordeno.vivacut.editor.music.helper.MusicUtils;
import com.dordeno.vivacut.editor.music.item.MusicItemAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;

import com.dordeno.vivacut.editor.music.model.ModeValue;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The music downloaded from the online tab (kept in the music DB), which can be reordered by
 * dragging. mode 1 is the selection mode in which rows are checked for deletion.
 */
public class DownloadSubFragment extends MusicSubBaseFragment {
    /**
     * 1 while rows are in select mode, 0 otherwise; the value 2 is never kept.
     */
    public int mode;
    private int musicType;
    private final List<RecyclerItem> musicList = new ArrayList<>();
    private TemplateAudioCategory templateCategory;
    private DraggableMusicAdapter adapter;

    public static DownloadSubFragment newInstance(int musicType) {
        DownloadSubFragment fragment = new DownloadSubFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_music_type", musicType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.xiaoying_music_local_list_fragment;
    }

    @Override
    protected void init() {
        // With no arguments, or no value under the key, the type is 1.
        musicType = getArguments() == null ? 1 : getArguments().getInt("extra_music_type", 1);
        templateCategory = new TemplateAudioCategory();
        // The category carries only this list's fixed id.
        templateCategory.index = getCategoryId();
    }

    @Override
    protected void initView() {
        RecyclerView recyclerView = rootView.findViewById(R.id.xiaoying_music_local_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Music type 2 (sound effects) is kept as type 1, every other type as 0.
        TemplateAudioDao dao = MusicDatabase2.getInstance().getTemplateAudioDao();
        // With no DB yet, because init has not run, the list stays empty and the empty view is
        // shown.
        List<DBTemplateAudioInfo> rows = dao == null ? null : dao.queryAudioInfosByStatus(musicType == 2 ? 1 : 0);
        if (rows != null) {
            for (DBTemplateAudioInfo info : rows) {
                // The duration is divided by 1000 first, so 65000 is formatted as 65 seconds.
                info.timeStr = MusicUtils.formatDuration(info.duration / 1000);
                musicList.add(new MusicItemAdapter(this, info));
            }
        }
        rootView.findViewById(R.id.music_empty_view).setVisibility(musicList.isEmpty() ? View.VISIBLE : View.GONE);
        adapter = new DraggableMusicAdapter(musicList);
        // One helper both attaches to the list and starts a drag when a row's handle is touched.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new DragItemTouchCallback(adapter));
        touchHelper.attachToRecyclerView(recyclerView);
        adapter.setOnHolderTouchListener(touchHelper::startDrag);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The picker's delete button: 1 starts selecting, 2 deletes the checked rows, 0 (back or page
     * change) stops selecting.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModeValue value) {
        if (value.getMode() == 2) {
            TemplateAudioDao dao = MusicDatabase2.getInstance().getTemplateAudioDao();
            // Going through the iterator lets rows be removed while the list is walked. Each
            // checked row is deleted from the DB by its index before it leaves the list.
            for (Iterator<RecyclerItem> it = musicList.iterator(); it.hasNext(); ) {
                MusicItemAdapter item = (MusicItemAdapter) it.next();
                if (item.isSelected()) {
                    dao.deleteByKey(item.getData().index);
                    it.remove();
                }
            }
        }
        // Any mode other than 1 ends selection, so after a delete (mode 2) the rows leave select
        // mode.
        mode = value.getMode() == 1 ? 1 : 0;
        for (RecyclerItem item : musicList) {
            ((MusicItemAdapter) item).setSelectMode(mode == 1);
        }
        // The adapter is still null when the event comes before initView.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected TemplateAudioCategory getTemplateCategory() {
        return templateCategory;
    }

    @Override
    protected String getCategoryId() {
        return "-2";
    }

    @Override
    protected List<RecyclerItem> getDataList() {
        return musicList;
    }

    @Override
    protected int getSourceType() {
        return 2;
    }
}
