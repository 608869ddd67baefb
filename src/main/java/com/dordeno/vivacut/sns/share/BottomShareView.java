/*
 * Shows a horizontally scrolling RecyclerView of share targets and builds its BottomShareAdapter
 * only when setupShareList is called. Callers first set the type list and the isAboard flag, and
 * then call setupShareList. After that they pass the share type, paths and share info, which are
 * forwarded to the adapter and dropped if none exists yet.
 */
package com.dordeno.vivacut.sns.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.sns.R;

public class BottomShareView extends RelativeLayout {

    private final static int[] overseasShareTypes = {54, 31, 32, 26, 28, 33, 100};
    private final static int[] domesticShareTypes = {50, 7, 11, 10, 1, 100};

    private Context mContext;
    private int[] shareTypes;
    /**
     * Selects the overseas default list unless setIsAboard(false) is called, and matters only when
     * no explicit list was set.
     */
    private boolean isAboard = true;

    private RecyclerView shareRecyclerView;
    private BottomShareAdapter adapter;

    public interface ShareItemListener {
        void onShareTypeSelected(int snsType);
    }

    public BottomShareView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public BottomShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public BottomShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    private void initView() {

        LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_share_view, this, true);
        shareRecyclerView = findViewById(R.id.rv_share);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        shareRecyclerView.setLayoutManager(layoutManager);
    }

    public void setupShareList(ShareItemListener listener, String shareType, String firstItemText) {

        // A caller-supplied list is used as is and may be reordered in place below. A default list
        // is cloned first, so moveToFront never swaps entries inside the shared static arrays.
        int[] types = shareTypes != null ? shareTypes :
                (isAboard ? overseasShareTypes : domesticShareTypes).clone();

        // with a caption for the first item given, the requested share type goes first
        if (!TextUtils.isEmpty(firstItemText)) {
            // If shareType is not a parseable integer, moveToFront returns null and the adapter is
            // built with a null type array.
            types = moveToFront(types, shareType);
        }

        adapter = new BottomShareAdapter(mContext, types, listener, firstItemText);
        shareRecyclerView.setAdapter(adapter);
    }

    public void setIsAboard(boolean isAboard) {
        this.isAboard = isAboard;
    }

    public void setShareTypeList(int[] types) {
        this.shareTypes = types;
    }

    public void setShareType(int shareType) {
        if (adapter != null) {
            adapter.setShareType(shareType);
        }
    }

    /**
     * Swaps each matching entry with index 0 in place and returns the same array. For example,
     * {50, 7, 11} with "11" becomes {11, 7, 50}, and a value not in the list leaves the array
     * unchanged. A null or non-numeric string makes parseInt throw, so null is returned.
     */
    public int[] moveToFront(int[] types, String type) {
        //把strType放到第一个
        try {
            int strType = Integer.parseInt(type);
            for (int i = 0; i < types.length; i++) {
                if (types[i] == strType) {
                    int t = types[0];
                    types[0] = types[i];
                    types[i] = t;
                }
            }
            return types;
        } catch (Exception e) {
            // not a valid type: fall through and return null
        }
        return null;
    }

    public void setShareImagePath(String path) {
        if (adapter != null) {
            adapter.setImagePath(path);
        }
    }

    public void setShareVideoPath(String path) {
        if (adapter != null) {
            adapter.setVideoPath(path);
        }
    }

    public void setShareInfo(ShareInfo info) {
        if (adapter != null) {
            adapter.setShareInfo(info);
        }
    }
}
