/*
 * Builds a two-tab bar from an inflated layout, passes taps on either tab to a host-supplied
 * TabCallBack and reports each tap to HomePageStats. A tap does not change the highlight by
 * itself; the host must call focusCutFree or focusCutSame, which swap the tab icons and text
 * colors and record the selection in currentTab as 1 or 2. initView fills the child view fields
 * once, during construction, and each accessor throws if its field is still null. setNoticeVisible
 * shows or removes the view found under the newFlag id.
 */
package com.dordeno.vivacut.app.home.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.router.app.HomePageStats;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class HomeTabView extends ConstraintLayout {

    /**
     * Static holder with no members, created once when the class is loaded.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Optional listener; while it is null, taps are still reported to stats but nothing else
     * happens.
     */
    private TabCallBack tabCallBack;
    public ImageView cutFreeImg;
    public ImageView cutSameImg;
    public TextView cutFreeText;
    public TextView cutSameText;
    public View cutSameNoticeIcon;
    /**
     * 1 means the first tab is highlighted and 2 the second; it starts at 1 even though no
     * highlight is drawn until a focus method runs.
     */
    private int currentTab = 1;

    public interface TabCallBack {
        void onCutFreeClick();

        void onCutSameClick();
    }

    public final TabCallBack getTabCallBack() {
        return this.tabCallBack;
    }

    public final void setTabCallBack(TabCallBack callBack) {
        this.tabCallBack = callBack;
    }

    /**
     * Like the other view getters, this throws an uninitialized-property exception instead of
     * handing back null; the throw never returns, so the trailing null return is not reached.
     */
    public final ImageView getCutFreeImg() {
        ImageView imageView = this.cutFreeImg;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cutFreeImg");
        return null;
    }

    /**
     * The parameter check rejects null, so a view field can only become null by writing the public
     * field directly.
     */
    public final void setCutFreeImg(ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.cutFreeImg = imageView;
    }

    public final ImageView getCutSameImg() {
        ImageView imageView = this.cutSameImg;
        if (imageView != null) {
            return imageView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cutSameImg");
        return null;
    }

    public final void setCutSameImg(ImageView imageView) {
        Intrinsics.checkParameterIsNotNull(imageView, "<set-?>");
        this.cutSameImg = imageView;
    }

    public final TextView getCutFreeText() {
        TextView textView = this.cutFreeText;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cutFreeText");
        return null;
    }

    public final void setCutFreeText(TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.cutFreeText = textView;
    }

    public final TextView getCutSameText() {
        TextView textView = this.cutSameText;
        if (textView != null) {
            return textView;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cutSameText");
        return null;
    }

    public final void setCutSameText(TextView textView) {
        Intrinsics.checkParameterIsNotNull(textView, "<set-?>");
        this.cutSameText = textView;
    }

    public final View getCutSameNoticeIcon() {
        View view = this.cutSameNoticeIcon;
        if (view != null) {
            return view;
        }
        Intrinsics.throwUninitializedPropertyAccessException("cutSameNoticeIcon");
        return null;
    }

    public final void setCutSameNoticeIcon(View view) {
        Intrinsics.checkParameterIsNotNull(view, "<set-?>");
        this.cutSameNoticeIcon = view;
    }

    /**
     * Mask 6 has bits 2 and 4 set, so this resolves to (context, null, 0).
     */
    public HomeTabView(Context context) {
        this(context, null, 0, 6, (DefaultConstructorMarker) null);
    }

    /**
     * Each set bit in mask replaces its argument with a default: bit 2 gives a null AttributeSet
     * and bit 4 gives defStyleAttr 0; the marker is not read.
     */
    public HomeTabView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }


    /**
     * Mask 4 keeps the given attributes and defaults only defStyleAttr, which gives (context,
     * attrs, 0).
     */
    public HomeTabView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, (DefaultConstructorMarker) null);
    }

    /**
     * Every constructor chains to this one, so the child views are bound before any constructor
     * returns.
     */
    public HomeTabView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        Intrinsics.checkParameterIsNotNull(context, "context");
        initView();
    }

    private final void initView() {
        // Inflating with attachToRoot true adds the layout to this view and returns this view, so
        // the lookups below search this view's own children.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.home_tab_view_layout, this, true);
        // The two tab containers are used without a null check, so the layout must contain
        // cut_free_tab and cut_same_tab for the listener calls below to succeed.
        ConstraintLayout cutFreeTab = (ConstraintLayout) view.findViewById(R.id.cut_free_tab);
        ConstraintLayout cutSameTab = (ConstraintLayout) view.findViewById(R.id.cut_same_tab);
        View findViewById = view.findViewById(R.id.cut_free_img);
        // Each lookup is checked for null before the cast, so a missing id fails here during
        // construction rather than later in a focus method.
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.cut_free_img)");
        this.cutFreeImg = (ImageView) findViewById;

        View findViewById2 = view.findViewById(R.id.cut_same_img);
        Intrinsics.checkExpressionValueIsNotNull(findViewById2, "view.findViewById(R.id.cut_same_img)");
        this.cutSameImg = (ImageView) findViewById2;

        View findViewById3 = view.findViewById(R.id.cut_free_txt);
        Intrinsics.checkExpressionValueIsNotNull(findViewById3, "view.findViewById(R.id.cut_free_txt)");
        this.cutFreeText = (TextView) findViewById3;

        View findViewById4 = view.findViewById(R.id.cut_same_txt);
        Intrinsics.checkExpressionValueIsNotNull(findViewById4, "view.findViewById(R.id.cut_same_txt)");
        this.cutSameText = (TextView) findViewById4;

        View findViewById5 = view.findViewById(R.id.newFlag);
        Intrinsics.checkExpressionValueIsNotNull(findViewById5, "view.findViewById(R.id.newFlag)");
        this.cutSameNoticeIcon = findViewById5;
        // The callback runs before the stats event, and the tap is reported as edit whether or not
        // a callback is set.
        cutFreeTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabCallBack tabCallBack = HomeTabView.this.getTabCallBack();
                if (tabCallBack != null) {
                    tabCallBack.onCutFreeClick();
                }
                HomePageStats.events.reportTabClick("edit");
            }
        });
        // Same order as the first tab, with the tap reported as Template.
        cutSameTab.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                TabCallBack tabCallBack = HomeTabView.this.getTabCallBack();
                if (tabCallBack != null) {
                    tabCallBack.onCutSameClick();
                }
                HomePageStats.events.reportTabClick("Template");
            }
        });
    }

    /**
     * Gives the first tab its focus icon and the main color and returns the second tab to its
     * plain icon and grey, then sets currentTab to 1; repeated calls leave the same state.
     */
    public final void focusCutFree() {
        ImageView cutFreeImage = this.cutFreeImg;
        if (cutFreeImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeImg");
            cutFreeImage = null;
        }
        cutFreeImage.setImageResource(R.drawable.home_tab_cut_free_focus_icon);
        ImageView cutSameImage = this.cutSameImg;
        if (cutSameImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameImg");
            cutSameImage = null;
        }
        cutSameImage.setImageResource(R.drawable.home_tab_cut_same_icon);
        TextView cutFreeTextView = this.cutFreeText;
        if (cutFreeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeText");
            cutFreeTextView = null;
        }
        cutFreeTextView.setTextColor(getResources().getColor(R.color.main_color));
        TextView cutSameTextView = this.cutSameText;
        if (cutSameTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameText");
        }
        cutSameTextView.setTextColor(getResources().getColor(R.color.color_9e9ea4));
        this.currentTab = 1;
    }

    /**
     * Mirror of focusCutFree: the second tab gets the focus icon and main color, the first goes
     * plain and grey, and currentTab becomes 2.
     */
    public final void focusCutSame() {
        ImageView cutFreeImage = this.cutFreeImg;
        if (cutFreeImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeImg");
            cutFreeImage = null;
        }
        cutFreeImage.setImageResource(R.drawable.home_tab_cut_free_icon);
        ImageView cutSameImage = this.cutSameImg;
        if (cutSameImage == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameImg");
            cutSameImage = null;
        }
        cutSameImage.setImageResource(R.drawable.home_tab_cut_same_focus_icon);
        TextView cutFreeTextView = this.cutFreeText;
        if (cutFreeTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutFreeText");
            cutFreeTextView = null;
        }
        cutFreeTextView.setTextColor(getResources().getColor(R.color.color_9e9ea4));
        TextView cutSameTextView = this.cutSameText;
        if (cutSameTextView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameText");
        }
        cutSameTextView.setTextColor(getResources().getColor(R.color.main_color));
        this.currentTab = 2;
    }

    public final void setNoticeVisible(boolean visible) {
        View view = this.cutSameNoticeIcon;
        if (view == null) {
            Intrinsics.throwUninitializedPropertyAccessException("cutSameNoticeIcon");
            view = null;
        }
        // GONE rather than INVISIBLE, so a hidden marker takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker gVar) {
            this();
        }
    }

    /**
     * Reflects only the last focus call, not the last tap, because the click handlers never change
     * it.
     */
    public final int getCurrentTab() {
        return this.currentTab;
    }
}
