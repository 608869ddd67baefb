package com.dordeno.vivacut.app.introduce.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Job 5: a campaign's introduction pages, one per model, with a dot each; skip closes them. */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {
    private static IntroduceModel page(String title) {
        IntroduceModel model = new IntroduceModel();
        model.setTitle(title);
        model.setButtonurl("http://127.0.0.1/demo.zip");
        return model;
    }

    @Test
    public void showsOnePagePerModelAndSkipCloses() {
        ArrayList<IntroduceModel> pages = new ArrayList<>();
        pages.add(page("First"));
        pages.add(page("Second"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class)
                .putParcelableArrayListExtra("intent_key_introduce_info", pages);
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.dot_container)).getChildCount());
        IntroduceItemView first = (IntroduceItemView) ((com.dordeno.vivacut.ui.ViewPagerAdapter) pager.getAdapter()).getItemView(0);
        first.findViewById(R.id.introduce_skip).performClick();
        assertTrue(activity.isFinishing());
    }
}
