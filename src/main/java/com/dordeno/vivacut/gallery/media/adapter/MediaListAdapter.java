/*
 * Shows grouped media in a RecyclerView. Each group becomes a header row followed by rows of up to
 * three items. setDataSource swaps the MediaGroupResult, counts the rows and rebuilds a flat list
 * of MediaRowItem. bindHolder reads that list by position to show either a header title or one to
 * three MediaItemView cells. Cell clicks go through small listener objects back to onItemClicked,
 * onTrimClicked and onPreviewClicked, which share one throttle timestamp and forward to the
 * MediaItemCallback, so setCallback has to be called before setDataSource.
 */
package com.dordeno.vivacut.gallery.media.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.explorer.media.MediaGroupResult;
import com.dordeno.vivacut.explorer.model.ExtMediaItem;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.R;
import com.dordeno.vivacut.gallery.media.MediaItemCallback;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.stats.GalleryStats;
import com.dordeno.vivacut.gallery.utils.MediaThumbLoader;

import java.util.ArrayList;

public class MediaListAdapter extends RecyclerView.Adapter<MediaListAdapter.MediaRowViewHolder> {
    /**
     * HEADER is a rowKind value. HEADER_FREEZE, HEADER_NORMAL and AB_LOCATION are tags that
     * bindHolder puts on itemView, and they reuse the numbers 1 to 3 in a separate meaning.
     */
    static final int ITEM_KIND_HEADER = 0;
    static final int ITEM_KIND_HEADER_FREEZE = 1;
    static final int ITEM_KIND_HEADER_NORMAL = 2;
    static final int ITEM_KIND_AB_LOCATION = 3;
    /**
     * Row kinds 1 to 3 equal the number of media cells in the row. buildRows writes a leftover
     * count straight into rowKind, and findRowIndex uses rowKind as the row's span.
     */
    static final int ITEM_KIND_ONE = 1;
    static final int ITEM_KIND_DOUBLE = 2;
    static final int ITEM_KIND_THREE = 3;

    private MediaGroupResult dataSource;
    /**
     * Returned by getItemCount. recountItems sets it and buildRows lowers it once per empty group,
     * so it matches rows.size() for groups with zero or more children.
     */
    private int itemCount = 0;
    private Context mContext;
    private ArrayList<MediaRowItem> rows = new ArrayList<>();
    /**
     * One timestamp is shared by item, trim and preview clicks, so a click of any kind throttles
     * the others. The interval is set in setDataSource.
     */
    private long lastClickTime = 0;
    private int clickIntervalMs = 150;

    public MediaListAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Releases the previous source before replacing it. callback must be set beforehand because it
     * is called every time. sourceType 1 raises the click interval to 300ms.
     */
    public void setDataSource(int sourceType, MediaGroupResult data) {
        if (dataSource != null) {
            dataSource.unInit();
        }
        dataSource = data;
        clickIntervalMs = sourceType == 1 ? 300 : 150;
        // This must be read before recountItems, because recountItems rebuilds rows for the new
        // source.
        boolean hadRows = hasRows();
        recountItems();
        // The list is refreshed when the old or the new source has at least one row, and the
        // callback is told either way.
        boolean hasData = hasRows();
        if (hasData || hadRows) {
            notifyDataSetChanged();
        }
        callback.onSelectionChanged(hasData);
    }

    private MediaItemCallback callback;

    public void setCallback(MediaItemCallback callback) {
        this.callback = callback;
    }

    private boolean hasRows() {
        return rows != null && rows.size() > 0;
    }

    @NonNull
    @Override
    public MediaRowViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull MediaRowViewHolder holder, int position) {
        bindHolder(holder, position);
    }

    @Override
    public int getItemCount() {
        return itemCount;
    }

    /**
     * viewType is not used. Headers and media rows share one layout, and bindHolder toggles the
     * header area and the three cells for each position.
     */
    public MediaRowViewHolder inflateHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.gallery_media_list_item_layout, parent, false);
        return new MediaRowViewHolder(rootView);
    }

    public void bindHolder(final MediaRowViewHolder holder, final int position) {
        if (dataSource == null) {
            return;
        }
        // A header row hides all three cells. Only position 0 is tagged as the freeze header.
        if (isHeaderPosition(position)) {
            if (position == 0) {
                holder.itemView.setTag(ITEM_KIND_HEADER_FREEZE);
            } else {
                holder.itemView.setTag(ITEM_KIND_HEADER_NORMAL);
            }
            holder.mediaItem1.setVisibility(View.GONE);
            holder.mediaItem2.setVisibility(View.GONE);
            holder.mediaItem3.setVisibility(View.GONE);
            holder.headerLayout.setVisibility(View.VISIBLE);
            // rows is indexed by adapter position. The size check keeps a position past its end
            // from throwing.
            if (position < rows.size()) {
                MediaGroupItem item = dataSource.getGroupItem(rows.get(position).groupIndex);
                if (item != null) {
                    holder.headerTitle.setText(MediaThumbLoader.getGroupDisplayName(mContext, item.strGroupDisplayName));
                }
            }
        } else {
            // A media row hides the header area, and bindRow decides which of the three cells
            // show.
            holder.itemView.setTag(ITEM_KIND_AB_LOCATION);
            holder.headerLayout.setVisibility(View.GONE);
            if (position < rows.size()) {
                MediaRowItem item = rows.get(position);
                if (item != null) {
                    bindRow(holder, item);
                }
            }
        }
        // Every row, header or media, gets its group's display name as content description.
        if (position < rows.size()) {
            MediaGroupItem groupItem = dataSource.getGroupItem(rows.get(position).groupIndex);
            if (groupItem != null) {
                holder.itemView.setContentDescription(MediaThumbLoader.getGroupDisplayName(mContext, groupItem.strGroupDisplayName));
            }
        }
    }

    /**
     * Copies the model's isDataSetted into the item's choose flag and refreshes the row that holds
     * it. The item is passed as a payload, but only the two-argument onBindViewHolder is
     * overridden, so RecyclerView's default rebinds the whole row, which reruns bindItem and its
     * chooser marker.
     */
    public void updateChoose(final MediaMissionModel model) {
        if (dataSource != null) {
            ExtMediaItem mediaItem = dataSource.getMediaItem(model.getGroupIndex(), model.getSubIndex());
            if (mediaItem != null) {
                mediaItem.choose = model.isDataSetted();
                notifyItemChanged(findRowIndex(model.getGroupIndex(), model.getSubIndex()), mediaItem);
            }
        }
    }

    /**
     * One holder per row. The same layout carries a header area and three MediaItemView cells, and
     * they are looked up once here.
     */
    class MediaRowViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout headerLayout;
        TextView headerTitle;
        MediaItemView mediaItem1;
        MediaItemView mediaItem2;
        MediaItemView mediaItem3;

        MediaRowViewHolder(View itemView) {
            super(itemView);

            headerLayout = itemView.findViewById(R.id.layout_header_title);
            headerTitle = itemView.findViewById(R.id.header_title);
            mediaItem1 = itemView.findViewById(R.id.media_item_1);
            mediaItem2 = itemView.findViewById(R.id.media_item_2);
            mediaItem3 = itemView.findViewById(R.id.media_item_3);
        }

    }

    /**
     * rowKind decides how many cells show, and cell n shows sub index startIndex + n - 1. For
     * example, rowKind 2 with startIndex 6 binds items 6 and 7 and hides the third cell.
     */
    private void bindRow(final MediaRowViewHolder holder, final MediaRowItem rowItem) {
        if (dataSource == null || rowItem == null) {
            return;
        }

        MediaGroupItem groupItem = dataSource.getGroupItem(rowItem.groupIndex);
        if (ITEM_KIND_ONE == rowItem.rowKind) {
            holder.mediaItem1.setVisibility(View.VISIBLE);
            holder.mediaItem2.setVisibility(View.GONE);
            holder.mediaItem3.setVisibility(View.GONE);
            ExtMediaItem item1 = getMediaItem(groupItem, rowItem.startIndex);
            holder.mediaItem1.bindItem(item1);
            bindItemClicks(holder.mediaItem1, item1, dataSource, rowItem.groupIndex, rowItem.startIndex);
        } else if (ITEM_KIND_DOUBLE == rowItem.rowKind) {
            holder.mediaItem1.setVisibility(View.VISIBLE);
            holder.mediaItem2.setVisibility(View.VISIBLE);
            holder.mediaItem3.setVisibility(View.GONE);

            ExtMediaItem item1 = getMediaItem(groupItem, rowItem.startIndex);
            ExtMediaItem item2 = getMediaItem(groupItem, rowItem.startIndex + 1);
            holder.mediaItem1.bindItem(item1);
            holder.mediaItem2.bindItem(item2);

            bindItemClicks(holder.mediaItem1, item1, dataSource, rowItem.groupIndex, rowItem.startIndex);
            bindItemClicks(holder.mediaItem2, item2, dataSource, rowItem.groupIndex, rowItem.startIndex + 1);
        } else if (ITEM_KIND_THREE == rowItem.rowKind) {
            holder.mediaItem1.setVisibility(View.VISIBLE);
            holder.mediaItem2.setVisibility(View.VISIBLE);
            holder.mediaItem3.setVisibility(View.VISIBLE);

            ExtMediaItem item1 = getMediaItem(groupItem, rowItem.startIndex);
            ExtMediaItem item2 = getMediaItem(groupItem, rowItem.startIndex + 1);
            ExtMediaItem item3 = getMediaItem(groupItem, rowItem.startIndex + 2);
            holder.mediaItem1.bindItem(item1);
            holder.mediaItem2.bindItem(item2);
            holder.mediaItem3.bindItem(item3);

            bindItemClicks(holder.mediaItem1, item1, dataSource, rowItem.groupIndex, rowItem.startIndex);
            bindItemClicks(holder.mediaItem2, item2, dataSource, rowItem.groupIndex, rowItem.startIndex + 1);
            bindItemClicks(holder.mediaItem3, item3, dataSource, rowItem.groupIndex, rowItem.startIndex + 2);
        }
    }

    /**
     * Returns null when the group or its list is missing, or when subIndex is past the end.
     * MediaItemView.bindItem ignores a null item.
     */
    private ExtMediaItem getMediaItem(MediaGroupItem groupItem, int subIndex) {
        if (groupItem == null || groupItem.mediaItemList == null) {
            return null;
        }
        if (subIndex >= groupItem.mediaItemList.size()) {
            return null;
        }
        return groupItem.mediaItemList.get(subIndex);
    }

    /**
     * Each bind creates three new listeners that capture this cell's group and sub indices. The
     * body and trim entry pass a 300 ms interval to bindClick, and the preview button uses the
     * form without one.
     */
    private void bindItemClicks(final MediaItemView itemView, final ExtMediaItem data, final MediaGroupResult dataSource,
                                final int groupIndex, final int subIndex) {
        if (itemView == null || dataSource == null) {
            return;
        }

        RelativeLayout layoutImage = itemView.getItemLayout();
        // isVideo is true only for video types, so a file that is neither image nor video shows
        // video overlays in MediaItemView but is reported here as "pic".
        boolean isVideo = FileTypeUtils.isVideoFile(FileTypeUtils.getFileType(data.path));

        ViewClickHelper.bindClick(new ItemClickListener(this, data, groupIndex, subIndex, isVideo), 300L, layoutImage);

        RelativeLayout videoTrimEnterLayout = itemView.getVideoTrimEnterLayout();
        ViewClickHelper.bindClick(new TrimClickListener(this, data, groupIndex, subIndex, isVideo), 300L, videoTrimEnterLayout);

        ImageView previewBtn = itemView.getPreviewBtn();
        ViewClickHelper.bindClick(new PreviewClickListener(this, dataSource, groupIndex, subIndex, itemView, data, isVideo), previewBtn);
    }

    /**
     * Forwards the item to the callback with false as its second argument, where onTrimClicked
     * passes true. Only video items also report a thumbnail-click stat.
     */
    final void onItemClicked(ExtMediaItem data, int groupIndex, int subIndex, boolean isVideo, View view) {
        if (isClickTooFrequent()) {
            return;
        }
        if (callback != null) {
            callback.onItemSelect(data, false, groupIndex, subIndex);
        }
        if (isVideo) {
            GalleryStats.reportDirectThumbnailClick();
        }
        GalleryStats.reportClipClick(isVideo ? "video" : "pic");
    }

    void onTrimClicked(ExtMediaItem data, int groupIndex, int subIndex, boolean isVideo, View view) {
        if (isClickTooFrequent()) {
            return;
        }
        if (callback != null) {
            callback.onItemSelect(data, true, groupIndex, subIndex);
        }
        GalleryStats.reportDirectTrimIconClick();
        GalleryStats.reportClipClick(isVideo ? "video" : "pic");
    }

    /**
     * The click effect is applied, then the group and sub index are turned into the source's flat
     * item index for the callback, together with the cell view.
     */
    final void onPreviewClicked(MediaGroupResult dataSource, int groupIndex, int subIndex, MediaItemView itemView, ExtMediaItem data, boolean isVideo,
                          View view) {
        if (isClickTooFrequent()) {
            return;
        }
        ViewUtils.applyClickEffect(view);
        int itemIndex = dataSource.getItemIndex(groupIndex, subIndex);
        if (callback != null) {
            callback.onItemClick(itemIndex, itemView, data);
        }
        GalleryStats.reportClipClick(isVideo ? "video" : "pic");
    }

    /**
     * With a 150 ms interval and a click accepted at 1000, a click at 1100 is dropped and
     * lastClickTime stays 1000, so a click at 1160 is accepted. Math.abs also drops clicks when
     * the clock moves back by less than the interval.
     */
    private boolean isClickTooFrequent() {
        long currentTimeMillis = System.currentTimeMillis();
        if (Math.abs(currentTimeMillis - lastClickTime) < clickIntervalMs) {
            return true;
        } else {
            lastClickTime = currentTimeMillis;
        }
        return false;
    }


    /**
     * A position outside rows counts as a media row.
     */
    private boolean isHeaderPosition(int position) {
        if (rows != null && rows.size() > position) {
            return rows.get(position).rowKind == ITEM_KIND_HEADER;
        }
        return false;
    }

    /**
     * Each group adds ceil(count / 3) item rows plus one header. For example, a group of 7 gives 7
     * / 3 = 2, and the remainder 1 adds a third row, so with its header it adds 4.
     */
    private void recountItems() {
        itemCount = 0;

        if (dataSource != null) {
            int groupCount = dataSource.getGroupCount();
            int groupChildCount = 0;
            int delta = 0;//行差 例如每行有3个数据 第一个组有7个数据 则这个组占用3行 第一行3个数据 第二行3个数据 第三行1个数据
            for (int i = 0; i < groupCount; i++) {
                groupChildCount = getChildrenCount(i);
                delta = groupChildCount % 3;
                if (delta == 0) {
                    itemCount += (groupChildCount / 3);
                } else {
                    itemCount += ((groupChildCount / 3) + 1);
                }
            }
            //Header的数量
            itemCount += groupCount;
        }
        // buildRows runs last because it lowers itemCount for empty groups, so itemCount is only
        // final after it.
        buildRows();
    }

    /**
     * rowKind is the row's span here. A row with startIndex 3 and rowKind 3 covers sub indices 3
     * to 5. Header rows are skipped, and -1 is returned when no row matches.
     */
    private int findRowIndex(int groupIndex, int subIndex) {
        if (rows != null) {
            MediaRowItem rowItem = null;
            for (int i = 0; i < rows.size(); i++) {
                rowItem = rows.get(i);
                if (rowItem.groupIndex == groupIndex && rowItem.rowKind > ITEM_KIND_HEADER &&
                        rowItem.startIndex <= subIndex && (rowItem.startIndex + rowItem.rowKind) > subIndex) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Groups of 7 and 2 give: header, THREE@0, THREE@3, ONE@6, header, DOUBLE@0, which is six
     * rows, the same as recountItems counted.
     */
    private void buildRows() {
        if (rows != null) {
            rows.clear();
        }
        if (dataSource == null) {
            return;
        }
        int groupCount = dataSource.getGroupCount();
        MediaRowItem rowItem = null;
        int groupChildCount = 0;
        int childIndex = 0;
        for (int gIndex = 0; gIndex < groupCount; gIndex++) {
            groupChildCount = getChildrenCount(gIndex);
            // An empty group gets no header here, but recountItems counted one for it, so that
            // count is taken back.
            if (groupChildCount <= 0) {//childCount不正确 减去数量
                itemCount--;
                continue;
            }
            rowItem = new MediaRowItem();
            rowItem.groupIndex = gIndex;
            rowItem.rowKind = ITEM_KIND_HEADER;
            rows.add(rowItem);
            childIndex = 0;
            while (groupChildCount >= 3) {
                rowItem = new MediaRowItem();
                rowItem.groupIndex = gIndex;
                rowItem.rowKind = ITEM_KIND_THREE;
                rowItem.startIndex = childIndex;
                rows.add(rowItem);

                groupChildCount -= 3;
                childIndex += 3;
            }
            // After the loop 0 to 2 children remain. A non-zero remainder becomes a row whose kind
            // is that count.
            if (groupChildCount < 3 && groupChildCount > 0) {
                rowItem = new MediaRowItem();
                rowItem.groupIndex = gIndex;
                rowItem.rowKind = groupChildCount;
                rowItem.startIndex = childIndex;
                rows.add(rowItem);
            }
        }
    }

    /**
     * Returns the adapter's own list, which buildRows clears and refills on each setDataSource.
     */
    public ArrayList<MediaRowItem> getRows() {
        return rows;
    }

    /**
     * Returns 0 when no data source is set.
     */
    private int getChildrenCount(int groupPosition) {
        if (dataSource != null) {
            return dataSource.getGroupChildCount(groupPosition);
        }
        return 0;
    }
}
