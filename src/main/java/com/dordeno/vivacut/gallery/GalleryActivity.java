/*
 * Runs the media picker screen. It reads its limits and mode from the launching intent or from
 * saved state, then builds video, photo and optional green-screen tabs. Each tapped item goes to
 * the trim screen, to a multi-pick board, to a replace board whose slots follow videoSpecList, or
 * straight back as a single result. Before returning, picks are resolved against MediaDbFacade's
 * path records, imported through GalleryManager's callback into importCallback, and passed through
 * an Rx preparation pass. Both jobs end in finishIfReady, which returns the result only once
 * isLoadingMissions and isPreparing are both false. A shared progressCount, guarded by the
 * activity's lock, feeds a sampled stream that updates the loading dialog.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.ui.ViewUtils;
import com.dordeno.mobile.component.utils.widget.XYViewPager;
import com.dordeno.vivacut.explorer.model.MediaGroupItem;
import com.dordeno.vivacut.explorer.utils.FileTypeUtils;
import com.dordeno.vivacut.gallery.ad.AdLoader;
import com.dordeno.vivacut.gallery.adapter.GalleryPagerAdapter;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.board.onekeyreplace.SimpleReplaceBoardView;
import com.dordeno.vivacut.gallery.db.MediaDbFacade;
import com.dordeno.vivacut.gallery.folder.FolderFragment;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.observer.MediaSelectionListener;
import com.dordeno.vivacut.gallery.media.MediaFragment;
import com.dordeno.vivacut.gallery.media.adapter.MediaItemView;
import com.dordeno.vivacut.gallery.mission.MissionHolder;
import com.dordeno.vivacut.gallery.mission.MissionItem;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.prefs.GreenScreenTipUtils;
import com.dordeno.vivacut.gallery.stats.GalleryStats;
import com.dordeno.vivacut.gallery.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.widget.FolderChooseTitle;
import com.dordeno.vivacut.gallery.widget.H5Fragment;
import com.dordeno.vivacut.gallery.widget.MultiSelectSwitchView;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.ads.AdConstants;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.common.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class GalleryActivity extends AppCompatActivity {
    private final static String TAG = "GalleryActivity";

    /**
     * Bundle keys that onSaveInstanceState writes and onCreate reads back, so a recreated screen
     * keeps its settings without rereading the intent.
     */
    private static final String ACTIVITY_SAVE_STATE_COUNT_KEY = "activity_save_state_count_key";

    private static final String ACTIVITY_SAVE_STATE_PROCESS_TRIM_KEY = "activity_save_state_process_trim_key";

    private static final String ACTIVITY_SAVE_STATE_COLLAGE_KEY = "activity_save_state_collage_key";

    private static final String ACTIVITY_SAVE_STATE_GREEN_SCREEN_KEY = "activity_save_state_green_screen_key";

    private static final String ACTIVITY_SAVE_STATE_REQUEST_KEY = "activity_save_state_request_key";

    /**
     * Request codes for screens started from here; onActivityResult branches on them, and they are
     * separate from the caller's requestCode field.
     */
    private static final int INTENT_REQUEST_CODE_IMAGE_BROWSE = 9002;

    private static final int INTENT_REQUEST_CODE_REQUEST_CODE_VIDEO_PREVIEW = 9001;

    private static final int INTENT_REQUEST_CODE_SHOW_GREEN_SCREEN_LIST = 1400;

    /**
     * Argument key that showH5Fragment uses to hand the page URL to H5Fragment.
     */
    private static final String H5_URL_KEY = "key_url";

    XYViewPager viewPager;

    TabLayout tabLayout;

    FolderChooseTitle folderTitle;

    GalleryPagerAdapter pagerAdapter;

    /**
     * Board that collects picks in multi-pick mode; initBoards hides it when mediaCount is 1 or on
     * a replace request.
     */
    MediaBoardView mediaBoardView;

    /**
     * Slot board filled against videoSpecList; initBoards shows it only when specs were supplied.
     */
    SimpleReplaceBoardView replaceBoardView;

    ImageButton backIcon;

    CoordinatorLayout coordinatorLayout;
    FrameLayout folderLayoutContainer;
    /**
     * Created on the first title click and afterwards only shown or hidden, so one instance lives
     * in folder_layout_container.
     */
    private FolderFragment folderFragment;

    /**
     * Built lazily by confirmExit and dropped in onPause when the activity finishes.
     */
    private MaterialDialog exitDialog;

    private MultiSelectSwitchView multiSelectSwitch;

    /**
     * Pick limit pushed to GallerySelection; 1 makes a tap return a single result at once. The
     * default Integer.MAX_VALUE >> 1, that is 1073741823, applies when neither the intent nor
     * saved state gives a count. setBoardVisible sets it to 0 or 1.
     */
    private int mediaCount = Integer.MAX_VALUE >> 1;

    /**
     * Read only from the intent and not written to saved state, so after a restore it keeps its
     * false default.
     */
    private boolean isProUser = false;

    /**
     * Defaults to true when the intent or bundle lacks the extra; it gates the trim screen and the
     * trim-on-import range handling.
     */
    private boolean processTrim;

    /**
     * Raised only by handleMissions when some files go to the gallery callback; each
     * importCallback method clears it.
     */
    private boolean isLoadingMissions = false;

    /**
     * True from the start of processMissions until onSaveDone or a cancelled import clears it.
     */
    private boolean isPreparing = false;

    private boolean isCollage;

    /**
     * Caller-supplied mode code. It is compared against literal values to pick boards, tips, the
     * switch and the exit animation, and it is unrelated to the codes onActivityResult receives.
     */
    private int requestCode;

    /**
     * Volatile guard that keeps openEditorWithFile from opening the trim screen twice;
     * resetProcessing clears it.
     */
    private volatile boolean isProcessing;

    /**
     * List returned as the result. handleSingleMedia and handleMissions replace it, and
     * importCallback swaps imported entries into it in place.
     */
    private ArrayList<MediaMissionModel> selectedMissions = new ArrayList<>();

    /**
     * Read only from the intent; it is passed to the trim screen and to the exit report.
     */
    private String fromSource;

    /**
     * Confirmed picks kept while the pro introduction may be shown; a RESULT_OK for
     * INTENT_REQUEST_CODE_SHOW_GREEN_SCREEN_LIST hands them to handleMissions.
     */
    private ArrayList<MediaMissionModel> chosenMissions;

    /**
     * Parallel to tabTitleResIds: the fragment and the title at one index belong to the same tab.
     */
    private List<Fragment> pageFragments;
    private List<Integer> tabTitleResIds = new ArrayList<>();

    /**
     * One spec per replace slot; null or empty turns selection on through setEnableSelect and
     * hides the replace board.
     */
    private ArrayList<VideoSpec> videoSpecList;

    /**
     * Count of processed picks, bumped from prepareMissions and from importCallback; every change
     * happens under the activity's lock.
     */
    private int progressCount = 0;
    private AdLoader adLoader;
    // Receives the results of files handed to the gallery callback for import.
    private MediaResultCallback importCallback = new MediaResultCallback() {
        @Override
        public void onMediaSelected(final List<MediaMissionModel> missions) {
            isLoadingMissions = false;
            if (missions != null && !missions.isEmpty()) {
                // Imported entries are recorded by path first, so later picks of the same file are
                // found by MediaDbFacade.findByPath.
                MediaDbFacade.insertList(missions);
                for (MediaMissionModel mission : missions) {
                    // Each imported entry is matched to its pick by comparing the pick's file path
                    // with the entry's raw path. The entry then takes the same index, which keeps
                    // the order; the first match wins.
                    for (int i = 0; i < selectedMissions.size(); i++) {
                        MediaMissionModel select = selectedMissions.get(i);
                        if (TextUtils.equals(select.getFilePath(), mission.getRawFilepath())) {
                            // When trim on import applies, the imported entry keeps the range
                            // chosen on the original pick.
                            if (shouldTrimOnImport()) {
                                mission.setRangeInFile(select.getRangeInFile());
                            }
                            selectedMissions.set(i, mission);
                            break;
                        }
                    }
                }
                // prepareMissions also changes progressCount, so both sides lock on the activity.
                synchronized (GalleryActivity.this) {
                    progressCount += missions.size();
                    updateProgress();
                }
            }
            // Runs even for null or empty results; it returns early while the preparation pass is
            // still running.
            finishIfReady();
        }

        @Override
        public void onMediaResult(List<MediaMissionModel> missions, String savePath) {
            isLoadingMissions = false;
            finishIfReady();
        }

        @Override
        public void onCancel() {
            // A cancelled import ends the pick: a running preparation pass stops too, so nothing
            // unimported is returned; the loading dialog closes and the gallery stays open.
            isLoadingMissions = false;
            isPreparing = false;
            if (null != loadDisposable) {
                loadDisposable.dispose();
            }
            DialogUtils.dismissLoading();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        // Hands this activity to the app service's fitSystemUi call before any views are looked
        // up.
        ServiceLocator.get(IAppService.class).fitSystemUi(this, null);
        LogUtils.e(TAG, "GalleryActivity onCreate");
        backIcon = findViewById(R.id.back_icon);
        coordinatorLayout = findViewById(R.id.gallery_coordinatorLayout);
        ViewClickHelper.bind(new ViewClickCallback(this), backIcon);
        // The two boards must be found before initBoards and the folder callbacks use them.
        initReplaceBoard();
        initFolderTitle();
        // On a restore the settings come from the bundle, not the intent. fromSource, isProUser
        // and the multi-select setting are only read in readIntentArgs.
        if (savedInstanceState != null) {
            mediaCount = savedInstanceState.getInt(ACTIVITY_SAVE_STATE_COUNT_KEY, Integer.MAX_VALUE >> 1);
            processTrim = savedInstanceState.getBoolean(ACTIVITY_SAVE_STATE_PROCESS_TRIM_KEY, true);
            videoSpecList = savedInstanceState.getParcelableArrayList("intent_key_video_spec_list");
            isCollage = savedInstanceState.getBoolean(ACTIVITY_SAVE_STATE_COLLAGE_KEY, false);
            boolean isSupportPreview = savedInstanceState.getBoolean(ACTIVITY_SAVE_STATE_GREEN_SCREEN_KEY, false);
            GallerySelection.getInstance().setPreviewMode(isSupportPreview);
            // Selection is enabled only when no video specs were given.
            GallerySelection.getInstance().setEnableSelect(isVideoSpecEmpty());
            requestCode = savedInstanceState.getInt(ACTIVITY_SAVE_STATE_REQUEST_KEY, 0);
        } else {
            readIntentArgs();
        }
        // initViewPager reads preview mode from GallerySelection and requestCode from the field,
        // so both must be set above first.
        initViewPager();
        initBoards();
        initDownloadTip();
        initFolderContainer();
        initMultiSelect();
        // Registration lets onGreenScreenItemClick receive MissionItem events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        initAdvert();
    }

    /**
     * Shares handleBack with onBackPressed, so the back icon and the system back key close
     * overlays in the same order.
     */
    final void onBackClick(View view) {
        ViewUtils.markClicked(view);
        handleBack();
    }

    private void initAdvert() {
        // The loader is released in onDestroy.
        adLoader = new AdLoader((ViewGroup) findViewById(R.id.advert_container));
        adLoader.scheduleAdLoad(this);
    }

    private void initMultiSelect() {
        multiSelectSwitch = findViewById(R.id.msv_swich);
        multiSelectSwitch.setLisener(new MultiSelectSwitchListener(this));
        // The multi-select switch shows only when requestCode is 109.
        if (requestCode == 109) {
            multiSelectSwitch.setVisibility(View.VISIBLE);
        } else {
            multiSelectSwitch.setVisibility(View.GONE);
        }
    }

    final void setBoardVisible(boolean visible) {
        // On turns the limit to 0 and shows the board, so picks are added to it. Off sets 1, so
        // each tap takes the handleSingleMedia path and returns at once. Either value is pushed to
        // GallerySelection and reported.
        if (visible) {
            mediaCount = 0;
            mediaBoardView.setVisibility(View.VISIBLE);
        } else {
            mediaCount = 1;
            mediaBoardView.setVisibility(View.GONE);
        }
        GallerySelection.getInstance().setMaxCount(mediaCount);
        GalleryStats.reportMultiSelectClick(visible);
    }

    private boolean isVideoSpecEmpty() {
        return videoSpecList == null || videoSpecList.size() == 0;
    }

    private void initDownloadTip() {
        View tip = findViewById(R.id.download_video_tip);
        tip.setOnClickListener(new ActivityClickListener(this));
        // The download tip shows only for requestCode 104 on the flavor that
        // DeviceUserRouter.isDomeFlavor reports.
        if (requestCode == 104 && DeviceUserRouter.isDomeFlavor()) {
            tip.setVisibility(View.VISIBLE);
            findViewById(R.id.titok_title).setSelected(true);
        } else {
            tip.setVisibility(View.GONE);
        }
    }

    final void onTitleClick(View view) {
        showH5Fragment();
        GalleryStats.reportMusicExtractTutorialEnter();
    }

    private H5Fragment h5Fragment;

    /**
     * The fragment is added on first use; later calls only reload the URL and show it.
     * commitAllowingStateLoss lets the transaction run after state is saved, at the risk of losing
     * it on a restore.
     */
    private void showH5Fragment() {
        if (null == h5Fragment) {
            h5Fragment = new H5Fragment();
            h5Fragment.setCallback(new H5FragmentCallback(this));
            Bundle bundle = new Bundle();
            bundle.putString(H5_URL_KEY, H5Fragment.getH5Url());
            h5Fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).add(R.id.fragment_container, h5Fragment).commitAllowingStateLoss();
        } else {
            h5Fragment.setUrl(H5Fragment.getH5Url());
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).show(h5Fragment).commitAllowingStateLoss();
        }
    }

    private void showFolderFragment() {
        if (null == folderFragment) {
            // mapShowMode turns the gallery show mode into the folder list's mode; see mapShowMode
            // for the values.
            folderFragment = FolderFragment.newInstance(mapShowMode(GallerySelection.getInstance().getShowMode()));
            folderFragment.setCallback(new FolderFragment.FolderCallback() {
                @Override
                public void onFolderSelected(MediaGroupItem group) {
                    // Picking a folder hides the list, renames the title and reloads every media
                    // tab for that group. Each tab gets the replace board's current items, or null
                    // without a board.
                    hideFolderFragment();
                    folderTitle.setFolderName(group.strGroupDisplayName);
                    for (Fragment fragment : pageFragments) {
                        if (fragment instanceof MediaFragment) {
                            MediaFragment mediaFragment = (MediaFragment) fragment;
                            mediaFragment.setGroupItem(group);
                            mediaFragment.loadMediaItems(replaceBoardView != null ? replaceBoardView.getMediaItems() : null);
                        }
                    }
                }

                @Override
                public void onFolderDismiss() {
                    hideFolderFragment();
                }

                @Override
                public void onHiddenChanged(boolean hidden) {
                    // The arrow points open while the list is visible.
                    folderTitle.setArrowState(!hidden);
                }
            });
            // Data is loaded before the first add; later opens reuse it and only show the
            // fragment.
            folderFragment.reloadData();
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).add(R.id.folder_layout_container, folderFragment).commitAllowingStateLoss();
            // The first add does not trigger onHiddenChanged, so the arrow is set by hand here.
            folderTitle.setArrowState(true);
        } else {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).show(folderFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Returns true only when a visible list was hidden, so handleBack can consume the back press.
     */
    private boolean hideFolderFragment() {
        if (null != folderFragment && !folderFragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).hide(folderFragment).commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    /**
     * Same contract as hideFolderFragment, for the tutorial page.
     */
    final boolean hideH5Fragment() {
        if (null != h5Fragment && !h5Fragment.isHidden()) {
            getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.anim_slide_in_from_top,
                    R.anim.anim_slide_out_to_top).hide(h5Fragment).commitAllowingStateLoss();
            return true;
        }

        return false;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(ACTIVITY_SAVE_STATE_COUNT_KEY, mediaCount);
        outState.putBoolean(ACTIVITY_SAVE_STATE_PROCESS_TRIM_KEY, processTrim);
        outState.putParcelableArrayList("intent_key_video_spec_list", videoSpecList);
        outState.putBoolean(ACTIVITY_SAVE_STATE_COLLAGE_KEY, isCollage);
        // Preview mode is kept in GallerySelection rather than in a field, so it is read from
        // there.
        outState.putBoolean(ACTIVITY_SAVE_STATE_GREEN_SCREEN_KEY, GallerySelection.getInstance().isPreviewMode());
        outState.putInt(ACTIVITY_SAVE_STATE_REQUEST_KEY, requestCode);
    }

    private void readIntentArgs() {
        // Defaults when an extra is absent: a limit of 1073741823, trimming on, no collage,
        // requestCode 0, not pro, no preview and no specs.
        mediaCount = getIntent().getIntExtra("intent_key_media_count",
                Integer.MAX_VALUE >> 1);
        fromSource = getIntent().getStringExtra("intent_key_media_from");
        processTrim = getIntent().getBooleanExtra("intent_key_process_trim", true);
        isCollage = getIntent().getBooleanExtra("intent_key_media_for_collage",
                false);
        requestCode = getIntent().getIntExtra("intent_key_distinguish_requestcode", 0);
        isProUser = getIntent().getBooleanExtra("intent_key_is_pro_user", false);
        boolean isSupportPreview = getIntent().getBooleanExtra(
                "intent_key_media_support_green_screen", false);
        videoSpecList = getIntent().getParcelableArrayListExtra("intent_key_video_spec_list");
        // Collage turns on multi-select in GallerySelection.
        GallerySelection.getInstance().setMultiSelect(isCollage);
        GallerySelection.getInstance().setEnableSelect(isVideoSpecEmpty());
        GallerySelection.getInstance().setPreviewMode(isSupportPreview);
    }

    private boolean isReplaceRequest() {
        // Request code 107 fills replace slots against videoSpecList instead of returning picks
        // directly.
        return requestCode == 107;
    }

    private boolean isReplaceOrCropRequest() {
        // Code 106 shares only the start-on-page-1 behavior in initViewPager.
        return isReplaceRequest() ||
                requestCode == 106;
    }

    private void initBoards() {
        // The first branch hides one board. The replace board's visibility is then set again
        // purely from whether specs exist, so that later step wins. Example: requestCode 107 with
        // 3 specs hides the multi-pick board and shows the replace board with 3 slots.
        if (mediaCount == 1 || isReplaceRequest()) {
            mediaBoardView.setVisibility(View.GONE);
        } else {
            replaceBoardView.setVisibility(View.INVISIBLE);
        }

        if (!isVideoSpecEmpty()) {
            replaceBoardView.setVideoSpecs(videoSpecList, isReplaceRequest());
        }
        replaceBoardView.setVisibility(isVideoSpecEmpty() ? View.INVISIBLE : View.VISIBLE);
        mediaBoardView.setRequestCode(requestCode);

        // The show mode always comes from the intent, which the system keeps across recreation, so
        // it has no saved key.
        int showMode = getIntent().getIntExtra("intent_key_media_show_mode", 0);
        GallerySelection.getInstance().setShowMode(showMode);
        GallerySelection.getInstance().setMaxCount(mediaCount);
    }

    private void initViewPager() {
        tabLayout = findViewById(R.id.tab_layout);
        viewPager = findViewById(R.id.viewpager);
        pageFragments = new ArrayList<>();
        // Show mode 0 builds video then photo tabs, 1 only video, 2 only photo; any other value
        // builds no media tab.
        int showMode = getIntent().getIntExtra("intent_key_media_show_mode", 0);
        if (showMode == 0) {
            Fragment videoFragment = MediaFragment.newInstance(false, 1);
            Fragment photoFragment = MediaFragment.newInstance(false, 0);
            pageFragments.add(videoFragment);
            pageFragments.add(photoFragment);
            tabTitleResIds.add(R.string.gallery_video_title);
            tabTitleResIds.add(R.string.gallery_photo_title);
        } else if (showMode == 1) {
            Fragment videoFragment = MediaFragment.newInstance(false, 1);
            pageFragments.add(videoFragment);
            tabTitleResIds.add(R.string.gallery_video_title);
        } else if (showMode == 2) {
            Fragment photoFragment = MediaFragment.newInstance(false, 0);
            pageFragments.add(photoFragment);
            tabTitleResIds.add(R.string.gallery_photo_title);
        }

        // In preview mode a green-screen tab is appended after the media tabs when the editor
        // supplies one. The category is overlay for collage and clip_add otherwise.
        if (GallerySelection.getInstance().isPreviewMode()) {
            Fragment greenScreenFragment = EditorServiceFacade.getGalleryGreenScreenFragment(isCollage ?
                            "overlay" : "clip_add",
                    getIntent().getStringExtra("intent_key_categoryid"));
            if (greenScreenFragment != null) {
                pageFragments.add(greenScreenFragment);
                tabTitleResIds.add(R.string.ve_gallery_green_screen);
            }
        }
        for (Fragment fragment : pageFragments) {
            if (fragment instanceof MediaFragment) {
                ((MediaFragment) fragment).addListener(new MediaItemCallback());
            }
        }
        pagerAdapter = new GalleryPagerAdapter(this, tabTitleResIds, getSupportFragmentManager(), pageFragments);
        // A limit of 2 keeps up to two pages on each side alive, so all three tabs of show mode 0
        // with preview stay loaded.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onPageChanged(position);
            }
        });
        tabLayout.setupWithViewPager(viewPager);
        viewPager.refresh();
        // With one tab or none, the strip is hidden and both the custom tab views and the start
        // page choice are skipped.
        if (tabLayout.getTabCount() <= 1) {
            tabLayout.setVisibility(View.GONE);
            return;
        }
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) {
                tab.setCustomView(pagerAdapter.createTabView(i));
                View customView = tab.getCustomView();
                if (customView != null) {
                    ViewGroup.LayoutParams layoutParams = customView.getLayoutParams();
                    // Each tab gets the screen width split one more way than there are pages.
                    // Example: 3 pages on a 1080 px wide screen gives 1080 / 4 = 270 px per tab.
                    layoutParams.width = DimenUtils.getScreenWidth() / (pageFragments.size() + 1);
                    customView.setLayoutParams(layoutParams);
                }
            }
        }
        // Replace and crop requests open index 1 directly; otherwise GalleryIdleHandler is queued
        // to run when the main queue goes idle.
        if (isReplaceOrCropRequest()) {
            viewPager.setCurrentItem(1);
        } else {
            Looper.myQueue().addIdleHandler(new GalleryIdleHandler(this));
        }
    }

    /**
     * Jumps back to the start page and returns false.
     */
    final boolean onTabReselected() {
        selectStartPage();
        return false;
    }

    private void selectStartPage() {
        int index = findStartPageIndex();
        if (index != viewPager.getCurrentItem()) {
            viewPager.setCurrentItem(index);
        }
    }

    /**
     * intent_key_page defaults to 1. The first media tab whose source type equals it wins; for 3,
     * the first non-media tab wins. Example: show mode 0 with preview and page 3 skips both media
     * tabs whose type differs and returns 2. With no match the current page is kept.
     */
    private int findStartPageIndex() {
        int intentPage = getIntent().getIntExtra("intent_key_page", 1);
        int count = pagerAdapter.getCount();
        for (int i = 0; i < count; i++) {
            Fragment fragment = pagerAdapter.getItem(i);
            if (fragment instanceof MediaFragment) {
                if (((MediaFragment) fragment).getSourceType() == intentPage) {
                    return i;
                }
            } else if (intentPage == 3) {
                return i;
            }
        }

        return viewPager.getCurrentItem();
    }

    private void initFolderContainer() {
        folderLayoutContainer = findViewById(R.id.folder_layout_container);
    }

    private void initReplaceBoard() {
        mediaBoardView = findViewById(R.id.board_view);
        replaceBoardView = findViewById(R.id.simple_board_view);
        mediaBoardView.setMediaBoardCallback(new BoardSelectionListener(this));
        replaceBoardView.setCallBack(new SimpleReplaceBoardView.SimpleReplaceCallBack() {
            @Override
            public void onItemSelected(int index, MediaMissionModel mediaMissionModel) {
                // Only models not already on the replace board are sent to the tabs.
                if (!replaceBoardView.containsModel(mediaMissionModel)) {
                    dispatchMediaClick(mediaMissionModel);
                }
            }

            @Override
            public void onConfirm(ArrayList<MediaMissionModel> missions) {
                // An empty confirm is ignored silently; onMissionsChosen shows a minimum-count
                // toast instead.
                if (missions == null || missions.isEmpty()) {
                    return;
                }

                chosenMissions = new ArrayList<>(missions);

                // When the pro introduction is launched, the copy in chosenMissions waits for a
                // later handleMissions call.
                if (EditorServiceFacade.shouldAutoTriggerProIntro(isProUser)) {
                    IapRouter.launchAutoTriggerProIntroduce(GalleryActivity.this,
                            "auto_trigger_prointro_from_type_gallery");
                } else {
                    handleMissions(chosenMissions);
                }
            }
        });
    }

    final void onMissionsChosen(List missions) {
        if (missions.isEmpty()) {
            ToastUtils.showToast(getApplicationContext(), R.string.gallery_clip_select_min_count_tip);
            return;
        }

        // Copies the raw list so later edits in handleMissions do not touch the caller's list.
        chosenMissions = new ArrayList<>(missions);

        if (EditorServiceFacade.shouldAutoTriggerProIntro(isProUser)) {
            IapRouter.launchAutoTriggerProIntroduce(GalleryActivity.this, "auto_trigger_prointro_from_type_gallery");
        } else {
            handleMissions(chosenMissions);
        }
    }

    void dispatchMediaClick(MediaMissionModel model) {
        // Category 3 items are posted on EventBus as a MissionHolder. Category 1 goes to the tab
        // at index 0 and any other category to index 1, the video and photo positions of show mode
        // 0.
        if (model.getCategory() == 3) {
            EventBus.getDefault().post(new MissionHolder(model));
        } else {
            MediaFragment fragment = model.getCategory() == 1 ? (MediaFragment) pagerAdapter.getItem(0) : (MediaFragment) pagerAdapter.getItem(1);
            if (fragment != null) {
                fragment.updateItem(model);
            }
        }
    }

    private void initFolderTitle() {
        folderTitle = findViewById(R.id.gallery_title_view);
        // One title tap toggles the folder list and reports whether it opened or closed.
        folderTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != folderFragment && !folderFragment.isHidden()) {
                    hideFolderFragment();
                    GalleryStats.reportAlbumChooseEnterClick("close");
                } else {
                    showFolderFragment();
                    GalleryStats.reportAlbumChooseEnterClick("open");
                }
            }
        });
    }

    private void onPageChanged(int position) {
        // The tab title is reported for every page change. Only preview mode goes on to adjust the
        // title bar.
        GalleryStats.reportTabClick(AppContextHolder.getAppContext().getString(tabTitleResIds.get(position)));
        if (!GallerySelection.getInstance().isPreviewMode()) {
            return;
        }

        // Position 2 is the green-screen tab when show mode 0 adds it third; there the folder
        // title hides and the tip may show once.
        if (position == 2) {
            folderTitle.setVisibility(View.INVISIBLE);
            showGreenScreenTip();
        } else {
            folderTitle.setVisibility(View.VISIBLE);
        }
    }

    private void addMissionsToBoard(List<MediaMissionModel> missions) {
        // Null or empty lists are ignored. A replace request places only the first item in the
        // next empty slot and drops it when the board is full (-1), with no length check.
        if (missions != null && missions.size() > 0) {
            if (isReplaceRequest()) {
                int index = replaceBoardView.getNextEmptyIndex();
                if (index != -1) {
                    replaceBoardView.replaceModelAt(index, missions.get(0));
                }
            } else {
                if (mediaCount == 1) {
                    handleSingleMedia(missions.get(0));
                } else {
                    for (MediaMissionModel mission : missions) {
                        mediaBoardView.addMediaMission(mission);
                    }
                }
            }
        }
    }

    private void handleMediaPick(final MediaMissionModel mediaMission) {
        // Unlike addMissionsToBoard, a replace pick is checked against the spec of the slot it
        // would fill. A full board or a too-short clip shows a toast and keeps the board
        // unchanged.
        if (isReplaceRequest()) {
            int index = replaceBoardView.getNextEmptyIndex();
            if (index == -1) {
                ToastUtils.show(AppContextHolder.getAppContext()
                        .getApplicationContext(), R.string.ve_editor_gallery_no_more, Toast.LENGTH_SHORT);
                return;
            }

            VideoSpec spec = videoSpecList.get(index);
            if (!isLengthAcceptable(mediaMission, spec)) {
                ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_editor_replace_video_length_short, Toast.LENGTH_SHORT);
                return;
            }

            replaceBoardView.replaceModelAt(index, mediaMission);
            // Category 3 picks are also posted so the tabs can update.
            if (mediaMission.getCategory() == 3) {
                EventBus.getDefault().post(new MissionHolder(mediaMission));
            }
        } else if (mediaCount == 1) {
            handleSingleMedia(mediaMission);
        } else {
            mediaBoardView.addMediaMission(mediaMission);
        }
    }

    /**
     * A supported image outside collage goes through the path records and the gallery callback
     * import before it is returned.
     */
    private boolean isImportableFile(String filePath) {
        return MediaFileUtils.isSupportedImage(filePath) && !isCollage;
    }

    private void handleSingleMedia(MediaMissionModel mediaMission) {
        // Order of checks: files needing conversion go to processMissions, importable images use
        // the path records or an import, and the rest return at once. Example: an uncached
        // supported image outside collage, with a callback and no trimming, goes to uploadMedia.
        // importCallback later swaps the imported entry into slot 0 and finishIfReady returns it.
        selectedMissions = new ArrayList<>();
        selectedMissions.add(mediaMission);
        if (needsUpload(mediaMission)) {
            processMissions(selectedMissions);
            return;
        }
        if (isImportableFile(mediaMission.getFilePath())) {
            MediaMissionModel media = MediaDbFacade.findByPath(mediaMission.getFilePath());
            if (handleCachedMedia(mediaMission, media)) {
                return;
            }
            if (media == null) {
                if (GalleryManager.getInstance().getCallback() != null) {
                    uploadMedia(mediaMission);
                    return;
                }
            } else {
                mediaMission = media;
            }
        }
        finishWithSingle(mediaMission);
    }

    /**
     * Hands the media file to the gallery callback for import.
     */
    private void uploadMedia(MediaMissionModel mission) {
        // The loading dialog stays up until importCallback reaches finishIfReady or onCancel
        // dismisses it.
        DialogUtils.showLoading(GalleryActivity.this);
        final List<String> paths = new ArrayList<>();
        paths.add(mission.getFilePath());
        GalleryManager.getInstance().getCallback().selectMedia(paths, importCallback);
    }

    /**
     * Acts only when trim on import applies. A cached record takes the pick's range and is
     * returned at once; without a record but with a callback the file is imported. Returns true
     * when it has taken over the pick.
     */
    private boolean handleCachedMedia(MediaMissionModel mediaMission, MediaMissionModel cache) {
        if (shouldTrimOnImport()) {
            if (cache != null) {
                cache.setRangeInFile(mediaMission.getRangeInFile());
                finishWithSingle(cache);
                return true;
            }
            if (GalleryManager.getInstance().getCallback() != null) {
                uploadMedia(mediaMission);
                return true;
            }
        }
        return false;
    }

    /**
     * Finish activity, and return the selected media mission.
     *
     * @param mission selected media mission
     */
    private void finishWithSingle(MediaMissionModel mission) {
        Intent data = new Intent();
        data.putExtra("intent_result_key_single_media", mission);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    private void handleMissions(ArrayList<MediaMissionModel> missions) {
        // The given list becomes the result and is edited in place.
        selectedMissions = missions;
        if (GalleryManager.getInstance().getCallback() != null) {
            showProgressDialog();
            List<String> files = new ArrayList<>();
            // Cached importable files are swapped for their records; uncached ones are collected
            // for one import call.
            for (int i = 0; i < missions.size(); i++) {
                MediaMissionModel mission = missions.get(i);
                if (!isImportableFile(mission.getFilePath())) {
                    continue;
                }
                MediaMissionModel media = MediaDbFacade.findByPath(mission.getFilePath());
                if (media == null) {
                    files.add(mission.getFilePath());
                } else {
                    missions.set(i, media);
                }
            }
            // The loading flag is raised only when something is imported, so finishIfReady waits
            // for it.
            if (!files.isEmpty()) {
                isLoadingMissions = true;
                GalleryManager.getInstance().getCallback().selectMedia(files, importCallback);
            }
        }
        // The preparation pass runs in every case, even without a callback; finishIfReady waits
        // for it through isPreparing.
        processMissions(missions);
    }

    private Disposable loadDisposable;

    /**
     * Resolves the cached files of the selected media on a background thread, then finishes when ready.
     *
     * @param missionList medias selected
     */
    private void processMissions(ArrayList<MediaMissionModel> missionList) {
        // Disposing the earlier pass keeps a single preparation running at a time.
        if (null != loadDisposable) {
            loadDisposable.dispose();
        }
        isPreparing = true;
        showProgressDialog();
        // After a 300 ms delay on an io thread, a SelectionMapper built with this list supplies
        // the next step, and the result is delivered on the main thread to a BooleanConsumer.
        loadDisposable = Single.just(true)
                .subscribeOn(Schedulers.io())
                .delay(300L, TimeUnit.MILLISECONDS)
                .observeOn(Schedulers.io())
                .flatMap(new SelectionMapper(this, missionList))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BooleanConsumer(this));
    }

    final SingleSource prepareMissions(ArrayList missionList, Boolean cancel) throws Exception {
        // Only picks that need conversion are touched. A cached record supplies raw and file
        // paths; otherwise, when the cache file already exists, the pick points at it, keeps its
        // original as the raw path and is recorded. Progress counts every pick, converted or not.
        for (MediaMissionModel mission : (ArrayList<MediaMissionModel>) missionList) {
            if (needsUpload(mission)) {
                String rawFilePath = mission.getFilePath();
                MediaMissionModel cachedMission = MediaDbFacade.findByPath(rawFilePath);
                if (cachedMission == null) {
                    String cachePath = MediaFileUtils.buildCacheFilePath(rawFilePath, MediaFileUtils.getCacheDir(),
                            !isCollage);
                    if (FileUtils.isFileExisted(cachePath)) {
                        mission.setRawFilepath(rawFilePath);
                        mission.setFilePath(cachePath);
                        MediaDbFacade.insert(mission);
                    }
                } else {
                    mission.setRawFilepath(cachedMission.getRawFilepath());
                    mission.setFilePath(cachedMission.getFilePath());
                }
            }
            synchronized (this) {
                progressCount++;
                updateProgress();
            }
        }
        return Single.just(true);
    }

    final void onSaveDone(Boolean saved) throws Exception {
        // Clears the preparation flag and returns the result, unless an import is still loading.
        isPreparing = false;
        finishIfReady();
    }

    public void showProgressDialog() {
        // Returns while any loading dialog shows, so a running count is not reset to 0.
        if (DialogUtils.isShowing()) {
            return;
        }
        progressCount = 0;
        // More than 3 picks get a counted message. Example: 5 picks start from the text 0/5 inside
        // gallery_import_clip_title.
        if (this.selectedMissions != null && selectedMissions.size() > 3) {
            DialogUtils.showLoadingWithMessage(GalleryActivity.this, buildProgressText(progressCount));
        } else {
            DialogUtils.showLoading(GalleryActivity.this);
        }
    }

    /**
     * Built on the first updateProgress call and disposed in onPause when finishing.
     */
    private Disposable progressDisposable;
    private ObservableEmitter<Integer> progressEmitter;

    private void updateProgress() {
        // The first call builds the stream; later calls push the count into the stored emitter.
        // Sampling every 50 ms passes on only the newest value per window, so bursts of updates do
        // not flood the dialog.
        if (progressDisposable == null) {
            progressDisposable = Observable.create(new EmitterHandler(this))
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .sample(50L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new IntegerConsumer(this));
        } else if (progressEmitter != null) {
            progressEmitter.onNext(progressCount);
        }
    }

    final void onProgressEmitter(ObservableEmitter emitter) throws Exception {
        // Keeps the emitter for later updateProgress calls and pushes the current count at once,
        // so the first update is not lost.
        progressEmitter = emitter;
        emitter.onNext(progressCount);
    }

    final void onProgressUpdate(Integer count) throws Exception {
        // Reads the field at delivery time rather than the sampled value, so the text shows the
        // newest count.
        DialogUtils.updateLoadingMessage(buildProgressText(progressCount));
    }

    private String buildProgressText(int count) {
        // With no picks the text is empty.
        if (selectedMissions == null || selectedMissions.isEmpty()) {
            return "";
        }
        // The count is capped at the list size because imports and the preparation pass both add
        // to it. Example: 5 picks with 2 imports can reach 7, shown as 5/5.
        int size = count > selectedMissions.size() ? selectedMissions.size() : count;
        String text = size + "/" + selectedMissions.size();
        return String.format(Locale.US, getString(R.string.gallery_import_clip_title), text);
    }

    private void finishIfReady() {
        // Both the import and the preparation must be done; whichever ends last reaches the code
        // below.
        if (isLoadingMissions || isPreparing) {
            return;
        }
        DialogUtils.dismissLoading();
        // In single mode only the first pick is returned.
        if (mediaCount == 1) {
            finishWithSingle(selectedMissions.get(0));
        } else {
            String snsType = null;
            String snsText = null;
            String hashtag = null;
            // The sns and hashtag extras are passed back only when the launching intent carried
            // them.
            if (null != getIntent()) {
                snsType = getIntent().getStringExtra("intent_key_sns_type");
                snsText = getIntent().getStringExtra("intent_key_sns_text");
                hashtag = getIntent().getStringExtra("intent_key_hashtag");
            }

            Intent data = new Intent();
            if (null != snsType) {
                data.putExtra("intent_key_sns_type", snsType);
            }

            if (null != snsText) {
                data.putExtra("intent_key_sns_text", snsText);
            }

            if (null != hashtag) {
                data.putExtra("intent_key_hashtag", hashtag);
            }

            data.putParcelableArrayListExtra("intent_result_key_media_list", selectedMissions);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // requestCode 103 exits sliding up; every other code slides down.
        int exitAnim = requestCode == 103 ? R.anim.anim_slide_out_to_top : R.anim.anim_slide_out_to_bottom;
        overridePendingTransition(R.anim.anim_fade_out, exitAnim);
    }

    private class MediaItemCallback implements MediaSelectionListener {

        @Override
        public void onImageClick(int index, MediaItemView itemView) {
            // The validity check applies only to an index inside GallerySelection's list. The
            // preview is started for any non-empty list and returns its choices as indices into
            // that list.
            List<MediaMissionModel> missions = GallerySelection.getInstance().getMissionList();
            if (missions != null && !missions.isEmpty()) {
                if (index >= 0 && index < missions.size()) {
                    MediaMissionModel model = missions.get(index);
                    if (!checkFileValid(model.getFilePath())) {
                        return;
                    }
                }
                PhotoActivity.startPhotoPreview(GalleryActivity.this, index, itemView, INTENT_REQUEST_CODE_IMAGE_BROWSE);
            }
        }

        @Override
        public void onVideoClick(String videoPath) {
            // The first spec is copied into the trim request when specs exist; otherwise an empty
            // VideoSpec is passed.
            VideoSpec spec = new VideoSpec();
            if (videoSpecList != null && !videoSpecList.isEmpty()) {
                spec.copyFrom(videoSpecList.get(0));
            }
            openEditorWithFile(videoPath, spec);
        }

        @Override
        public void onMediaSelect(MediaMissionModel model, boolean trimRequested) {
            // Checks run in a fixed order: green-screen length rules, then replace slots, then
            // trim or direct pick; the first handler that returns true ends the pick.
            if (model == null) {
                return;
            }
            if (handleGreenScreenClip(model)) {
                return;
            }
            if (handleReplaceClip(model, trimRequested)) {
                return;
            }
            if (processTrim && model.isVideo()) {
                // A video goes to the trim screen unless direct add is enabled by AB config or
                // flavor and trimming was not requested. Collage always trims.
                if ((!TestAbConfigRouter.isGalleryAddVideoLogic() && !DeviceUserRouter.isDomeFlavor()) || trimRequested) {
                    onVideoClick(model.getFilePath());
                } else {
                    if (!checkFileValid(model.getFilePath())) {
                        return;
                    }
                    if (isCollage) {
                        onVideoClick(model.getFilePath());
                    } else {
                        handleMediaPick(model);
                    }
                }
            } else {
                if (!checkFileValid(model.getFilePath())) {
                    return;
                }
                // Photos, and videos when processTrim is off, are checked and then picked
                // directly.
                handleMediaPick(model);
            }
        }
    }

    private boolean needsUpload(MediaMissionModel model) {
        // True for anything that is neither a video nor a supported image; such picks go through
        // prepareMissions.
        return !model.isVideo() && !MediaFileUtils.isSupportedImage(model.getFilePath());
    }

    private void openEditorWithFile(String videoPath, VideoSpec videoSpec) {
        // Ignores repeat taps while the trim screen is already opening.
        if (isProcessing) {
            return;
        }

        if (!checkFileValid(videoPath)) {
            return;
        }
        isProcessing = true;
        VideoEditorNavigator.openVideoTrim(this, videoPath, isCollage, INTENT_REQUEST_CODE_REQUEST_CODE_VIDEO_PREVIEW, videoSpec, fromSource);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGreenScreenItemClick(MissionItem missionItem) {
        if (mediaCount == 1) {
            GalleryStats.reportGreenScreenAdd(missionItem.getName(), missionItem.getStatus());
            if (!handleGreenScreenClip(missionItem.getMission())) {
                finishWithSingle(missionItem.getMission());
            }
        } else {
            handleMediaPick(missionItem.getMission());
        }
    }

    private boolean handleGreenScreenClip(MediaMissionModel model) {
        // Runs for every pick outside replace requests, against the first spec or null. A
        // too-short clip shows a toast and is consumed; a clip the spec says is exceeded opens the
        // trim screen when processTrim is on.
        if (isReplaceRequest()) {
            return false;
        }
        VideoSpec spec = videoSpecList != null && !videoSpecList.isEmpty() ? videoSpecList.get(0) : null;
        if (!isLengthAcceptable(model, spec)) {
            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_editor_replace_video_length_short, Toast.LENGTH_SHORT);
            return true;
        }
        if (isLengthExceeded(model, spec) && processTrim) {
            openEditorWithFile(model.getFilePath(), spec);
            return processTrim;
        }
        return false;
    }

    private boolean handleReplaceClip(MediaMissionModel model, boolean trimRequested) {
        if (!isReplaceRequest()) {
            return false;
        }
        // Returns true in every case once a replace request is found, so onMediaSelect never goes
        // further.
        int index = replaceBoardView.getNextEmptyIndex();
        if (index < 0) {
            ToastUtils.show(AppContextHolder.getAppContext().getApplicationContext(),
                    R.string.ve_editor_gallery_no_more, Toast.LENGTH_SHORT);
            return true;
        }
        VideoSpec videoSpec = videoSpecList.get(index);
        long duration = videoSpec.getLength();
        if (!isLengthAcceptable(model, videoSpec)) {
            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_editor_replace_video_length_short, Toast.LENGTH_SHORT);
            return true;
        } else {
            // Example without trimming: spec length 5000 and a longer video give duration 5000 and
            // GRange(0, 5000), then the clip fills the slot and updates the tabs.
            if (trimRequested) {
                openEditorWithFile(model.getFilePath(), videoSpec);
            } else {
                model.setDuration(duration);
                model.setRangeInFile(new GRange(0, (int) duration));
                replaceBoardView.replaceModelAt(index, model);
                dispatchMediaClick(model);
            }
            return true;
        }
    }

    private boolean isLengthAcceptable(MediaMissionModel model, VideoSpec videoSpec) {
        // No spec, or a length of 0 or less, accepts anything. Videos shorter than the spec are
        // rejected, and so are supported images outside collage whose measured duration is
        // shorter. Example: spec 3000 with a 2500 ms video gives false.
        long videoDuration;
        if (videoSpec != null && videoSpec.getLength() > 0) {
            if (model.isVideo()) {
                if (model.getDuration() < videoSpec.getLength()) {
                    return false;
                }
            } else if (!isCollage && MediaFileUtils.isSupportedImage(model.getFilePath())) {
                videoDuration = FileTypeUtils.getMediaDuration(model.getFilePath());
                if (videoDuration < videoSpec.getLength()) {
                    return false;
                }
            }
        }
        return true;
    }


    private boolean isLengthExceeded(MediaMissionModel model, VideoSpec videoSpec) {
        // A null spec or a zero length never exceeds. A spec that reports itself not empty always
        // counts as exceeded; otherwise video duration, or the measured duration of a supported
        // image, is compared with the spec length.
        long videoDuration;
        if (videoSpec == null || videoSpec.getLength() == 0) {
            return false;
        }
        if (!videoSpec.isEmpty()) {
            return true;
        }
        if (model.isVideo()) {
            return model.getDuration() > videoSpec.getLength();
        }
        if (MediaFileUtils.isSupportedImage(model.getFilePath())) {
            videoDuration = FileTypeUtils.getMediaDuration(model.getFilePath());
            return videoDuration > videoSpec.getLength();
        }
        return false;
    }

    private boolean checkFileValid(String filePath) {
        // Without a gallery callback every path counts as valid.
        if (GalleryManager.getInstance().getCallback() != null) {
            if (!GalleryManager.getInstance().getCallback().checkMediaPath(filePath)) {
                ToastUtils.showToast(getApplicationContext(), R.string.ve_invalid_file_title);
                return false;
            }
        }
        return true;
    }

    private void showGreenScreenTip() {
        // The tip shows once; the preference is set as soon as the dialog opens.
        if (GreenScreenTipUtils.isTipShown()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.gallery_dialog_green_screen_tip, null);
        Dialog tipDialog = new MaterialDialog.Builder(this)
                .customView(view, false)
                .build();
        tipDialog.show();
        GreenScreenTipUtils.setTipShown(true);
        view.findViewById(R.id.close_icon).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipDialog.dismiss();
            }
        });
    }

    private void confirmExit() {
        // With nothing on the board the screen closes at once, broadcasting gallery_cancel and
        // returning RESULT_CANCELED; otherwise the exit dialog asks first.
        if (mediaBoardView.getSelectedMediaMissionCount() == 0) {
            Intent intent = new Intent();
            intent.setAction("gallery_cancel");
            sendBroadcast(intent);
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            if (exitDialog == null) {
                exitDialog = new MaterialDialog.Builder(GalleryActivity.this)
                        .titleColor(ContextCompat.getColor(getApplicationContext(), R.color.color_585858))
                        .contentColor(ContextCompat.getColor(getApplicationContext(), R.color.color_585858))
                        .title(R.string.gallery_exit_title)
                        .content(R.string.gallery_exit_content)
                        .negativeText(R.string.gallery_exit_cancel)
                        .positiveText(R.string.gallery_exit_confirm)
                        .onNegative(new DialogCallbackT(this))
                        .onPositive(new DialogCallbackS(this))
                        .build();
            }
            // The dialog is not shown while finishing or when it is already up.
            if (!isFinishing() && !exitDialog.isShowing()) {
                exitDialog.show();
            }
        }
    }

    final void onExitCancel(MaterialDialog dialog, DialogAction which) {
        exitDialog.dismiss();
    }

    final void onExitConfirm(MaterialDialog dialog, DialogAction which) {
        // Same close path as an empty board in confirmExit.
        Intent intent = new Intent();
        intent.setAction("gallery_cancel");
        sendBroadcast(intent);
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleanup runs only when finishing, because onPause also fires when the trim or preview
        // screens open over this one. Resetting GallerySelection keeps this pick's settings from
        // carrying into the next gallery.
        if (isFinishing()) {
            if (null != loadDisposable) {
                loadDisposable.dispose();
                loadDisposable = null;
            }
            if (null != progressDisposable) {
                progressDisposable.dispose();
                progressDisposable = null;
            }

            if (null != exitDialog) {
                exitDialog.dismiss();
                exitDialog = null;
            }

            DialogUtils.dismissLoading();
            GallerySelection.getInstance().reset();
            EditorServiceFacade.removeGifFileCallBack();
        }
        UserBehaviourRouter.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        UserBehaviourRouter.onResume(this);
    }

    @Override
    public void onBackPressed() {
        handleBack();
    }

    /**
     * Back closes the tutorial page first, then the folder list, and only then asks to exit.
     */
    private void handleBack() {
        if (hideH5Fragment()) {
            return;
        }
        if (hideFolderFragment()) {
            return;
        }
        confirmExit();
        // For requestCode 103 an AdConstants event is posted even when the exit dialog is shown
        // instead of closing.
        if (requestCode == 103) {
            EventBus.getDefault().post(new AdConstants());
        }
    }

    final void resetProcessing() {
        isProcessing = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Queued 500 ms later for every result, including cancelled ones.
        folderTitle.postDelayed(new ActivityRunnable(this), 500L);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        LogUtils.e(TAG, "GalleryActivity onActivityResult");
        if (requestCode == INTENT_REQUEST_CODE_IMAGE_BROWSE) {
            if (null != data) {
                ArrayList<Integer> list = data.getIntegerArrayListExtra("intent_photo_list_key");
                List<MediaMissionModel> missions = new ArrayList<>();
                List<MediaMissionModel> cache = GallerySelection.getInstance().getMissionList();
                if (cache != null && !cache.isEmpty()) {
                    // Returned indices outside the current list are skipped.
                    for (Integer index : list) {
                        if (index >= 0 && index < cache.size()) {
                            missions.add(cache.get(index));
                        }
                    }
                }
                addMissionsToBoard(missions);
            }
        } else if (requestCode == INTENT_REQUEST_CODE_REQUEST_CODE_VIDEO_PREVIEW) {
            isProcessing = true;
            if (null != data) {
                MediaMissionModel mission = data.getParcelableExtra("intent_back_key_video_model");
                if (mission != null) {
                    handleMediaPick(mission);
                }
                MediaDbFacade.insert(mission);
            }
        } else if (requestCode == INTENT_REQUEST_CODE_SHOW_GREEN_SCREEN_LIST) {
            // Resumes the picks held in chosenMissions.
            handleMissions(chosenMissions);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GalleryStats.reportExit(fromSource);
        // adLoader is always set in onCreate, so release needs no null check.
        adLoader.release();
        EventBus.getDefault().unregister(this);
    }

    private boolean shouldTrimOnImport() {
        // Trim on import applies only with processTrim on, a positive first spec length and no
        // collage.
        return processTrim && getSpecLength() > 0 && !isCollage;
    }

    private int getSpecLength() {
        // The first spec's length, or 0 when there are no specs.
        return videoSpecList != null && !videoSpecList.isEmpty() ? videoSpecList.get(0).getLength() : 0;
    }

    private int mapShowMode(int mode) {
        // Show mode 1 maps to 1, 2 maps to 0, and every other value maps to 4.
        if (mode == 1) {
            return 1;
        } else if (mode == 2) {
            return 0;
        } else {
            return 4;
        }
    }
}
