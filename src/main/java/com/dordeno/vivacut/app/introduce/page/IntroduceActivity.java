/*
 * Shows a swipeable set of introduction pages built from a parcelable list passed in by start,
 * with a row of dots that tracks the current page. onCreate locks orientation and marks the intro
 * as shown, then loadItems turns each list entry into an IntroduceItemModel; a missing or empty
 * list closes the activity. initView adds the dots, and initPages builds one IntroduceItemView per
 * model, registers it on the activity lifecycle and gives the views to the pager. Page changes go
 * through pageChangeListener into selectPage, which keeps dot images, page focus and
 * currentPosition in step, and onBackPressed asks the current page first.
 */
package com.dordeno.vivacut.app.introduce.page;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceItemModel;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceMediaItem;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.app.util.AppPrefs;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.ui.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntroduceActivity extends AppCompatActivity {

    private ViewPager viewPager;
    /**
     * -1 means no page is selected yet, so the first selectPage skips the unfocus step.
     */
    private int currentPosition = -1;
    private ViewPagerAdapter adapter;

    private List<IntroduceItemModel> itemModels = new ArrayList<>();
    private LinearLayout dotContainer;
    /**
     * Read from the intent; when true, back presses that the page does not handle are swallowed.
     */
    private boolean showSkip = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate; on API 26 exactly the orientation is left unspecified,
        // and on every other level it is fixed to portrait.
        lockOrientation(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_introduce_layout);
        // Recorded before the list is checked, so the flag is set even when the activity closes at
        // once for lack of pages.
        AppPrefs.INSTANCE.setProIntroShowed();
        // -1 is MATCH_PARENT in both directions, so the window fills the screen.
        getWindow().setLayout(-1, -1);
        if (!loadItems(getIntent().getParcelableArrayListExtra("intent_key_introduce_info"))) {
            finish();
            return;
        }
        initView();
        initPages();
    }

    private boolean loadItems(List<IntroduceModel> list) {
        // A missing or empty extra finishes the activity and returns false, so onCreate stops
        // before any views are bound.
        if (list == null || list.size() == 0) {
            finish();
            return false;
        }
        String todoCode = getIntent().getStringExtra("intent_key_introduce_todocode");
        String todoContent = getIntent().getStringExtra("intent_key_introduce_todocontent");
        String vcmId = getIntent().getStringExtra("intent_key_introduce_vcm_id");
        String cutExtend = getIntent().getStringExtra("intent_key_cut_extend");
        // Defaults to true when the extra is absent.
        showSkip = getIntent().getBooleanExtra("intent_key_show_skip", true);

        // Sent before the entries are parsed, once per launch that has pages; vcmId may be null,
        // which HashMap accepts as a value.
        reportPageEnter(vcmId);
        for (IntroduceModel introduceInfo : list) {
            ArrayList<IntroduceMediaItem> mediaItemList = new ArrayList<>();
            List<IntroduceModel.UrlArrayBean> urlArray = introduceInfo.getUrlArray();
            // An entry without urls still becomes a page, just with an empty media list.
            if (urlArray != null && urlArray.size() > 0) {
                for (IntroduceModel.UrlArrayBean bean : urlArray) {
                    // Any type other than exactly video, including null, is treated as an image.
                    boolean isImage = !"video".equals(bean.getType());
                    IntroduceMediaItem item = new IntroduceMediaItem.Builder()
                            .isImage(isImage)
                            .previewUrl(bean.getUrl())
                            .coverUrl(bean.getCoverurl())
                            .width(bean.getWidth())
                            .height(bean.getHeight())
                            .build();
                    mediaItemList.add(item);
                }
            }

            IntroduceItemModel introduceItemModel = new IntroduceItemModel.Builder()
                    .title(introduceInfo.getTitle())
                    .desc(introduceInfo.getDescription())
                    .todoCode(NumberUtils.parseInt(todoCode))
                    .todoContent(todoContent)
                    .cutExtend(cutExtend)
                    .mediaItem(mediaItemList)
                    .buttonUrl(introduceInfo.getButtonurl())
                    .vcmId(vcmId)
                    .buttonText(introduceInfo.getButtontext())
                    .build();
            itemModels.add(introduceItemModel);
        }
        if (itemModels == null || itemModels.size() == 0) {
            return false;
        }
        return true;
    }

    private void reportPageEnter(String vcmId) {
        HashMap<String, String> map = new HashMap<>(1);
        map.put("VCMID", vcmId);
        UserBehaviourRouter.onKVEvent("Media_buy_page_enter", map);
    }

    private void initView() {
        dotContainer = findViewById(R.id.dot_container);
        viewPager = findViewById(R.id.viewPager);
        addDotIndicators();
    }

    private void addDotIndicators() {
        // A single page gets no dots; selectPage then finds no child at the index (getChildAt
        // returns null) and skips the dot update.
        if (itemModels.size() <= 1) {
            return;
        }
        dotContainer.removeAllViews();
        for (int i = 0; i < itemModels.size(); i++) {
            ImageView imageView = new ImageView(this);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Each dot is an 8dp square with a 10dp start margin on all but the first; three pages
            // make a row of 3*8 + 2*10 = 44dp.
            layoutParams.width = DensityUtils.dpToPixel(getApplicationContext(), 8);
            layoutParams.height = DensityUtils.dpToPixel(getApplicationContext(), 8);
            if (i > 0) {
                layoutParams.setMarginStart(DensityUtils.dpToPixel(getApplicationContext(), 10));
            }
            // Every dot starts unfocused, and selectPage(0) later highlights the first one.
            imageView.setImageResource(R.drawable.introduce_pager_dot_1);
            dotContainer.addView(imageView, layoutParams);
        }
    }

    private void initPages() {
        ArrayList<IntroduceItemView> viewList = new ArrayList<>();
        for (int i = 0; i < itemModels.size(); i++) {
            IntroduceItemModel model = itemModels.get(i);
            IntroduceItemView introduceItemView = createItemView(model.getTodoCode(), model.getTodoContent());
            // The first page is marked focused here and again by selectPage(0) below.
            if (i == 0) {
                introduceItemView.setFocusStatus(true);
            }
            // Registering each page as a lifecycle observer lets it receive the activity's
            // lifecycle events.
            getLifecycle().addObserver(introduceItemView);
            introduceItemView.setData(model);
            introduceItemView.setShowSkip(showSkip);
            viewList.add(introduceItemView);
        }
        adapter = new ViewPagerAdapter(viewList);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // The listener is added only after the adapter is set, so the initial page is selected by
        // this direct call.
        selectPage(0);
    }

    private IntroduceItemView createItemView(int todoCode, String todoContent) {
        // Returns a new view bound to this activity; initPages fills it afterwards through
        // setData.
        return new IntroduceItemView(this);
    }

    /**
     * Only page selection is handled; the scroll callbacks do nothing.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Selecting the page that is already current does nothing.
            if (currentPosition == position) {
                return;
            }
            selectPage(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    private void selectPage(int position) {
        // Out-of-range positions are ignored and leave currentPosition unchanged.
        if (position < 0 || position >= itemModels.size()) {
            return;
        }
        // Example: moving from page 0 to page 2 resets dot 0 and unfocuses page 0, then highlights
        // dot 2, focuses page 2 and sets currentPosition to 2.
        if (currentPosition >= 0 && currentPosition < itemModels.size()) {
            View focusDotView = dotContainer.getChildAt(currentPosition);
            if (focusDotView instanceof ImageView) {
                ((ImageView) focusDotView).setImageResource(R.drawable.introduce_pager_dot_1);
            }
            View focusView = adapter.getItemView(currentPosition);
            if (focusView instanceof IntroduceItemView) {
                ((IntroduceItemView) focusView).setFocusStatus(false);
            }
        }
        View focusDotView = dotContainer.getChildAt(position);
        if (focusDotView instanceof ImageView) {
            ((ImageView) focusDotView).setImageResource(R.drawable.introduce_pager_dot_1_focus);
        }
        View focusView = adapter.getItemView(position);
        if (focusView instanceof IntroduceItemView) {
            ((IntroduceItemView) focusView).setFocusStatus(true);
        }
        currentPosition = position;
    }

    public static void start(Activity activity, String vcmId, String todoCode, String todoContent, String cutExtend, ArrayList<IntroduceModel> list, boolean isShowSkip) {
        Intent starter = new Intent(activity, IntroduceActivity.class);
        starter.putExtra("intent_key_introduce_vcm_id", vcmId);
        starter.putExtra("intent_key_introduce_todocode", todoCode);
        starter.putExtra("intent_key_introduce_todocontent", todoContent);
        starter.putExtra("intent_key_show_skip", isShowSkip);
        starter.putExtra("intent_key_cut_extend", cutExtend);
        starter.putParcelableArrayListExtra("intent_key_introduce_info", list);
        activity.startActivity(starter);
    }

    public static void lockOrientation(Activity activity) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onBackPressed() {
        // The current page gets the back press first; if its handleBackPressed returns true,
        // nothing else happens.
        View view = adapter.getItemView(currentPosition);
        // If the current item is not an IntroduceItemView, back does nothing at all.
        if (view instanceof IntroduceItemView && !((IntroduceItemView) view).handleBackPressed()) {
            // An unhandled back is swallowed while showSkip is true; the activity closes only when
            // showSkip is false.
            if (showSkip) {
                return;
            }
            super.onBackPressed();
        }
    }
}
