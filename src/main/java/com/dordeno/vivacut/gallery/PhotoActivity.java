/*
 * Full-screen, paged preview of the selection list that GallerySelection holds. onCreate lays out
 * the views, reads the start position, builds the pager and binds the clicks, in that order,
 * because each step reads fields set by the step before it. Selection and rotation share one
 * SparseArray keyed by page index: an entry means the page is picked, and its value is that page's
 * rotation in degrees. Done returns the picked indices as the result and writes their rotations
 * onto the mission models; back cancels.
 */
package com.dordeno.vivacut.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;
import com.dordeno.mobile.component.utils.image.ImageLoader;
import com.dordeno.mobile.component.utils.view.ViewUtils;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.gallery.utils.MediaFileUtils;
import com.dordeno.vivacut.gallery.utils.ViewAnimUtils;
import com.dordeno.vivacut.gallery.widget.photo.PhotoView;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片预览/点击activity
 *
 */
public class PhotoActivity extends AppCompatActivity {

    /**
     * Index of the page on screen; it comes from the intent, is updated by onPageSelected, and is
     * the key used for selection and rotation.
     */
    private Integer currentPosition = 0;
    /**
     * Replaced in initPreviewState by whatever GallerySelection returns, which may be null; the
     * empty default only covers the time before that.
     */
    private List<MediaMissionModel> mediaList = new ArrayList<>();
    RelativeLayout titleLayout;
    RelativeLayout opsLayout;

    ImageButton selectButton;
    TextView doneText; //确认按钮
    TextView currentIndexText;
    TextView countText;
    ViewPager viewPager;

    PhotoPagerAdapter pagerAdapter;

    ImageButton backButton;
    ImageButton rotateButton;

    /**
     * A key is a selected page index and its value is that page's rotation in degrees, a multiple
     * of 90 when set through the rotate button. A page with no entry is unselected, which
     * isPhotoSelected detects through its -1 default.
     */
    private SparseArray<Float> rotationMap = new SparseArray<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        initView();
        // This step can call finish when there is nothing to preview, yet onCreate still goes on.
        // The pager and the listeners then work on an empty or null list, which getCount and
        // initViewPager tolerate.
        initPreviewState();
        initViewPager();
        bindClickListeners();
    }

    private void initView() {
        titleLayout = findViewById(R.id.title_layout);
        opsLayout = findViewById(R.id.ops_layout);
        doneText = findViewById(R.id.btn_done);
        currentIndexText = findViewById(R.id.tv_curr_index);
        countText = findViewById(R.id.tv_count);
        selectButton = findViewById(R.id.btn_select);
        viewPager = findViewById(R.id.viewpager);
        backButton = findViewById(R.id.btn_back);
        rotateButton = findViewById(R.id.btn_rotate);
    }

    private void bindClickListeners() {
        ViewClickHelper.bindClick(new PhotoSelectClickListener(this), selectButton);
        ViewClickHelper.bindClick(new BindViewClickCallback(this), backButton);
        ViewClickHelper.bindClick(new RefreshClickCallback(this), rotateButton);
        ViewClickHelper.bindClick(new ToggleClickCallback(this), doneText);

        titleLayout.setOnTouchListener(PhotoFirstTouchListener.INSTANCE);
        opsLayout.setOnTouchListener(PhotoSecondTouchListener.INSTANCE);
    }

    /**
     * Toggles selection of the current page. Selecting stores the view's present rotation (0 when
     * no primary view exists yet), so a page rotated before it was picked keeps its angle.
     * Deselecting drops the entry. The done label is then refreshed for the new count.
     */
    final void onSelectClick(View view) {
        ViewUtils.onViewSelected(view);
        selectButton.setSelected(!selectButton.isSelected());
        if (selectButton.isSelected()) {
            PhotoView currentView = pagerAdapter.getCurrentView();
            float rotation = currentView != null ? currentView.getRotation() : 0.0f;
            rotationMap.put(currentPosition, rotation);
        } else {
            rotationMap.remove(currentPosition);
        }
        refreshDoneText();
    }

    /**
     * Leaves without a result list; rotations are written to the models only in confirmSelection,
     * so none are applied here.
     */
    final void onBackClick(View view) {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    /**
     * Turns the visible photo a further 90 degrees and wraps with % 360, so 270 becomes 360 % 360
     * = 0. The new angle is stored only for a selected page. An unselected page keeps its angle
     * only on its view, and loses it when the view is rebuilt, unless it is selected while that
     * angle is showing.
     */
    final void onRotateClick(View view) {
        ViewUtils.onViewClicked(view);
        PhotoView currentView = pagerAdapter.getCurrentView();
        if (currentView != null) {
            float newRotation = (currentView.getRotation() + 90) % 360;
            currentView.setRotation(newRotation);
            if (isPhotoSelected(currentPosition)) {
                updateRotation(currentPosition, newRotation);
            }
        }
    }

    final void onDoneClick(View view) {
        ViewUtils.onViewClicked(view);
        confirmSelection();
    }

    /**
     * Reads the start index and shows it 1-based, so position 0 shows as 1 of N next to the list
     * size.
     */
    private void initPreviewState() {
        // A missing extra opens on the first page.
        int position = getIntent().getIntExtra("intent_key_photo_preview_pos", 0);
        mediaList = GallerySelection.getInstance().getMissionList();
        if (mediaList == null || mediaList.size() == 0) {
            finish();
            return;
        }
        currentPosition = position;
        currentIndexText.setText(String.valueOf(position + 1));
        countText.setText(String.valueOf(mediaList.size()));
        refreshDoneText();
        // The position is not clamped; refreshPageControls skips the rotate-button check when the
        // position lies past the end of the list.
        refreshPageControls(position);
    }

    private void initViewPager() {
        pagerAdapter = new PhotoPagerAdapter();
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new PageChangeListener());
        // With more than two photos, three pages on each side of the current one are kept alive;
        // otherwise the ViewPager default of one applies.
        if (mediaList != null && mediaList.size() > 2) {
            viewPager.setOffscreenPageLimit(3);
        }
        viewPager.setCurrentItem(currentPosition);
        // Because getItemPosition returns POSITION_NONE, this call makes the pager rebuild its
        // live pages from the current state.
        pagerAdapter.notifyDataSetChanged();
    }

    interface ClickHandler {
        void handleClick(View view);
    }

    /**
     * Creates one PhotoView per page on demand and tracks the page the pager marks as primary; the
     * select, rotate and done actions read that view through getCurrentView.
     */
    class PhotoPagerAdapter extends PagerAdapter {

        /**
         * The last primary PhotoView; it stays null until the pager first sets a primary item.
         */
        private PhotoView currentView;

        private PhotoPagerAdapter() {
        }

        @Override
        public int getCount() {
            return mediaList == null ? 0 : mediaList.size();
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // The pager may call this many times for the same page; an object that is not a
            // PhotoView leaves the previous view in place.
            if (object instanceof PhotoView) {
                currentView = (PhotoView) object;
            }
            // The drawable is re-applied on every call, so once a crossfade has loaded, only its
            // final bitmap remains on the view.
            applyDrawable(currentView);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // uninit releases the PhotoView before it is detached; the object is removed from the
            // container in every case.
            if (object instanceof PhotoView) {
                ((PhotoView) object).uninit();
            }
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a fresh PhotoView with cropping turned off. A selected page starts at
            // its stored rotation and an unselected page starts at 0. A position outside the list
            // gets only the default cover, with no click listener, and is not added to the
            // container.
            PhotoView photoView = new PhotoView(container.getContext());
            photoView.setCropViewEnable(false);
            if (position >= 0 && position < mediaList.size()) {
                MediaMissionModel missionModel = mediaList.get(position);
                if (isPhotoSelected(position)) {
                    photoView.setRotation(rotationMap.get(position, 0.0f));
                }
                photoView.setOnClickListener(new PagerItemClickListener(this));
                container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                try {
                    // A loading failure is only logged, and the page stays in the pager.
                    ImageLoader.loadImage(R.drawable.gallery_default_pic_cover, missionModel.getFilePath(), photoView);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                ImageLoader.loadDefault(R.drawable.gallery_default_pic_cover, photoView);
            }
            return photoView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every page as gone makes each notifyDataSetChanged destroy and rebuild all
            // live pages, so images and stored rotations are applied again.
            return POSITION_NONE;
        }

        /**
         * Shows or hides the title bar and the ops bar together, going only by the title bar's
         * visibility, so both always move the same way.
         */
        final void toggleControls(View view) {
            if (titleLayout.getVisibility() == View.VISIBLE) {
                ViewAnimUtils.toggleTopView(titleLayout, false);
                ViewAnimUtils.toggleBottomView(opsLayout, false);
            } else {
                ViewAnimUtils.toggleTopView(titleLayout, true);
                ViewAnimUtils.toggleBottomView(opsLayout, true);
            }
        }

        public PhotoView getCurrentView() {
            return currentView;
        }

        /**
         * Unwraps a TransitionDrawable to its last layer, the one faded in (index 1 for two
         * layers), and sets it directly if it is a BitmapDrawable; any other drawable is left as
         * it is.
         */
        private void applyDrawable(PhotoView view) {
            Drawable drawable = view.getDrawable();
            if (drawable != null) {
                if (drawable instanceof TransitionDrawable) {
                    TransitionDrawable transitionDrawable = (TransitionDrawable) drawable;
                    drawable = transitionDrawable.getDrawable(transitionDrawable.getNumberOfLayers() - 1);
                }
                if (drawable instanceof BitmapDrawable) {
                    view.setImageDrawable(drawable);
                }
            }
        }
    }

    private class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            // A selection of the page already recorded is ignored.
            if (position == currentPosition) {
                return;
            }
            currentPosition = position;
            currentIndexText.setText(String.valueOf(position + 1));
            // Refreshes the select button and the rotate button for the new page, then resets and
            // redraws the adapter's current view.
            refreshPageControls(position);
            PhotoView currentView = pagerAdapter.getCurrentView();
            if (currentView != null) {
                currentView.resetState();
                currentView.postInvalidate();
            }
        }
    }

    /**
     * A page counts as selected when it has a map entry. The -1 default marks a missing entry, so
     * this depends on stored rotations never being negative; a selected page at 0 gives 0 >= 0,
     * which is true.
     */
    private boolean isPhotoSelected(int index) {
        return rotationMap.get(index, -1.0f) >= 0;
    }

    /**
     * The rotation is overwritten only for a page that is already selected, so rotating never
     * selects a page by itself.
     */
    private void updateRotation(int index, float value) {
        if (isPhotoSelected(index)) {
            rotationMap.put(index, value);
        }
    }

    /**
     * With at least one selection the ok title is formatted with the count, so three picked pages
     * give it the argument 3; with none, the plain confirm title is shown.
     */
    private void refreshDoneText() {
        String text = rotationMap.size() > 0 ?
                getString(R.string.gallery_preview_ok_title, rotationMap.size()) :
                getString(R.string.gallery_preview_confirm_title);
        doneText.setText(text);
    }

    /**
     * With nothing picked, the page on screen becomes the only selection at its current rotation,
     * so done returns at least one index. Indices come out in ascending order because SparseArray
     * keeps its keys sorted: pages 2 and 0 give [0, 2].
     */
    private void confirmSelection() {
        if (rotationMap.size() == 0) {
            PhotoView currentView = pagerAdapter.getCurrentView();
            float rotation = currentView != null ? currentView.getRotation() : 0.0f;
            rotationMap.put(currentPosition, rotation);
        }
        ArrayList<Integer> result = new ArrayList<>();
        for (int i = 0; i < rotationMap.size(); i++) {
            result.add(rotationMap.keyAt(i));
        }
        // The list is fetched again from GallerySelection, not taken from the field, and each
        // index is bounds-checked against it before use.
        List<MediaMissionModel> mediaList = GallerySelection.getInstance().getMissionList();
        if (mediaList != null && !mediaList.isEmpty()) {
            for (Integer selectedIndex : result) {
                if (selectedIndex >= 0 && selectedIndex < mediaList.size()) {
                    MediaMissionModel missionModel = mediaList.get(selectedIndex);
                    if (missionModel != null) {
                        // The cast truncates toward zero, so 90.0f becomes 90.
                        missionModel.setRotation((int) rotationMap.get(selectedIndex, 0.0f).floatValue());
                    }
                }
            }
        }
        Intent intent = new Intent();
        intent.putExtra("intent_photo_list_key", result);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void refreshPageControls(int index) {
        // The select button follows the map even for an out-of-range index; only the rotate-button
        // check needs a valid index and is skipped otherwise.
        selectButton.setSelected(isPhotoSelected(index));
        if (mediaList.size() <= index) {
            return;
        }
        if (MediaFileUtils.isRotationUnsupported(mediaList.get(index).getFilePath())) {
            rotateButton.setVisibility(View.GONE);
        } else {
            rotateButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 预览页面
     */
    static void startPhotoPreview(Activity context, int previewIdx, View shareView, int requestCode) {
        // With a shared view, the activity opens with a scale-up animation that starts at zero
        // size from the bottom center of that view; without one it is a plain launch. Launch
        // failures are only logged.
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("intent_key_photo_preview_pos", previewIdx);
        try {
            if (shareView != null) {
                ActivityCompat.startActivityForResult(context, intent, requestCode,
                        ActivityOptionsCompat.makeScaleUpAnimation(shareView,
                                shareView.getWidth() / 2,
                                shareView.getHeight(),
                                0, 0).toBundle());
            } else {
                context.startActivityForResult(intent, requestCode);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports resume and pause to UserBehaviourRouter after the superclass call.
        UserBehaviourRouter.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UserBehaviourRouter.onPause(this);
    }

    static boolean consumeTouchTitle(View v, MotionEvent event) {
        // Always reports the touch as consumed, so a touch listener that delegates here stops the
        // event from going further.
        return true;
    }

    static boolean consumeTouchOps(View v, MotionEvent event) {
        return true;
    }
}
