/*
 * Fixed bottom share bar of six platform views for a local video. A tap maps the view to a
 * platform code, tells the listener, and launches ShareLauncher.shareByParams with the video path
 * and an optional hash tag, passing no result callback. setup must supply the video path first;
 * until then, or with an empty path, taps are ignored. setFirstShareButtonText shows a caption
 * container for non-null text.
 */
package com.dordeno.vivacut.sns.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordeno.sns.base.share.ShareParams;
import com.dordeno.vivacut.sns.R;

public class BottomDomeShareView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private DomeShareListener listener;

    private View douyinView;
    private View wechatView;
    private View qqView;
    private View qzoneView;
    private View weiboView;
    private View moreView;

    private View firstButtonContainer;
    private TextView firstButtonText;

    private String videoPath;

    /**
     * The activity tag wins; the default tag is used only when the activity tag is empty.
     */
    private String activityHashTag;
    private String defaultHashTag;


    public BottomDomeShareView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public BottomDomeShareView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public BottomDomeShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        View shareView = LayoutInflater.from(mContext).inflate(R.layout.layout_bottom_dome_share_view, this, true);
        douyinView = shareView.findViewById(R.id.view_bottom_share_to_douyin);
        wechatView = shareView.findViewById(R.id.view_bottom_share_to_wechat);
        qqView = shareView.findViewById(R.id.view_bottom_share_to_qq);
        qzoneView = shareView.findViewById(R.id.view_bottom_share_to_qzone);
        weiboView = shareView.findViewById(R.id.view_bottom_share_to_weibo);
        moreView = shareView.findViewById(R.id.view_bottom_share_to_more);
        firstButtonText = (TextView) findViewById(R.id.tv_sns_btn_text);
        firstButtonContainer = findViewById(R.id.fl_sns_btn_text);

        // All six views share this class's onClick, which tells them apart by comparing the
        // clicked view with each field.
        douyinView.setOnClickListener(this);
        wechatView.setOnClickListener(this);
        qqView.setOnClickListener(this);
        moreView.setOnClickListener(this);
        qzoneView.setOnClickListener(this);
        weiboView.setOnClickListener(this);
    }

    /**
     * 初始化分享信息
     *
     * @param videoPath    视频地址
     * @param listener     分享item点击事件
     */
    public void setup(String videoPath, DomeShareListener listener) {
        this.videoPath = videoPath;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // An empty or unset video path ignores the tap without notifying the listener.
        if (TextUtils.isEmpty(videoPath)) {
            return;
        }
        // Codes by view, in order: 50, 7, 11, 10, 1, and 100 for the more view; any other view
        // does nothing.
        if (v.equals(douyinView)) {
            shareTo(50);
        } else if (v.equals(wechatView)) {
            shareTo(7);
        } else if (v.equals(qqView)) {
            shareTo(11);
        } else if (v.equals(qzoneView)) {
            shareTo(10);
        } else if (v.equals(weiboView)) {
            shareTo(1);
        } else if (v.equals(moreView)) {
            shareTo(100);
        }
    }

    public interface DomeShareListener {

        void onShareSelected(int shareType);
    }

    /**
     * Null leaves the container and text as they were; any other value, even an empty one, makes
     * the container visible.
     */
    public void setFirstShareButtonText(String sourceText) {
        if (sourceText != null) {
            firstButtonContainer.setVisibility(View.VISIBLE);
            firstButtonText.setText(sourceText);
        }
    }

    public void setActivityDouyinHashTag(String activityHashTag) {
        this.activityHashTag = activityHashTag;
    }

    public void setDefaultDouyinHashTag(String defaultHashTag) {
        this.defaultHashTag = defaultHashTag;
    }

    private void shareTo(int communityType) {
        ShareParams.Builder builder = new ShareParams.Builder().setLocalVideoPath(videoPath);
        // Example: with an empty activity tag and a default tag of "#clip", hashTag becomes
        // "#clip". With both tags empty, hashTag is left unset on the builder's public field.
        if (!TextUtils.isEmpty(activityHashTag)) {
            builder.hashTag = activityHashTag;
        } else if (!TextUtils.isEmpty(defaultHashTag)) {
            builder.hashTag = defaultHashTag;
        }
        // Type 4 also gets a link URL taken from a string resource.
        if (communityType == 4) {
            builder.setLinkUrl(mContext.getString(R.string.sns_intent_chooser_email));
        }
        // Notified before the share is launched.
        if (this.listener != null) {
            this.listener.onShareSelected(communityType);
        }
        // With a null callback no share result comes back to this view; the cast requires the
        // view's context to be an Activity.
        ShareLauncher.shareByParams((Activity) mContext, communityType, builder.build(), null);
    }
}
