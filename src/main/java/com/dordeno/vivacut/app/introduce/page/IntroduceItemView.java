/*
 * Builds one introduction page from an IntroduceItemModel. setData fills the texts and cover, and
 * setFocusStatus starts or stops the first medium's video as the page gains or loses focus. The
 * lifecycle callbacks pause and resume that video with the screen. Taps on the skip link, button
 * and video go through ViewCallbacks listeners to the three handle methods. The focus flag and the
 * download popup are the state these paths share; handleBackPressed lets the host close the popup
 * before leaving.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import com.bumptech.glide.Glide;
import com.dordeno.mobile.component.utils.view.ViewCallbacks;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceItemModel;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceMediaItem;

/**
 * One introduction page: its first medium (a video plays while the page is in focus, else the
 * cover shows), title, text, a skip link and the button that downloads the campaign's demo project.
 */
public class IntroduceItemView extends FrameLayout implements LifecycleObserver {
    private final ImageView coverView;
    private final VideoView videoView;
    private final TextView titleView;
    private final TextView descView;
    private final TextView buttonView;
    private final TextView skipView;
    private IntroduceItemModel model;
    /**
     * The last focus set. A video tap or a resume only starts playback while it is true.
     */
    private boolean focused;
    /**
     * Kept after showing so back can close it; null until the button is first used.
     */
    private DemoDownloadPopup downloadPopup;

    public IntroduceItemView(Context context) {
        super(context);
        // Inflated straight into this frame, so the finds below look in the layout's views.
        LayoutInflater.from(context).inflate(R.layout.introduce_item_view_layout, this, true);
        coverView = findViewById(R.id.introduce_cover);
        videoView = findViewById(R.id.introduce_video);
        titleView = findViewById(R.id.introduce_title);
        descView = findViewById(R.id.introduce_desc);
        buttonView = findViewById(R.id.introduce_button);
        skipView = findViewById(R.id.introduce_skip);
        // Each listener routes its view's click to the matching handle method on this view.
        ViewCallbacks.bind(new IntroduceItemFirstListener(this), skipView);
        ViewCallbacks.bind(new IntroduceItemSecondListener(this), buttonView);
        ViewCallbacks.bind(new IntroduceItemThirdListener(this), videoView);
    }

    public void setData(IntroduceItemModel model) {
        this.model = model;
        titleView.setText(model.getTitle());
        descView.setText(model.getDesc());
        // An empty button text keeps the layout's own label.
        if (!TextUtils.isEmpty(model.getButtonText())) {
            buttonView.setText(model.getButtonText());
        }
        IntroduceMediaItem media = firstMedia();
        // A cover url wins, and an image without one shows its preview url. A video without a
        // cover leaves the cover view empty.
        if (media != null && !TextUtils.isEmpty(media.getCoverUrl())) {
            Glide.with(this).load(media.getCoverUrl()).into(coverView);
        } else if (media != null && media.isImage()) {
            Glide.with(this).load(media.getPreviewUrl()).into(coverView);
        }
    }

    public void setShowSkip(boolean showSkip) {
        skipView.setVisibility(showSkip ? VISIBLE : GONE);
    }

    /** A focused page plays its video; a page that loses the focus stops it. */
    public void setFocusStatus(boolean focus) {
        // Stored before the image check, so the flag tracks focus even on pages with no video.
        focused = focus;
        IntroduceMediaItem media = firstMedia();
        if (media == null || media.isImage()) {
            return;
        }
        if (focus) {
            videoView.setVisibility(VISIBLE);
            // The uri is set anew on each focus, so a page that comes back plays its video from
            // the start.
            videoView.setVideoURI(Uri.parse(media.getPreviewUrl()));
            videoView.start();
        } else {
            videoView.stopPlayback();
            videoView.setVisibility(GONE);
        }
    }

    private IntroduceMediaItem firstMedia() {
        // Null for no model, no list or an empty list, so callers need only one null check.
        return model == null || model.getMediaItems() == null || model.getMediaItems().isEmpty()
                ? null : model.getMediaItems().get(0);
    }

    /** The skip link: closes the introduction. */
    void handleFirstView(View view) {
        if (getContext() instanceof Activity) {
            ((Activity) getContext()).finish();
        }
    }

    /** The button: downloads the campaign's demo project. */
    void handleSecondView(View view) {
        if (model == null || TextUtils.isEmpty(model.getButtonUrl())) {
            return;
        }
        downloadPopup = new DemoDownloadPopup(getContext(), this, model.getButtonUrl(), model.getVcmId(), model.getTodoCode(),
                model.getTodoContent());
        downloadPopup.show();
    }

    /** Back closes the download shown over this page; true when it did. */
    public boolean handleBackPressed() {
        return downloadPopup != null && downloadPopup.dismissIfShowing();
    }

    /** A tap on the video: pauses it, or plays it on. */
    void handleThirdView(View view) {
        if (videoView.isPlaying()) {
            videoView.pause();
        } else if (focused) {
            videoView.start();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The visibility shows a video was loaded by focus, so an image page never starts playback
        // here.
        if (focused && videoView.getVisibility() == VISIBLE) {
            videoView.start();
        }
    }
}
