/*
 * Bottom share bar holding a horizontal RecyclerView of platform icons plus one separate button
 * that shares type 54. setupShare builds the adapter from the list given to setShareTypeList, or
 * from a copy of the default list, and can move one requested type to the front with a caption.
 * The content setters and setShareType only forward to that adapter. They therefore take effect
 * only after setupShare, and must be repeated after each later setupShare call, since each call
 * builds a fresh adapter.
 */
package com.dordeno.vivacut.sns.share;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.sns.R;

public class BottomAbroadShareView extends RelativeLayout {


    /**
     * Used whenever setShareTypeList was not called before setupShare.
     */
    private static final int[] DEFAULT_SHARE_TYPES = new int[]{31, 32, 26, 28, 33, 100};

    private Context mContext;

    private RecyclerView recyclerView;
    private BottomAbroadShareAdapter adapter;
    private View firstButtonContainer;
    private TextView firstButtonText;

    private int[] shareTypes;

    public BottomAbroadShareView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BottomAbroadShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BottomAbroadShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_abroad_bottom_share_view, this, true);
        recyclerView = shareView.findViewById(R.id.rv_share);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext.getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        findViewById(R.id.view_bottom_share_to_tiktok).setOnClickListener(v -> {
            onTiktokClick(v);
        });
        firstButtonText = (TextView) findViewById(R.id.tv_sns_btn_text);
        firstButtonContainer = findViewById(R.id.fl_sns_btn_text);
    }

    /**
     * Does nothing until setupShare has created the adapter.
     */
    final void onTiktokClick(View view) {
        if (adapter != null) {
            adapter.shareTo(54);
        }
    }

    /**
     * 初始化分享信息
     *
     * @param itemListener 分享item点击事件
     */
    public void setupShare(AbroadShareListener itemListener, String showFirstItem, String btnText) {
        // promoteShareType reorders this array in place, so the default list is copied first.
        int[] types = shareTypes == null ? DEFAULT_SHARE_TYPES.clone() : shareTypes;

        // An empty btnText skips both the separate button's caption and any promotion, leaving the
        // separate button's visibility as it was.
        boolean showFirstItemText = false;
        if (!TextUtils.isEmpty(btnText)) {
            // 54 is the type shared by the separate TikTok button
            if (Integer.toString(54).equals(showFirstItem)) {
                // In this case the list keeps its order and its first row gets no caption, since
                // showFirstItemText stays false.
                firstButtonContainer.setVisibility(View.VISIBLE);
                firstButtonText.setText(btnText);
            } else {
                firstButtonContainer.setVisibility(View.GONE);
                // Example: with the default list and showFirstItem "26", indexes 0 and 2 are
                // swapped, giving 31→26 order 26, 32, 31, 28, 33, 100, and the call returns true
                // so the first row shows btnText. A list from setShareTypeList is reordered in
                // place.
                showFirstItemText = promoteShareType(types, showFirstItem);
            }
        }

        // A new adapter replaces any earlier one, dropping the paths, share info and mode that
        // were set on it.
        adapter = new BottomAbroadShareAdapter(mContext, types, itemListener, btnText, showFirstItemText);
        recyclerView.setAdapter(adapter);

    }

    public interface AbroadShareListener {
        void onShareSelected(int code);
    }

    /**
     * 初始化分享信息
     *
     * @param tempShareTypes 自定义分享
     */
    public void setShareTypeList(int[] tempShareTypes) {
        // Only stored here; it is read by the next setupShare call.
        shareTypes = tempShareTypes;
    }

    /**
     * This setter and the three content setters below are dropped when called before setupShare,
     * because adapter is still null.
     */
    public void setShareType(int type) {
        if (adapter != null) {
            adapter.setShareType(type);
        }
    }

    /**
     * Parses itemType as a decimal int; a null or non-numeric value is caught and gives false with
     * the array untouched. Each element equal to the type is swapped with whatever sits at index 0
     * at that moment. The result is true when any element matched.
     */
    public boolean promoteShareType(int[] types, String itemType) {
        try {
            int type = Integer.parseInt(itemType);
            boolean promoted = false;
            for (int i = 0; i < types.length; ++i) {
                if (types[i] == type) {
                    int temp = types[0];
                    types[0] = type;
                    types[i] = temp;
                    promoted = true;
                }
            }
            return promoted;
        } catch (Exception e) {
            return false;
        }
    }

    public void setShareImagePath(String imagePath) {
        if (adapter != null) {
            adapter.setImagePath(imagePath);
        }
    }

    public void setShareVideoPath(String videoPath) {
        if (adapter != null) {
            adapter.setVideoPath(videoPath);
        }
    }

    public void setShareInfo(ShareInfo shareInfo) {
        if (adapter != null) {
            adapter.setShareInfo(shareInfo);
        }
    }
}
