/*
 * Full-screen pro introduction shown either automatically or from the gallery. It plays a muted
 * looping video, shows a four-column grid of basic privileges, and offers buttons to close, start
 * a trial payment, restore or open other plans. In onCreate, ARouter fills fromType from the
 * intent before init builds the controller, registers it as a lifecycle observer and sets up the
 * views; applyFromTypeState and the click handlers depend on that value. The activity serves as
 * the AutoTriggerProIntroView for the controller. The controller drives the skip countdown through
 * updateSkipCountdown and reads or clears the restoring flag through isAttached and
 * setRestoreChecking. Views are looked up through a lazy id-to-view cache.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.front.SubscriptionTipsTracker;
import com.dordeno.vivacut.iap.home.ProHomeHelper;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.HashMap;

public final class AutoTriggerProIntroActivity extends AppCompatActivity implements AutoTriggerProIntroView {
    private AutoTriggerProIntroController mController;
    /**
     * Lazy map from view id to view, filled on first lookup by _$_findCachedViewById.
     */
    private HashMap _$_findViewCache;

    /**
     * Injected from the intent. Only the gallery marker checked in isFromGallery selects the
     * gallery path; any other value, null included, means the automatic path.
     */
    public String fromType;
    private MediaPlayer mediaPlayer;
    /**
     * Number of times the automatic screen was closed, read from AppRouter and written back on
     * close.
     */
    private int count;
    /**
     * Set when restore is tapped and returned by isAttached; the controller can change it through
     * setRestoreChecking.
     */
    private boolean restoring;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Must run before init, because the setup steps read fromType.
        ARouter.getInstance().inject(this);
        setContentView(R.layout.activity_auto_trigger_pro_intro);
        init();
    }

    private final void init() {
        // System-UI fitting is skipped when no IAppService is registered.
        IAppService service = ServiceLocator.getService(IAppService.class);
        if (service != null) {
            service.fitSystemUi(this, null);
        }
        mController = new AutoTriggerProIntroController(this);
        Lifecycle lifecycle = getLifecycle();
        AutoTriggerProIntroController autoTriggerProIntroController = mController;
        lifecycle.addObserver(autoTriggerProIntroController);
        initView();
    }

    private final void initView() {
        applyFromTypeState();
        loadLaunchCount();
        setupVideo();
        setupRecycler();
        bindClickListeners();
    }

    private final void applyFromTypeState() {
        // On the gallery path, marks the gallery intercept as shown and starts the controller's
        // countdown, which then updates the skip label through updateSkipCountdown. On the
        // automatic path the skip text is shown straight away.
        if (isFromGallery()) {
            EditorServiceFacade.setAutoTriggerProIntroGalleryIntercepterHasShown(true);
            AutoTriggerProIntroController autoTriggerProIntroController = mController;
            autoTriggerProIntroController.startCountdown();
        } else {
            TextView textView = (TextView) _$_findCachedViewById(
                    R.id.tv_skip
            );
            textView.setText(getResources().getText(
                    R.string.subscribe_pro_introduce_skip
            ));
        }
        // The stats log and the entry event use the same source string as the click event.
        ProStatsStore.ProFromStats.log(getFromSource());
        SubscriptionTipsTracker.trackTipsEnter(this, getFromSource());
    }

    @Override
    public String getFromSource() {
        return isFromGallery() ? "video_add_list" : "automatic";
    }

    private final void loadLaunchCount() {
        count = AppRouter.getAutoTriggerProIntroLaunchCount();
        // Once the automatic screen has been closed three or more times (count 3 or above), the
        // link to the other plans is shown.
        if (count >= 3) {
            TextView textView = (TextView) _$_findCachedViewById(
                    R.id.tv_other_plan
            );
            textView.setVisibility(View.VISIBLE);
        }
    }

    private final void bindClickListeners() {
        ((CardView) _$_findCachedViewById(
                R.id.fl_close
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The gallery path returns RESULT_OK to its caller and leaves the count alone. The
                // automatic path increments and stores the count, for example 2 becomes 3, so the
                // next launch shows the other-plans link.
                if (isFromGallery()) {
                    setResult(Activity.RESULT_OK);
                } else {
                    count = count + 1;
                    AppRouter.setAutoTriggerProIntroLaunchCount(count);
                }
                finish();
            }
        });

        ((TextView) _$_findCachedViewById(
                R.id.tv_other_plan
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Opens the pro home with the application context and a callback that ignores the
                // result; this screen stays open underneath.
                IapRouter.launchProHome((Context) AppContextHolder.getAppContext(), getFromSource(), ProHomeResultCallback.INSTANCE);
            }
        });

        ((FrameLayout) _$_findCachedViewById(
                R.id.btn_tryFree
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                String from = getFromSource();
                // A null SKU is logged as an empty string; the click event is sent before the
                // payment starts.
                String skuId = mController.findPurchasableSkuId();
                SubscriptionTipsTracker.trackTipsButtonClick(
                        AutoTriggerProIntroActivity.this,
                        from,
                        skuId == null ? "" : skuId
                );
                mController.startPayment();
            }
        });

        ((TextView) _$_findCachedViewById(
                R.id.tv_restore
        )).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The flag is raised before restore begins, so isAttached already reports it while
                // the restore runs.
                restoring = true;
                IapRouter.restore();
            }
        });
    }

    private final void setupRecycler() {
        // Four columns, matching the span count given to the spacing decoration and the first-row
        // check below.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        ((RecyclerView) _$_findCachedViewById(
                R.id.mRecycler
        )).addItemDecoration(new GridSpaceItemDecoration(4, DimenUtils.dp2px(16.0F), DimenUtils.dp2px(4.0F)));
        ((RecyclerView) _$_findCachedViewById(
                R.id.mRecycler
        )).addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect rect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // Offsets from both decorations add up. This one gives each item 4 dp left and
                // right, and positions 0 to 3 also get 16 dp of bottom space.
                int childLayoutPosition = parent.getChildLayoutPosition(view);
                // Items of the first row get extra space below them.
                rect.set(
                        DimenUtils.dp2px(4.0F), 0, DimenUtils.dp2px(4.0F),
                        childLayoutPosition < 4 ? DensityUtils.dp2px(16.0F) : 0
                );
            }
        });
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(
                R.id.mRecycler
        );
        recyclerView.setLayoutManager(gridLayoutManager);
        ProHomePrivilegeAdapter proHomePrivilegeAdapter = new ProHomePrivilegeAdapter(this, false);
        proHomePrivilegeAdapter.setData(ProHomeHelper.getBasicPrivilegeList());
        RecyclerView recyclerView2 = (RecyclerView) _$_findCachedViewById(
                R.id.mRecycler
        );
        recyclerView2.setAdapter(proHomePrivilegeAdapter);
    }

    private final void setupVideo() {
        int raw = R.raw.auto_trigger_video;
        // Builds an android.resource URI pointing to the raw video bundled in this app's package.
        String sb = "android.resource://" + getPackageName() + "/" + raw;
        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).setVideoPath(sb);

        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public final void onPrepared(MediaPlayer player) {
                mediaPlayer = player;
                MediaPlayer mediaPlayer2 = mediaPlayer;
                if (mediaPlayer2 != null) {
                    MediaPlayer mediaPlayer3 = mediaPlayer;
                    if (mediaPlayer3 != null) {
                        mediaPlayer3.setVolume(0.0f, 0.0f);
                    }
                    // Scale the muted video so that it fills the view without distortion.
                    float videoAspect = ((float) mediaPlayer2.getVideoWidth()) / ((float) mediaPlayer2.getVideoHeight());
                    VideoView videoView = (VideoView) _$_findCachedViewById(R.id.mVideoView);
                    float viewAspect = ((float) videoView.getWidth()) / ((float) ((VideoView) _$_findCachedViewById(R.id.mVideoView)).getHeight());
                    // scale is the video aspect divided by the view aspect. Example: a 16:9 video
                    // (1.78) in a 9:16 view (0.5625) gives scale≈3.16, so scaleX is 3.16. If scale<1, Y is
                    // scaled by 1/scale instead.
                    float scale = videoAspect / viewAspect;
                    // For the other branch, a 9:16 video (0.5625) in a 16:9 view (1.78) gives a
                    // scale of about 0.316, so scaleY becomes about 3.16 and the video fills the
                    // view's height.
                    if (scale >= 1.0f) {
                        VideoView videoView2 = (VideoView) _$_findCachedViewById(R.id.mVideoView);
                        videoView2.setScaleX(scale);
                    } else {
                        VideoView videoView3 = (VideoView) _$_findCachedViewById(R.id.mVideoView);
                        videoView3.setScaleY(1.0f / scale);
                    }
                }
            }
        });

        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).setOnCompletionListener(LoopCompletionListener.INSTANCE);
        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).start();
    }

    /**
     * Back presses are swallowed without calling super, so the screen closes only through its own
     * buttons or a call to finish.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        VideoView videoView = (VideoView) _$_findCachedViewById(
                R.id.mVideoView
        );
        // Restarts playback that onPause stopped, or starts it if it was not running.
        if (!videoView.isPlaying()) {
            ((VideoView) _$_findCachedViewById(
                    R.id.mVideoView
            )).start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).canPause()) {
            ((VideoView) _$_findCachedViewById(
                    R.id.mVideoView
            )).pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        VideoView videoView = (VideoView) _$_findCachedViewById(
                R.id.mVideoView
        );
        if (videoView != null) {
            // After the player is released, both listeners are cleared and the root's children
            // removed, so the prepared callback that refers to this activity is dropped with it.
            videoView.suspend();
        }
        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).setOnCompletionListener(null);
        ((VideoView) _$_findCachedViewById(
                R.id.mVideoView
        )).setOnPreparedListener(null);
        ((ConstraintLayout) _$_findCachedViewById(
                R.id.ctr_root
        )).removeAllViews();
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public boolean isAttached() {
        return restoring;
    }

    @Override
    public void setRestoreChecking(boolean z) {
        restoring = z;
    }

    @Override
    public void updateSkipCountdown(int seconds, boolean skipEnabled) {
        // While skipEnabled is false, the close card ignores taps and shows the remaining seconds,
        // for example 5 gives "5s". Once it is true, the card becomes tappable and shows the skip
        // text.
        if (skipEnabled) {
            CardView cardView = (CardView) _$_findCachedViewById(
                    R.id.fl_close
            );
            cardView.setClickable(true);
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_skip);
            textView.setText(getResources().getText(
                    R.string.subscribe_pro_introduce_skip
            ));
            return;
        }
        CardView cardView2 = (CardView) _$_findCachedViewById(
                R.id.fl_close
        );
        cardView2.setClickable(false);
        TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_skip);
        textView2.setText(String.valueOf(seconds) + "s");
    }

    private final boolean isFromGallery() {
        return "auto_trigger_prointro_from_type_gallery".equals(fromType);
    }

    /**
     * Caches each view by id after its first lookup. A null from findViewById is stored too, but
     * get then returns null again, so the next call looks it up afresh.
     */
    public View _$_findCachedViewById(int i) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View view = (View) _$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            _$_findViewCache.put(i, view);
        }
        return view;
    }
}
