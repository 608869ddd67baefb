/*
 * Shows a five-page swipeable introduction to the editing features, then sends the user to either
 * the home screen or the video editor. onCreate inflates the layout and calls initView, which
 * wires a Banner to an IntroFuncViewFactory adapter, the page indicator, a page listener and a
 * delayed ShowUseButtonTask. The factory calls back into createItemView for each page. The delayed
 * task calls showUseButton, and UseButtonCallback calls onUseClick, which records that the intro
 * was seen, opens the target page and finishes. useButton is assigned only in initView, so
 * showUseButton and onUseClick depend on initView having run first.
 */
package com.dordeno.vivacut.app.introduce.page.func;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.component.utils.device.TimeUtils;
import com.dordeno.mobile.component.utils.view.ViewClickHelper;
import com.dordeno.vivacut.app.AppPrefsKt;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.app.AppNavigator;
import com.dordeno.vivacut.router.editor.VideoEditorNavigator;
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter;
import com.dordeno.vivacut.ui.banner.Banner;
import com.dordeno.vivacut.ui.banner.BannerPageListener;
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class IntroFuncActivity extends AppCompatActivity {
    Banner banner;
    BannerPageListener pageIndicator;
    View useButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_func_intro_layout);
        initView();
        UserBehaviourRouter.onKVEvent("VE_Launch_Page_Show", new HashMap<>());
    }

    private void initView() {
        banner = findViewById(R.id.banner);
        pageIndicator = findViewById(R.id.pageIndicator);
        // Pages advance on their own every 1500 ms until the listener below stops it on the last
        // page.
        banner.setAutoShift(true);
        banner.setShiftTimeCycle(1500L);
        banner.setPageIndicator(pageIndicator);
        banner.setAdapter(new ViewPagerAdapter<>(buildIntroItems(), new IntroFuncViewFactory(this)));
        // The use button is revealed 6000 ms after setup, whichever page is showing at that
        // moment.
        banner.postDelayed(new ShowUseButtonTask(this), 6000L);
        banner.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Stop auto shifting once the last page is reached
                if (position == banner.getAdapter().getCount() - 1) {
                    banner.stopAutoShift();
                    UserBehaviourRouter.onKVEvent("VE_Launch_Page_Slide", new HashMap<>());
                }
            }
        });

        useButton = findViewById(R.id.use);
        ViewClickHelper.setOnClickCallback(new UseButtonCallback(this), new View[]{useButton});

        // Marks that the intro has started showing before any tap; onUseClick later sets the
        // separate shown flag.
        AppPrefsKt.setFuncIntroShowStart(true);
    }

    /**
     * Reached through UseButtonCallback. The shown flag is saved before navigating, so it is
     * stored even though the activity finishes right after.
     */
    final void onUseClick(View view) {
        AppPrefsKt.setFuncIntroShow(true);
        openTargetPage();
        UserBehaviourRouter.onKVEvent("VE_Launch_Page_Click", new HashMap<>());
    }

    private void openTargetPage() {
        // Stays empty when there is no intent. If the intent lacks this extra, getStringExtra
        // returns null and that null is passed on to the destination.
        String toDoEvent = "";
        if (getIntent() != null) {
            toDoEvent = getIntent().getStringExtra("intent_key_todo_event");
        }

        if (TestAbConfigRouter.isHomePageEnabled()) {
            AppNavigator.openHomeWithTodo(this, toDoEvent);
        } else {
            VideoEditorNavigator.openVideoEditor(this,toDoEvent);
        }

        // Finishing removes the intro from the back stack, so Back from the destination does not
        // return here.
        finish();
    }

    private List<IntroFuncItem> buildIntroItems() {
        List<IntroFuncItem> items = new ArrayList<>();
        // Any language code starting with "zh" selects the Chinese title images; the icons are the
        // same for every language.
        boolean zh = TimeUtils.getLanguage().startsWith("zh");
        items.add(new IntroFuncItem(zh ? R.drawable.intro_func_video_edit_title_zh : R.drawable.intro_func_video_edit_title_en, R.drawable.intro_func_video_edit_icon));
        items.add(new IntroFuncItem(zh ? R.drawable.intro_func_glitch_title_zh : R.drawable.intro_func_glitch_title_en, R.drawable.intro_func_glitch_icon));
        items.add(new IntroFuncItem(zh ? R.drawable.intro_func_trans_title_zh : R.drawable.intro_func_trans_title_en, R.drawable.intro_func_trans_icon));
        items.add(new IntroFuncItem(zh ? R.drawable.intro_func_text_title_zh : R.drawable.intro_func_text_title_en, R.drawable.intro_func_text_icon));
        items.add(new IntroFuncItem(zh ? R.drawable.intro_func_anim_title_zh : R.drawable.intro_func_anim_title_en, R.drawable.intro_func_anim_icon));
        return items;
    }

    final View createItemView(int position, IntroFuncItem itemData) {
        // Inflating with a null parent means the root's layout_ attributes are not applied here;
        // attaching the view is left to the caller.
        View view = LayoutInflater.from(this).inflate(R.layout.intro_func_item_view_layout, null);
        ((ImageView) view.findViewById(R.id.title)).setImageResource(itemData.title);
        ((ImageView) view.findViewById(R.id.icon)).setImageResource(itemData.icon);
        return view;
    }

    final void showUseButton() {
        useButton.setVisibility(View.VISIBLE);
    }
}
