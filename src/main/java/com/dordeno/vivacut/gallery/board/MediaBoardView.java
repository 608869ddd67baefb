/*
 * A horizontal strip of selected media clips with a count title and a next button, backed by
 * MediaBoardAdapter in a RecyclerView. Clips arrive through addMediaMission, which appends to the
 * adapter, refreshes the count and then scrolls to the end. Tapping a clip's delete button comes
 * back through onClipRemoved, and dragging reorders the adapter's list through
 * DragItemTouchCallback. Pressing next hands the adapter's list to the MediaBoardCallback and
 * reports counts to GalleryStats, choosing extra reports by the code set with setRequestCode.
 */
package com.dordeno.vivacut.gallery.board;

import android.content.Context;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.board.adapter.ClipItemDecoration;
import com.dordeno.vivacut.gallery.board.adapter.DragItemTouchCallback;
import com.dordeno.vivacut.gallery.board.adapter.MediaBoardAdapter;
import com.dordeno.vivacut.gallery.board.adapter.SmoothLayoutManager;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.stats.GalleryStats;
import com.dordeno.vivacut.gallery.widget.SpannableTextView;

import java.util.List;
import java.util.Locale;

public class MediaBoardView extends RelativeLayout {

    TextView nextButton;
    SpannableTextView clipCountText;
    RecyclerView mRecyclerView;

    /**
     * Set by the host through setRequestCode. onNextClicked compares it with 103 and 109 to pick
     * extra stats reports, and the default 0 triggers neither.
     */
    private int requestCode;
    private MediaBoardCallback mediaBoardCallback;
    private MediaBoardAdapter adapter;
    /**
     * Snaps its target item to the end of the list. scrollToEnd uses it only when the last item is
     * not yet visible.
     */
    private RecyclerView.SmoothScroller smoothScroller;

    public MediaBoardView(Context context) {
        this(context, null);
    }

    public MediaBoardView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MediaBoardView(Context context, AttributeSet attrs, int defAttr) {
        super(context, attrs, defAttr);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.gallery_media_board_view_layout, this, true);
        clipCountText = findViewById(R.id.txt_clip_count);
        nextButton = findViewById(R.id.btn_next);

        initRecyclerView();
        // Fills the title with a count of zero and dims the next button before any clip is added.
        updateClipCount(0);

        ViewClickHelper.setOnClickListener(new ViewClickHelper.ClickCallback() {
            @Override
            public void onClick(Object view) {
                onNextClicked((View) view);
            }
        }, new View[]{nextButton});
    }

    /**
     * The callback receives the adapter's own list, not a copy, so later board edits show through
     * it. Every non-video model counts as an image, so three clips with two videos report (3, 2,
     * 1).
     */
    final void onNextClicked(View view) {
        ViewUtils.applyClickEffect(view);
        List<MediaMissionModel> missionModels = getMediaMissionList();
        if (mediaBoardCallback != null) {
            mediaBoardCallback.onMediaBoardChanged(missionModels);
        }

        int videoCount = 0, imgCount = 0;
        if (null != missionModels) {
            for (MediaMissionModel model : missionModels) {
                if (model.isVideo()) {
                    videoCount++;
                } else {
                    imgCount++;
                }
            }
        }
        GalleryStats.reportAddNextClick(missionModels == null ? 0 : missionModels.size(), videoCount, imgCount);
        if (requestCode == 103) {
            GalleryStats.reportCreateNextClick(missionModels == null ? 0 : missionModels.size(), videoCount, imgCount);
        }
        if (requestCode == 109) {
            GalleryStats.reportMultiSelectNext(videoCount, imgCount);
        }
    }

    private void initRecyclerView() {
        mRecyclerView = findViewById(R.id.rc_view);
        // Because this is a horizontal LinearLayoutManager, DragItemTouchCallback allows only left
        // and right drags. Its smoothScrollToPosition runs at a slower custom speed.
        mRecyclerView.setLayoutManager(new SmoothLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        // Adds 14dp before the first clip and after the last, mirrored in right-to-left layouts.
        mRecyclerView.addItemDecoration(new ClipItemDecoration(DimenUtils.dpToPx(14.0F)));
        adapter = new MediaBoardAdapter(getContext());
        adapter.setItemClickListener(new MediaBoardAdapter.ItemClickListener() {
            @Override
            public void onItemClicked(int pos) {
                onClipRemoved(pos);
            }
        });
        mRecyclerView.setAdapter(adapter);
        // A long press anywhere on an item starts a drag. The adapter, as MoveSwipeListener,
        // reorders its list as the item passes its neighbours.
        DragItemTouchCallback touchCallback = new DragItemTouchCallback(adapter, true);
        touchCallback.setSelectionListener(new DragItemTouchCallback.SelectionListenerAdapter() {
            @Override
            public void onDragStarted(View view, int pos) {
                Vibrator vibrator = (Vibrator) view.getContext().getSystemService(Context.VIBRATOR_SERVICE);
                if (null != vibrator) {
                    // Gives a 120 ms buzz when a drag begins, since vibrate(long) takes
                    // milliseconds.
                    vibrator.vibrate(120);
                }
            }
        });
        ItemTouchHelper mItemTouchHelper = new ItemTouchHelper(touchCallback);
        mItemTouchHelper.attachToRecyclerView(mRecyclerView);

        smoothScroller = new LinearSmoothScroller(getContext()) {
            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_END;
            }
        };
    }

    /**
     * Out-of-range positions are ignored by the adapter, and the count is refreshed either way.
     */
    final void onClipRemoved(int pos) {
        adapter.removeMediaMission(pos);
        updateClipCount(adapter.getItemCount());
    }

    public void setMediaBoardCallback(MediaBoardCallback mediaBoardCallback) {
        this.mediaBoardCallback = mediaBoardCallback;
    }

    public void addMediaMission(MediaMissionModel model) {
        if (null != adapter) {
            adapter.addMediaMission(model);
            updateClipCount(adapter.getItemCount());
        }
        // Posting 100 ms later lets the RecyclerView lay out the inserted item before scrollToEnd
        // reads the last visible position.
        mRecyclerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToEnd();
            }
        }, 100);
    }

    /**
     * Example: with template "%d clips" and clipCount 12, title is "12 clips" and the span covers
     * 0..2. The span assumes the number sits where %d was. If the template has no %d, plain text
     * is set. Locale.US keeps ASCII digits, so the span length matches String.valueOf.
     */
    private void updateClipCount(int clipCount) {
        String title = String.format(Locale.US, getContext().getString(R.string.gallery_board_clip_count_title), clipCount);
        String oriStr = getContext().getString(R.string.gallery_board_clip_count_title);
        int startIndex = oriStr.indexOf("%d");
        int endIndex = startIndex + String.valueOf(clipCount).length();
        if (oriStr.contains("%d") && endIndex <= title.length()) {
            clipCountText.setSpanText(title, startIndex, endIndex, getContext().getResources().getColor(R.color.main_color), null);
        } else {
            clipCountText.setText(title);
        }

        // Only the look changes. At zero clips the button is half transparent, but onNextClicked
        // still runs on a click and passes an empty list.
        nextButton.setAlpha(clipCount > 0 ? 1.0F : 0.5F);
    }

    final void scrollToEnd() {
        if (null == adapter) {
            return;
        }
        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
        if (null == layoutManager) {
            return;
        }
        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
        // With 5 items and item 4 already visible, smoothScrollToPosition(4) goes through
        // SmoothLayoutManager's slower scroller to finish revealing it. If only up to item 2 is
        // visible, the snap-to-end scroller targets item 4 so that its far edge lines up with the
        // end of the list.
        if (lastVisibleItemPosition == adapter.getItemCount() - 1) {
            mRecyclerView.smoothScrollToPosition(lastVisibleItemPosition);
        } else {
            smoothScroller.setTargetPosition(adapter.getItemCount() - 1);
            layoutManager.startSmoothScroll(smoothScroller);
        }
    }

    private List<MediaMissionModel> getMediaMissionList() {
        // Returns the adapter's backing list itself, so callers see the board's live data and can
        // change it.
        return adapter != null ? adapter.getMediaMissions() : null;
    }

    public int getSelectedMediaMissionCount() {
        return adapter != null ? adapter.getItemCount() : 0;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch that reaches the board itself, so taps on its empty
        // areas don't pass on to the parent.
        return true;
    }
}
