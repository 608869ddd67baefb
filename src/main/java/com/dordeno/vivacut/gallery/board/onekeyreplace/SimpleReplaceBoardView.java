package com.dordeno.vivacut.gallery.board.onekeyreplace;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.stats.GalleryStats;
import com.dordeno.vivacut.gallery.todo.GalleryTodoHelper;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.todocode.TodoCodeUtils;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class SimpleReplaceBoardView extends RelativeLayout {
    private SimpleReplaceBoardAdapter adapter;
    private SimpleReplaceCallBack callback;
    private int limitCount;
    /**
     * True only when setVideoSpecs ran in replace mode with a positive minimum; while true,
     * reaching limitCount enables the next button even with empty slots left.
     */
    private boolean limitEnabled;
    /**
     * Its selected state serves as the enabled flag: the click handler treats an unselected button
     * as disabled, and white versus dimmed text mirrors it.
     */
    private TextView nextButton;
    private RecyclerView recyclerView;
    private TextView titleDes;

    public SimpleReplaceBoardView(Context context) {
        // Mask 6 sets bits 2 and 4, so the bridge passes a null attribute set and style 0.
        this(context, null, 0, 6, null);
    }

    public SimpleReplaceBoardView(Context context, AttributeSet attributeSet) {
        // Mask 4 keeps the attribute set and only defaults the style attribute to 0.
        this(context, attributeSet, 0, 4, null);
    }

    // Default-argument bridge: bit 2 of mask drops the attribute set, bit 4 the style attribute.
    public SimpleReplaceBoardView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public SimpleReplaceBoardView(final Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        // Inflating with attachToRoot true makes this view the parent, so the findViewById calls
        // below find the board's own children.
        LayoutInflater.from(context).inflate(R.layout.gallery_simple_replace_board_view_layout, this, true);
        View titleView = findViewById(R.id.title_des);
        Intrinsics.checkExpressionValueIsNotNull(titleView, "findViewById(R.id.title_des)");
        this.titleDes = (TextView) titleView;
        View nextView = findViewById(R.id.btn_next);
        Intrinsics.checkExpressionValueIsNotNull(nextView, "findViewById(R.id.btn_next)");
        this.nextButton = (TextView) nextView;
        View listView = findViewById(R.id.recycler_view);
        Intrinsics.checkExpressionValueIsNotNull(listView, "findViewById(R.id.recycler_view)");
        this.recyclerView = (RecyclerView) listView;
        // The adapter owns the slot list, the specs and the focus position; this view reads all
        // slot state through it.
        this.adapter = new SimpleReplaceBoardAdapter(context);
        this.adapter.setListener(new SimpleReplaceBoardAdapter.ReplaceBoardListener() {
            @Override
            public void onDeleteClick(int position) {
                // After a delete the button follows only the minimum count, so with no minimum in
                // force it turns dimmed.
                if (SimpleReplaceBoardView.this.isLimitReached()) {
                    SimpleReplaceBoardView.this.nextButton.setSelected(true);
                    SimpleReplaceBoardView.this.nextButton.setTextColor(ContextCompat.getColor(context, R.color.white));
                } else {
                    SimpleReplaceBoardView.this.nextButton.setSelected(false);
                    SimpleReplaceBoardView.this.nextButton.setTextColor(ContextCompat.getColor(context, R.color.opacity_3_white));
                }
                // Scrolls to the adapter's focus position, which the rest of the class treats as
                // the next empty slot.
                SimpleReplaceBoardView.this.recyclerView.scrollToPosition(SimpleReplaceBoardView.this.adapter.getFocusPosition());
                SimpleReplaceCallBack simpleReplaceCallBack = SimpleReplaceBoardView.this.callback;
                if (simpleReplaceCallBack != null) {
                    ArrayList<MediaMissionModel> dataList = SimpleReplaceBoardView.this.adapter.getDataList();
                    // Passes the model now held at the deleted position, or null when the adapter
                    // has no list yet.
                    simpleReplaceCallBack.onItemSelected(position, dataList == null ? null : dataList.get(position));
                }
            }

            @Override
            public void onCoverClick(int position) {
            }
        });
        this.recyclerView.setAdapter(this.adapter);
        // Slots lay out left to right in one row.
        this.recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
        this.recyclerView.addItemDecoration(new FirstItemDecoration());
        // Next-button clicks go through ViewClickHelper; onViewClicked forwards the clicked view
        // to onClick.
        ViewClickHelper.setClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void onViewClicked(Object obj) {
                onClick((View) obj);
            }

            public final void onClick(View view) {
                // Three cases: a dimmed button only reports a disabled tap; a reached minimum runs
                // autoFill before confirming; any other enabled state confirms at once.
                if (!SimpleReplaceBoardView.this.nextButton.isSelected()) {
                    String todoContent = GalleryTodoHelper.instance.getTodoModel().getTodoContent();
                    GalleryStats.reportTemplateGalleryNext(false, "disable", TodoCodeUtils.parser.getDownloadPopTypeName(todoContent), "", todoContent);
                } else if (SimpleReplaceBoardView.this.isLimitReached()) {
                    // Counted before autoFill so the report below can send how many slots it
                    // filled, e.g. 3 set before and 5 after reports "2".
                    int filledBefore = SimpleReplaceBoardView.this.adapter.getSettedCount();
                    String todoContent = GalleryTodoHelper.instance.getTodoModel().getTodoContent();
                    boolean filled = SimpleReplaceBoardView.this.autoFill();
                    if (filled) {
                        SimpleReplaceCallBack simpleReplaceCallBack = SimpleReplaceBoardView.this.callback;
                        if (simpleReplaceCallBack != null) {
                            simpleReplaceCallBack.onConfirm(SimpleReplaceBoardView.this.getDataList());
                        }
                    } else {
                        // autoFill left a slot empty, so the button is dimmed and a
                        // length-too-short toast follows 500 ms later, after any autofill tip
                        // autoFill already showed.
                        SimpleReplaceBoardView.this.nextButton.setSelected(false);
                        SimpleReplaceBoardView.this.nextButton.setTextColor(ContextCompat.getColor(context, R.color.opacity_3_white));
                        SimpleReplaceBoardView.this.postDelayed(new Runnable() {
                            @Override
                            public final void run() {
                                ToastUtils.showToast(AppContextHolder.getAppContext(), R.string.ve_editor_replace_autofilled_length_short, Toast.LENGTH_SHORT);
                            }
                        }, 500);
                    }
                    // The success flag mirrors autoFill's result; the count field is the change in
                    // set slots, which can be above zero even when filling failed.
                    GalleryStats.reportTemplateGalleryNext(filled, filled ? "enable" : "disable", TodoCodeUtils.parser.getDownloadPopTypeName(todoContent), String.valueOf(SimpleReplaceBoardView.this.adapter.getSettedCount() - filledBefore), todoContent);
                } else {
                    SimpleReplaceCallBack simpleReplaceCallBack = SimpleReplaceBoardView.this.callback;
                    if (simpleReplaceCallBack != null) {
                        simpleReplaceCallBack.onConfirm(SimpleReplaceBoardView.this.getDataList());
                    }
                    String todoContent = GalleryTodoHelper.instance.getTodoModel().getTodoContent();
                    GalleryStats.reportTemplateGalleryNext(true, "enable", TodoCodeUtils.parser.getDownloadPopTypeName(todoContent), "", todoContent);
                }
            }
        }, this.nextButton);
    }

    // Fills empty slots with already chosen media that fit each slot's spec; true when no slot stays empty.
    private final boolean autoFill() {
        Integer filledCount = null;
        // Nothing to do when the focus position is -1, which this class reads as no empty slot.
        if (getNextEmptyIndex() == -1) {
            return true;
        }
        ArrayList<MediaMissionModel> dataList = getDataList();
        // Works on a copy so replaceItemAt calls made inside the loop do not change the list this
        // loop walks.
        ArrayList<MediaMissionModel> items = dataList == null ? null : new ArrayList<>(dataList);
        ArrayList<VideoSpec> specList = this.adapter.getSpecList();
        int size = specList == null ? 0 : specList.size();
        List<MediaMissionModel> filledItems = null;
        // Only slots already set become candidates for filling the empty ones.
        if (items != null) {
            List<MediaMissionModel> source = items;
            Collection<MediaMissionModel> collected = new ArrayList<>();
            for (Object item : source) {
                MediaMissionModel mediaMissionModel = (MediaMissionModel) item;
                Intrinsics.checkExpressionValueIsNotNull(mediaMissionModel, "it");
                if (mediaMissionModel.isDataSetted()) {
                    collected.add(mediaMissionModel);
                }
            }
            filledItems = (List<MediaMissionModel>) collected;
        }
        if (filledItems != null) {
            filledCount = Integer.valueOf(filledItems.size());
        }
        boolean autoFilled = false;
        if (items != null) {
            int index = 0;
            int searchStart = 0;
            boolean replaced = false;
            // For each empty slot that has a spec, the search starts just after the last candidate
            // used, so picks rotate. Example: set items [A, B], empty slots 1 and 3, A fits slot
            // 1: searchStart becomes 1, so slot 3 tries B before A.
            for (Object item : items) {
                int nextIndex = index + 1;
                // Guard carried over from indexed iteration; index only goes negative on int
                // overflow.
                if (index < 0) {
                    CollectionsKt.throwIndexOverflow();
                }
                MediaMissionModel slotModel = (MediaMissionModel) item;
                // Slots at or past the spec count are skipped, since no spec exists for them.
                if (slotModel != null && !slotModel.isDataSetted() && index >= 0 && size > index) {
                    // The modulo keeps the start inside filledItems, e.g. searchStart 2 with 2 set
                    // items starts again at 0.
                    Pair<Integer, MediaMissionModel> match = findMatchingModel(searchStart % (filledCount == null ? 0 : filledCount.intValue()), filledItems, specList == null ? null : specList.get(index));
                    if ((match == null ? null : match.getSecond()) != null) {
                        // The next search starts after the item just used.
                        searchStart = (match == null ? null : match.getFirst()).intValue() + 1;
                        SimpleReplaceBoardAdapter simpleReplaceBoardAdapter = this.adapter;
                        MediaMissionModel matched = match == null ? null : match.getSecond();
                        if (matched == null) {
                            Intrinsics.throwNpe();
                        }
                        // Puts the trimmed copy built by findMatchingModel into the slot; the
                        // source slot keeps its own model.
                        simpleReplaceBoardAdapter.replaceItemAt(index, matched);
                        replaced = true;
                    }
                }
                index = nextIndex;
            }
            autoFilled = replaced;
        }
        // The tip shows whenever at least one slot was filled, even if others stay empty.
        if (autoFilled) {
            ToastUtils.showToastText(AppContextHolder.getAppContext(), getContext().getString(R.string.ve_editor_replace_video_autofilled_tip), Toast.LENGTH_SHORT);
        }
        // Success is judged again from the adapter's focus position after all replacements.
        return getNextEmptyIndex() == -1;
    }

    /**
     * Decides whether media can cover a spec's length. No spec, or a length of 0 or less, accepts
     * anything. A video needs its own length at least the spec's, e.g. 2500 against 3000 fails.
     * Other media pass when MediaFileUtils finds no duration for the path, or when the file
     * duration reaches the spec length.
     */
    private final boolean isMatchingSpec(MediaMissionModel mediaMissionModel, VideoSpec videoSpec) {
        if (videoSpec == null || videoSpec.getLength() <= 0) {
            return true;
        }
        if (mediaMissionModel != null && mediaMissionModel.isVideo()) {
            return mediaMissionModel.getLength() >= videoSpec.getLength();
        }
        if (!MediaFileUtils.hasDuration(mediaMissionModel == null ? null : mediaMissionModel.getFilePath()) || FileTypeUtils.getFileDuration(mediaMissionModel != null ? mediaMissionModel.getFilePath() : null) >= videoSpec.getLength()) {
            return true;
        }
        return false;
    }

    /**
     * Scans the list circularly from startIndex, e.g. start 2 in a list of 3 checks 2, 0, 1, and
     * returns the first fitting index with a new model built from that item. The copy's duration
     * is set to the spec length and its range to a GRange from 0 and that length, so each slot
     * gets a clip cut to its own length. The spec must be non-null whenever a match is found.
     */
    private final Pair<Integer, MediaMissionModel> findMatchingModel(int startIndex, List<? extends MediaMissionModel> list, VideoSpec videoSpec) {
        int size = list == null ? 0 : list.size();
        for (int step = 0; step < size; step++) {
            int index = (startIndex + step) % size;
            MediaMissionModel mediaMissionModel = list == null ? null : list.get(index);
            if (mediaMissionModel != null && isMatchingSpec(mediaMissionModel, videoSpec)) {
                MediaMissionModel copy = new MediaMissionModel.Builder().isVideo(mediaMissionModel.isVideo()).filePath(mediaMissionModel.getFilePath()).duration(mediaMissionModel.getDuration()).groupIndex(mediaMissionModel.getGroupIndex()).subIndex(mediaMissionModel.getSubIndex()).category(mediaMissionModel.getCategory()).build();
                if (videoSpec == null) {
                    Intrinsics.throwNpe();
                }
                int length = videoSpec.length;
                Intrinsics.checkExpressionValueIsNotNull(copy, "mediaModel");
                copy.setDuration(length);
                copy.setRangeInFile(new GRange(0, length));
                return new Pair<>(Integer.valueOf(index), copy);
            }
        }
        // An index of -1 with a null model means nothing in the list fits. Callers test the
        // second value, not the index.
        return new Pair<>(-1, null);
    }

    private final ArrayList<MediaMissionModel> getDataList() {
        return this.adapter.getDataList();
    }

    public final void setVideoSpecs(ArrayList<VideoSpec> data, boolean isReplace) {
        Intrinsics.checkParameterIsNotNull(data, "data");
        String todoContent = GalleryTodoHelper.instance.getTodoModel().getTodoContent();
        if (isReplace && !TextUtils.isEmpty(todoContent)) {
            int selectLimit = TodoCodeUtils.parser.getMinScenes(todoContent);
            this.limitEnabled = isReplace && selectLimit > 0;
            this.limitCount = selectLimit;
        }
        this.adapter.setSpecList(data);
        ArrayList<MediaMissionModel> models = new ArrayList<>();
        Collection<VideoSpec> collection = data;
        int size = collection.size();
        int i = 0;
        while (i < size) {
            int next = i + 1;
            // Each placeholder carries only its spec length as the duration.
            models.add(new MediaMissionModel.Builder().duration(data.get(i).getLength()).build());
            i = next;
        }
        this.adapter.setDataList(models);
        if (this.limitEnabled) {
            int limit = this.limitCount;
            int total = data.size();
            TextView textView = this.titleDes;
            Context context = getContext();
            // With a minimum the title shows a range, e.g. minimum 3 over 5 specs gives "3-5";
            // otherwise it shows just the spec count, "5".
            textView.setText(context.getString(R.string.xy_viso_album_template_selected_limit, limit + "-" + total));
            return;
        }
        TextView textView = this.titleDes;
        Context context = getContext();
        textView.setText(context.getString(R.string.xy_viso_album_template_selected_limit, String.valueOf(data.size())));
    }

    public final void setCallBack(SimpleReplaceCallBack simpleReplaceCallBack) {
        Intrinsics.checkParameterIsNotNull(simpleReplaceCallBack, "simpleReplaceCallBack");
        this.callback = simpleReplaceCallBack;
    }

    private final boolean isLimitReached() {
        SimpleReplaceBoardAdapter simpleReplaceBoardAdapter = this.adapter;
        Integer filledCount = simpleReplaceBoardAdapter != null ? simpleReplaceBoardAdapter.getSettedCount() : null;
        int limit = this.limitCount;
        // True only with a positive minimum in force and at least that many slots set;
        // getSettedCount is unboxed for the comparison.
        return this.limitEnabled && limit > 0 && filledCount >= limit;
    }

    /**
     * Matches by group index, sub index and category, counting only slots that are set, so emptied
     * slots give no match; returns false before any data list exists.
     */
    public final boolean containsModel(MediaMissionModel mediaMissionModel) {
        Intrinsics.checkParameterIsNotNull(mediaMissionModel, "model");
        ArrayList<MediaMissionModel> dataList = this.adapter.getDataList();
        if (dataList == null) {
            return false;
        }
        for (MediaMissionModel item : dataList) {
            if (item.getGroupIndex() == mediaMissionModel.getGroupIndex() && item.getSubIndex() == mediaMissionModel.getSubIndex() && item.getCategory() == mediaMissionModel.getCategory() && item.isDataSetted()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Fills one slot, then enables the button when the minimum is reached or no empty slot
     * remains, and dims it otherwise.
     */
    public final void replaceModelAt(int index, MediaMissionModel mediaMissionModel) {
        Intrinsics.checkParameterIsNotNull(mediaMissionModel, "model");
        this.adapter.replaceItemAt(index, mediaMissionModel);
        // Moves the strip to the adapter's new focus position.
        this.recyclerView.scrollToPosition(this.adapter.getFocusPosition());
        boolean selected = false;
        if (isLimitReached() || getNextEmptyIndex() == -1) {
            selected = true;
        }
        this.nextButton.setSelected(selected);
        if (!this.nextButton.isSelected()) {
            this.nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.opacity_3_white));
        } else {
            this.nextButton.setTextColor(ContextCompat.getColor(getContext(), R.color.white));
        }
    }

    /**
     * Returns the adapter's focus position; callers here treat -1 as every slot being filled.
     */
    public final int getNextEmptyIndex() {
        return this.adapter.getFocusPosition();
    }

    /**
     * Exposes the slot models, placeholders included.
     */
    public final List<MediaMissionModel> getMediaItems() {
        return this.adapter.getDataList();
    }

    /**
     * onConfirm receives the slot list when the next button confirms; onItemSelected fires after a
     * delete with the position and the model now at it.
     */
    public interface SimpleReplaceCallBack {
        void onConfirm(ArrayList<MediaMissionModel> arrayList);

        void onItemSelected(int index, MediaMissionModel mediaMissionModel);
    }

    // Adds left spacing before the first item.
    public static final class FirstItemDecoration extends RecyclerView.ItemDecoration {
        FirstItemDecoration() {
        }

        @Override
        public void getItemOffsets(Rect rect, View view, RecyclerView recyclerView, RecyclerView.State state) {
            Intrinsics.checkParameterIsNotNull(rect, "outRect");
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(recyclerView, "parent");
            Intrinsics.checkParameterIsNotNull(state, "state");
            // Only adapter position 0 gets an inset: 15 dp converted to pixels and truncated to
            // int.
            if (recyclerView.getChildAdapterPosition(view) == 0) {
                rect.left = (int) DimenUtils.dpToPixel(15.0f);
            }
        }
    }
}
