/*
 * Runs the music picker panel: a tabbed view pager of music pages, a search bar, a delete-mode
 * toggle and an entry that opens the gallery to extract audio. It talks to the tab pages only
 * through EventBus. It posts ModeValue, SearchFilterEvent, MediaStoreChangedEvent and GroupParams,
 * and it reacts to MusicParams, EnabledFlag, ModeState, MusicEventSimple, MusicDataWrapper and
 * MusicListRefreshEvent. A chosen item goes to the MusicPanelListener, and then the fragment hides
 * itself with a fragment transaction. The one MusicPlayerManager is released on page change, pause
 * and search exit. Registration starts in onCreateView and ends in onDetach, and the animation
 * streams are disposed in onDestroyView.
 */
package com.dordeno.vivacut.editor.music;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.android.material.tabs.TabLayout;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.FileUtils;
import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.mobile.component.utils.widget.XYViewPager;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.framework.EditorUtils;
import com.dordeno.vivacut.editor.music.adapter.MusicTabAdapter;
import com.dordeno.vivacut.editor.music.download.TabDownloadedMusicFragment;
import com.dordeno.vivacut.editor.music.model.EnabledFlag;
import com.dordeno.vivacut.editor.music.model.ModeState;
import com.dordeno.vivacut.editor.music.model.ModeValue;
import com.dordeno.vivacut.editor.music.model.MusicDataWrapper;
import com.dordeno.vivacut.editor.music.model.MusicEventSimple;
import com.dordeno.vivacut.editor.music.helper.MusicLauncher;
import com.dordeno.vivacut.editor.music.item.MusicTabItem;
import com.dordeno.vivacut.editor.music.keyboard.KeyboardUtils;
import com.dordeno.vivacut.editor.music.keyboard.event.MediaStoreChangedEvent;
import com.dordeno.vivacut.editor.music.keyboard.event.MusicListRefreshEvent;
import com.dordeno.vivacut.editor.music.keyboard.event.SearchFilterEvent;
import com.dordeno.vivacut.editor.music.listener.MusicPanelListener;
import com.dordeno.vivacut.editor.music.local.TabLocalMusicFragment;
import com.dordeno.vivacut.editor.music.online.TabOnlineMusicFragment;
import com.dordeno.vivacut.editor.promotion.editor.params.GroupParams;
import com.dordeno.vivacut.editor.promotion.editor.params.MusicParams;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.device.DeviceUserRouter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class XYMusicFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private TabLayout tabLayout;
    private XYViewPager viewPager;

    private ImageView backIcon;
    private ImageView rubbishIcon;
    private MusicTabAdapter tabAdapter;
    private MusicPlayerManager musicPlayer;
    private MusicPanelListener musicCallback;

    private View searchContainer;
    private EditText searchEdit;
    private ImageView filterClear;
    private ImageView proTry;

    /**
     * Set in onPause and cleared in onResume; the MusicDataWrapper handler uses it to drop
     * unchecked selections that arrive while paused.
     */
    private boolean isPaused = false;
    /**
     * Decides whether the back icon leaves search or closes the panel, and whether text changes
     * are posted as filters.
     */
    private boolean inSearchMode = false;

    /**
     * Read from the "extra_int_type" argument, default 1; value 1 builds three tabs, 2 builds two,
     * and any other value builds no tabs.
     */
    private int musicType = 1;
    /**
     * Last item chosen through a MusicDataWrapper event; it is never cleared, so every later
     * closeWithAction checks its file again.
     */
    private MusicDataItem selectedMusic;

    //提取音乐
    private RelativeLayout extractLayout;
    /**
     * True while the last ModeState event carried mode 1; onPageSelected reads it to decide
     * whether the delete icon is hidden.
     */
    private boolean isExtractMode;
    private Animation slideInAnim;
    private Animation slideOutAnim;
    /**
     * Captured when the show and hide streams are subscribed; they stay null until
     * initExtractAndAnimation runs, which is why the EnabledFlag handler null-checks them.
     */
    private ObservableEmitter<Boolean> showEmitter;
    private ObservableEmitter<Boolean> hideEmitter;
    private io.reactivex.disposables.CompositeDisposable compositeDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            musicType = getArguments().getInt("extra_int_type", 1);
        }
        rootView = inflater.inflate(R.layout.xiaoying_music_fragment, container, false);
        musicPlayer = new MusicPlayerManager(getActivity());
        // The check matters because onCreateView can run again for a new view while the
        // registration from the first run lasts until onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // initViews must run first: initViewPager uses tabLayout, proTry and rubbishIcon, which
        // are looked up there.
        initViews();
        initViewPager();
        return rootView;
    }

    private void initViews() {
        tabLayout = rootView.findViewById(R.id.music_tablayout);
        viewPager = rootView.findViewById(R.id.music_viewpager);
        backIcon = rootView.findViewById(R.id.music_back_icon);
        rubbishIcon = rootView.findViewById(R.id.music_rubbish_icon);

        searchContainer = rootView.findViewById(R.id.search_container);
        searchEdit = rootView.findViewById(R.id.music_search_edt);
        filterClear = rootView.findViewById(R.id.music_filter_clear);
        proTry = rootView.findViewById(R.id.pro_try);


        backIcon.setOnClickListener(this);
        rubbishIcon.setOnClickListener(this);
        searchContainer.setOnClickListener(this);
        searchEdit.addTextChangedListener(watcher);
        searchEdit.setOnEditorActionListener(editorActionListener);
        filterClear.setOnClickListener(this);
        // swallow touches on the title bar
        rootView.findViewById(R.id.music_title_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        initExtractAndAnimation();
    }

    private void initExtractAndAnimation() {
        updateExtractIcon();
        extractLayout = rootView.findViewById(R.id.layout_extract_music);
        // The helper hands back the clicked view as an Object; the cast routes it to the inner
        // onClick, which logs and then requests permission.
        ViewClickHelper.bindClick(new ViewClickHelper.ClickCallback() {
            @Override
            public void onViewClicked(Object row) {
                onClick((View) row);
            }

            // Logs the extract click with whether this is a sound effect (type 1), then asks for permission
            // before opening the picker.
            public void onClick(View view) {
                MusicLauncher.onExtractClick(getContext(), musicType == 1);
                openExtractPicker(view);
            }
        }, new View[]{extractLayout});
        compositeDisposable = new io.reactivex.disposables.CompositeDisposable();
        slideInAnim = AnimationUtils.loadAnimation(getContext(), R.anim.explorer_slide_bottom_enter);
        slideOutAnim = AnimationUtils.loadAnimation(getContext(), R.anim.explorer_slide_bottom_exit);
        // The emitter is stored on subscribe so the EnabledFlag handler can push into it.
        // debounce(300 ms) shows the layout only after 300 ms without new enable events: flags at
        // 0, 100 and 200 ms give one show at about 500 ms.
        Disposable disposableShow = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        showEmitter = e;
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(300, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // The visibility check stops the slide-in from restarting when the layout
                        // is already shown.
                        if (extractLayout.getVisibility() != View.VISIBLE) {
                            extractLayout.setVisibility(View.VISIBLE);
                            extractLayout.startAnimation(slideInAnim);
                        }
                    }
                });
        // The hide stream is separate with a 100 ms debounce, so the two can interleave. A disable
        // at 0 ms and an enable at 50 ms hide at about 100 ms and show again at about 350 ms.
        Disposable disposableHide = Observable.create(new ObservableOnSubscribe<Boolean>() {
                    @Override
                    public void subscribe(ObservableEmitter<Boolean> e) throws Exception {
                        hideEmitter = e;
                    }
                })
                .subscribeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .debounce(100, TimeUnit.MILLISECONDS, io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) throws Exception {
                        if (extractLayout.getVisibility() == View.VISIBLE) {
                            // The slide-out starts before the view is set to GONE, in the same
                            // frame.
                            extractLayout.startAnimation(slideOutAnim);
                            extractLayout.setVisibility(View.GONE);
                        }
                    }
                });
        // Both subscriptions go into one container so onDestroyView can dispose them together.
        compositeDisposable.add(disposableShow);
        compositeDisposable.add(disposableHide);
    }

    private void updateExtractIcon() {
        ImageView ivExtract = rootView.findViewById(R.id.extract_music_icon);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivExtract.getLayoutParams();
        // The two branches pick a different background and a left margin of 12 dp or 8 dp; the
        // params are written back below so the margin takes effect.
        if (DeviceUserRouter.isDomeFlavor()) {
            ivExtract.setBackgroundResource(R.drawable.xy_music_icon_addmusic_tiktok);
            params.leftMargin = (int) DimenUtils.dpToPixel(12.0f);
        } else {
            ivExtract.setBackgroundResource(R.drawable.xy_music_icon_addmusic);
            params.leftMargin = (int) DimenUtils.dpToPixel(8.0f);
        }
        ivExtract.setLayoutParams(params);
    }

    private void initViewPager() {
        // A limit of 2 keeps up to two pages on each side alive; with at most three tabs, every
        // page stays created while switching.
        viewPager.setOffscreenPageLimit(2);
        tabAdapter = new MusicTabAdapter(this, createTabFragments());
        viewPager.setAdapter(tabAdapter);

        // The same visibility goes to the vip icon of each tab and to the pro-try view.
        int visibility = EditorUtils.shouldShowProTry() ? View.VISIBLE : View.GONE;
        // Tabs are added by hand, one per adapter page, so the page and tab listeners below keep
        // the TabLayout and the pager in sync.
        for (int i = 0; i < tabAdapter.getCount(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            View view = tabAdapter.createTabView(i, tabLayout);
            tabAdapter.getTab(i).setVipIconVisibility(visibility);
            tab.setCustomView(view);
            tabLayout.addTab(tab);
        }
        proTry.setVisibility(visibility);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setScrollPosition(position, 0, true);
                // The delete icon is cleared and hidden on any page change except landing on page
                // 1 while extract mode (ModeState 1) is active.
                if (position != 1 || !isExtractMode) {
                    rubbishIcon.setSelected(false);
                    rubbishIcon.setVisibility(View.GONE);//避免模式是1，普通模式才显示header的删除
                }
                // Any preview playing on the old page is stopped before the new page shows.
                if (musicPlayer != null) {
                    musicPlayer.release();
                }
                // reset the mode of all tab fragments
                EventBus.getDefault().post(new ModeValue(0));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // A tab tap sets the pager item, which in turn fires onPageSelected above.
        tabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicParams event) {
        // Music type "0", "1" and "2" select pages 0, 1 and 2. "0" also posts the group code for
        // the pages to handle, and any other value leaves the page as it is. The extract flag is
        // checked separately, so a single event can both switch page and open the picker.
        if ("0".equals(event.getMusicType())) {
            viewPager.setCurrentItem(0);
            EventBus.getDefault().post(new GroupParams(event.getGroupCode()));
        } else if ("1".equals(event.getMusicType())) {
            viewPager.setCurrentItem(1);
        } else if ("2".equals(event.getMusicType())) {
            viewPager.setCurrentItem(2);
        }
        if ("1".equals(event.getExtractMusic())) {
            openExtractPicker(extractLayout);
        }
    }

    private List<MusicTabItem> createTabFragments() {

        // Stays "" without arguments; with arguments but no "extra_category_id" key,
        // Bundle.getString returns null and that is passed on.
        String categoryId = "";
        if (getArguments() != null) {
            categoryId = getArguments().getString("extra_category_id");
        }

        List<MusicTabItem> tabItems = new ArrayList<>();
        // Tab order fixes the page positions that onPageSelected (position 1) and the MusicParams
        // handler rely on.
        if (musicType == 1) {
            //在线
            tabItems.add(new MusicTabItem(getContext(),
                    R.string.explorer_online_title, TabOnlineMusicFragment.newInstance(musicType, categoryId)));

            //已下载
            tabItems.add(new MusicTabItem(getContext(),
                    R.string.explorer_template_state_downloaded2, TabDownloadedMusicFragment.newInstance(musicType)));

            //本地音乐
            tabItems.add(new MusicTabItem(getContext(),
                    R.string.explorer_music_my_music_library, TabLocalMusicFragment.newInstance()));
        } else if (musicType == 2) {
            //在线音效
            tabItems.add(new MusicTabItem(getContext(),
                    R.string.ve_explorer_sound_title, TabOnlineMusicFragment.newInstance(musicType, categoryId)));
            //本地音效
            tabItems.add(new MusicTabItem(getContext(),
                    R.string.exporer_local_sound, TabLocalMusicFragment.newInstance()));
        }
        return tabItems;
    }

    private void openExtractPicker(final View view) {
        // If no IPermissionDialog service is registered, nothing happens; on grant the gallery
        // opens with the given view, and a denial is ignored.
        IPermissionDialog permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        if (permissionDialog != null) {
            permissionDialog.checkPermission(
                    getActivity(),
                    new PermissionCallback() {
                        @Override
                        public void onGrant() {
                            GalleryLauncher.launchGalleryForRequest(getActivity(), 1, view, 104, "");
                        }

                        @Override
                        public void onDenied() {

                        }
                    });
        }
    }


    @Override
    public void onClick(View v) {
        // The back icon leaves search mode when searching; otherwise it follows the same path as
        // the system back key.
        if (v == backIcon) {
            if (inSearchMode) {
                hideSearchKeyboard();
                setSearchMode(false);
            } else {
                handleBackAction();
            }
        } else if (v == rubbishIcon) {
            ViewUtils.applyClickEffect(rubbishIcon);
            // Toggling posts ModeValue 1 when delete mode turns on and 2 when it turns off.
            rubbishIcon.setSelected(!rubbishIcon.isSelected());
            EventBus.getDefault().post(new ModeValue(
                    rubbishIcon.isSelected() ? 1 : 2));
        } else if (v == filterClear) {
            // Clearing the text also fires the watcher, which posts an empty filter while search
            // mode is on.
            searchEdit.setText("");
            filterClear.setVisibility(View.GONE);
        }
    }

    private TextWatcher watcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Filters are posted only in search mode, so text changes made elsewhere, such as the
            // reset in setSearchMode(false), post nothing.
            if (inSearchMode) {
                EventBus.getDefault().post(new SearchFilterEvent(s.toString()));
                if (TextUtils.isEmpty(s.toString())) {
                    filterClear.setVisibility(View.GONE);
                } else {
                    filterClear.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    public void setSearchMode(boolean inSearch) {
        if (inSearch) {
            inSearchMode = true;
            tabLayout.setVisibility(View.GONE);
            rubbishIcon.setVisibility(View.GONE);
            searchContainer.setVisibility(View.VISIBLE);
            searchEdit.setFocusable(true);
            searchEdit.setFocusableInTouchMode(true);
            searchEdit.requestFocus();
        } else {
            // The flag is cleared before setText("") below so the watcher does not post a stale
            // empty filter on exit.
            inSearchMode = false;
            // Leaving search posts MediaStoreChangedEvent and releases the player, then restores
            // the tab bar and resets the field and clear button.
            EventBus.getDefault().post(new MediaStoreChangedEvent());
            if (musicPlayer != null) {
                musicPlayer.release();
            }
            tabLayout.setVisibility(View.VISIBLE);
            searchContainer.setVisibility(View.GONE);
            searchEdit.clearFocus();
            searchEdit.setText("");
            filterClear.setVisibility(View.GONE);
        }
        // Swiping between pages is blocked while searching and allowed again on exit.
        if (viewPager != null) {
            viewPager.setCanScroll(!inSearch);
        }
    }

    private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            switch (actionId) {
                // Only the search key hides the keyboard; returning false leaves the default
                // editor handling in place.
                case EditorInfo.IME_ACTION_SEARCH:
                    KeyboardUtils.hideSoftInput(getActivity());
                    break;
            }
            return false;
        }
    };

    public void hideSearchKeyboard() {
        searchEdit.clearFocus();
        KeyboardUtils.hideSoftInput(getActivity());
    }

    public void showSearchKeyboard() {
        searchEdit.requestFocus();
        KeyboardUtils.showSoftInput(searchEdit);
    }

    /**
     * May stay null; every use of musicCallback is null-checked.
     */
    public void setCallback(MusicPanelListener callback) {
        musicCallback = callback;
    }

    /**
     * Unlike the back icon, this path does not check search mode and goes straight to the
     * delete-mode or close logic.
     */
    public void onBackPressed() {
        handleBackAction();
    }

    private void handleBackAction() {
        // With delete mode on, back only turns it off and posts ModeValue 0 so the pages reset;
        // the panel stays open.
        if (rubbishIcon != null && rubbishIcon.isSelected()) {
            rubbishIcon.setSelected(false);
            EventBus.getDefault().post(new ModeValue(0));
        } else {
            closeWithAction(MusicPanelListener.ClickAction.clickBack);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EnabledFlag enabledFlag) {
        // Enabled flags feed the debounced show stream and disabled flags feed the hide stream;
        // events before the emitters exist are dropped.
        if (enabledFlag.isEnabled()) {
            if (null != showEmitter) {
                showEmitter.onNext(true);
            }
        } else {
            if (null != hideEmitter) {
                hideEmitter.onNext(true);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ModeState modeState) {
        int position = viewPager.getCurrentItem();
        this.isExtractMode = modeState.getMode() == 1;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicEventSimple event) {

        // Event type 1 clears the delete toggle without posting a ModeValue and stops playback;
        // other types are ignored.
        if (event.getEventType() == 1) {
            if (rubbishIcon != null && rubbishIcon.isSelected()) {
                rubbishIcon.setSelected(false);
            }

            if (musicPlayer != null) {
                musicPlayer.release();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicDataWrapper wrapper) {

        // An unchecked selection is ignored while paused; a checked one still goes through.
        if (!wrapper.isChecked() && isPaused) {
            return;
        }

        if (rubbishIcon != null && rubbishIcon.isSelected()) {
            rubbishIcon.setSelected(false);
        }

        // The chosen item is kept for closeWithAction and forwarded to the callback only when both
        // are present.
        selectedMusic = wrapper.getMusicData();
        if (null != musicCallback && null != selectedMusic) {
            musicCallback.onMusicSelected(selectedMusic);
        }
        MusicLauncher.onMusicChosen(musicType == 1);
        if (musicPlayer != null) {
            // The player is disabled before closing so it stays silent while the panel is hidden.
            musicPlayer.setDisabled(true);
        }
        closeWithAction(MusicPanelListener.ClickAction.clickChoose);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(MusicListRefreshEvent event) {
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        // The keyboard request comes before setSearchMode(true), which sets the field focusable
        // and requests focus again.
        showSearchKeyboard();
        setSearchMode(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is released on pause; onResume calls resume on the same manager.
        if (musicPlayer != null) {
            musicPlayer.release();
        }
        isPaused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (musicPlayer != null) {
            musicPlayer.resume();
        }
        isPaused = false;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // Hiding disables the player and showing enables it. Showing always resets search mode,
        // which posts MediaStoreChangedEvent and releases the player.
        if (tabAdapter != null) {
            tabAdapter.onHiddenChanged(hidden);
        }
        if (musicPlayer != null) {
            musicPlayer.setDisabled(hidden);
        }

        if (!hidden) {
            setSearchMode(false);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Disposing here stops both animation streams before the views they touch are gone.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Player teardown and EventBus removal happen on detach, matching the registration made in
        // onCreateView.
        if (musicPlayer != null) {
            musicPlayer.onDetach();
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void closeWithAction(MusicPanelListener.ClickAction clickAction) {
        // When the selected file no longer exists on disk, the callback first gets a stopped play
        // state, then the click action.
        if(selectedMusic != null && !FileUtils.isFileExisted(selectedMusic.filePath)) {
            if (null != musicCallback) {
                musicCallback.onPlayStateChanged(false);
            }
        }
        if (null != musicCallback) {
            musicCallback.onActionClicked(clickAction);
        }
        // Without a fragment manager the callbacks still run but the panel is not hidden.
        if (getFragmentManager() == null) {
            return;
        }
        // The panel is hidden rather than removed, with a slide-out animation;
        // commitAllowingStateLoss lets this run even after state has been saved.
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.activity_slide_in_from_bottom,
                        R.anim.activity_slide_out_to_bottom)
                .hide(XYMusicFragment.this)
                .commitAllowingStateLoss();
    }

}
