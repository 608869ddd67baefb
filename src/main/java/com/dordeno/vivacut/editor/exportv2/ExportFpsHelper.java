/*
 * Builds and shows an export bottom sheet in which the user first picks a frame rate on a seek bar
 * and then taps a resolution row. showDialog resets the shared static fps to -1 and builds the
 * rows from device capability and purchase state. It then wires the views to the nested listener
 * classes and shows the dialog. The chosen rate travels through the static fps field:
 * FpsSeekListener writes it as the bar moves, and ItemSelectListener reads it when a row is
 * tapped, closes the dialog and passes the item and rate to the caller. The Ref.ObjectRef holders
 * let those listener objects reach the dialog, button, seek bar and parent view that showDialog
 * creates.
 */
package com.dordeno.vivacut.editor.exportv2;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewParent;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.sdk.fullexport.FullExportConfig;
import com.dordeno.xiaoying.sdk.utils.ExportCapabilityUtils;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import java.util.ArrayList;
import java.util.HashMap;

/*
   Shows the export bottom sheet with the resolution list and the frame rate chooser
 */
public final class ExportFpsHelper {

  /**
   * ExportFpsHelper Companion
   *
   */
  public static final ExportFpsCompanion companion = new ExportFpsCompanion(null);

  /**
   * Order matters: seek bar index i from 1 to 4 maps to fpsOptions[i - 1], and showDialog reads
   * entries 0 to 3 for the bar labels, so the array must keep at least four entries.
   */
  private static final Integer[] fpsOptions = new Integer[]{16, 24, 30, 60};
  // -1 means the default frame rate
  private static int fps = -1;

  /**
   * Returns the shared array itself, so writing into it changes both the labels and the rates
   * stored by later dialogs.
   */
  public static final Integer[] getFpsOptions() {
    return fpsOptions;
  }

  public static final int getFps() {
    return fps;
  }

  /**
   * No range check is done; any int is stored, and elsewhere -1 is read as the default rate.
   */
  public static final void setFps(int fps) {
    ExportFpsHelper.fps = fps;
  }

  /**
   * Called with the chosen resolution item and the chosen frame rate
   */
  public interface FpsSelectListener {
    /**
     * fps is -1 when the bar sits on its default position, otherwise one of the fpsOptions values.
     */
    void onFpsSelected(ExportResolutionItem item, int fps);
  }

  /**
   * ExportFpsCompanion class
   *
   */
  public static final class ExportFpsCompanion {

    private ExportFpsCompanion() {
    }

    /**
     * The marker argument is not read; it only forwards to the private constructor so the static
     * companion field can be built.
     */
    public ExportFpsCompanion(DefaultConstructorMarker marker) {
      this();
    }

    public final Integer[] getFpsOptions() {
      return ExportFpsHelper.getFpsOptions();
    }

    public final int getFps() {
      return ExportFpsHelper.getFps();
    }

    public final void setFps(int fps) {
      ExportFpsHelper.setFps(fps);
    }

    /**
     * show720p decides whether a 720p row is listed; both checked parameters throw if null.
     */
    public final void showDialog(Activity activity, boolean show720p, boolean extraFlag, FpsSelectListener itemClickListener) {
      Intrinsics.checkParameterIsNotNull(activity, "activity");
      Intrinsics.checkParameterIsNotNull(itemClickListener, "itemClickListener");
      // Clears any rate left by an earlier dialog so the stored value matches the default label
      // that the button shows below.
      this.setFps(-1);
      ArrayList<ExportResolutionItem> items = this.buildFpsItems(show720p);
      // The dialog is boxed so the close and row listeners built later can dismiss it.
      Ref.ObjectRef dialogRef = new Ref.ObjectRef<>();
      dialogRef.element = new BottomSheetDialog((Context) activity, R.style.editor_style_choose_dialog);
      View contentView = View.inflate((Context) activity, R.layout.dialog_bottom_sheet_layout, null);
      Intrinsics.checkExpressionValueIsNotNull(contentView, "View.inflate(\n          \u2026t,\n          null\n      )");
      RecyclerView recyclerView = (RecyclerView) contentView.findViewById(R.id.recycle_view);
      Ref.ObjectRef buttonRef = new Ref.ObjectRef<>();
      View foundView = contentView.findViewById(R.id.btn_fpschoos);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.btn_fpschoos)");
      buttonRef.element = (AppCompatButton) foundView;
      foundView = contentView.findViewById(R.id.imgview_btn_close);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.imgview_btn_close)");
      ImageView closeView = (ImageView) foundView;
      Ref.ObjectRef seekBarRef = new Ref.ObjectRef<>();
      foundView = contentView.findViewById(R.id.txtview_fpsbar);
      Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.txtview_fpsbar)");
      seekBarRef.element = (RatioSeekBar) foundView;
      String unitText = activity.getString(R.string.editor_dialog_export_fps_unit);
      Intrinsics.checkExpressionValueIsNotNull(unitText, "activity.getString(R.str\u2026r_dialog_export_fps_unit)");
      String defaultText = activity.getString(R.string.editor_dialog_export_fps_dft);
      Intrinsics.checkExpressionValueIsNotNull(defaultText, "activity.getString(R.str\u2026or_dialog_export_fps_dft)");
      String unit2Text = activity.getString(R.string.editor_dialog_export_fps_unit2);
      Intrinsics.checkExpressionValueIsNotNull(unit2Text, "activity.getString(R.str\u2026_dialog_export_fps_unit2)");
      String tipText = activity.getString(R.string.editor_dialog_export_fps_tip);
      Intrinsics.checkExpressionValueIsNotNull(tipText, "activity.getString(R.str\u2026or_dialog_export_fps_tip)");
      Object seekBar = seekBarRef.element;
      // Index 0 is the default label and indices 1 to 4 are the four rates followed by the unit
      // text, so index 3 reads 30 plus the unit; FpsSeekListener relies on this layout when it
      // subtracts one from the index.
      String[] texts = new String[]{defaultText, null, null, null, null};
      texts[1] = this.getFpsOptions()[0] + unitText;
      texts[2] = this.getFpsOptions()[1] + unitText;
      texts[3] = this.getFpsOptions()[2] + unitText;
      texts[4] = this.getFpsOptions()[3] + unitText;
      ((RatioSeekBar) seekBar).setTexts(texts);
      ((RatioSeekBar) seekBarRef.element).setRatioItemCount(((RatioSeekBar) seekBarRef.element).getTexts().length);
      ((AppCompatButton) buttonRef.element).setText(tipText + defaultText);
      // 24 dp is turned into pixels for the icon bounds, which must be set because
      // setCompoundDrawables in ToggleClickListener draws with each drawable's own bounds.
      int iconSize = DensityUtils.dpToPixel((Context) activity, 24.0F);
      Drawable collapseIcon = activity.getDrawable(R.drawable.dialog_export_collapse_icon);
      Drawable expandIcon = activity.getDrawable(R.drawable.dialog_export_expand_icon);
      // If a drawable cannot be loaded, it stays null and the toggle then shows no end icon for
      // that state.
      if (collapseIcon != null) {
        collapseIcon.setBounds(0, 0, iconSize, iconSize);
      }

      if (expandIcon != null) {
        expandIcon.setBounds(0, 0, iconSize, iconSize);
      }

      ((AppCompatButton) buttonRef.element).setOnClickListener((View.OnClickListener) (new ToggleClickListener(seekBarRef, buttonRef, collapseIcon, expandIcon)));
      closeView.setOnClickListener((View.OnClickListener) (new DismissClickListener(dialogRef)));
      ItemSelectListener itemSelectListener = new ItemSelectListener(dialogRef, itemClickListener);
      Intrinsics.checkExpressionValueIsNotNull(recyclerView, "recycle_view");
      this.setupRecyclerView(recyclerView, activity, items, (ExportItemListener) itemSelectListener);
      ((BottomSheetDialog) dialogRef.element).setContentView(contentView);
      // The parent lookup must follow setContentView, since before it contentView has no parent
      // and the not-null check below would throw.
      Ref.ObjectRef parentRef = new Ref.ObjectRef<>();
      ViewParent parent = contentView.getParent();
      Intrinsics.checkExpressionValueIsNotNull(parent, "view.parent");
      // The grandparent is the view asked not to intercept touches while the bar is dragged, so
      // drags on the bar are not taken by its ancestors.
      parentRef.element = parent.getParent();
      ((RatioSeekBar) seekBarRef.element).setListener((SeekBarListener) (new FpsSeekListener(tipText, defaultText, unit2Text, buttonRef, parentRef)));
      ((BottomSheetDialog) dialogRef.element).show();
    }

    /**
     * Sets up a vertical list (orientation 1) whose adapter gets two highlight colours; the
     * divider decoration is added only when its drawable loads, otherwise the list has no
     * dividers.
     */
    private final void setupRecyclerView(RecyclerView recyclerView, Activity activity, ArrayList<ExportResolutionItem> items, ExportItemListener listener) {
      Context context = (Context) activity;
      recyclerView.setLayoutManager((RecyclerView.LayoutManager) (new LinearLayoutManager(context, 1, false)));
      recyclerView.setAdapter((RecyclerView.Adapter) (new ExpHDListAdapter(context, items, listener, activity.getResources().getColor(R.color.color_e09e4a), activity.getResources().getColor(R.color.color_333333))));
      DividerItemDecoration decoration = new DividerItemDecoration(context, 1);
      Drawable divider = ContextCompat.getDrawable(context, R.drawable.dialog_export_recycleview_item_individer);
      if (divider != null) {
        decoration.setDrawable(divider);
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration) decoration);
      }
    }

    /**
     * Rows come in this order: 2K and 4K when the device supports them, 1080p, optional 720p,
     * 480p, and optional inner-edit save, with quality codes 4, 5, 2, 1, 0 and 50. For example, a
     * non-pro user on a 4K-only device with show720p false and inner-edit off gets 4K locked,
     * 1080p locked, then 480p unlocked.
     */
    private final ArrayList<ExportResolutionItem> buildFpsItems(boolean show720p) {
      ArrayList<ExportResolutionItem> items = new ArrayList<>();
      if (ExportCapabilityUtils.is2kSupported()) {
        items.add(new ExportResolutionItem(R.string.ve_publish_2k_item_title, !IapRouter.isProUser(), 4));
      }

      if (ExportCapabilityUtils.is4kSupported()) {
        items.add(new ExportResolutionItem(R.string.ve_publish_4k_item_title, !IapRouter.isProUser(), 5));
      }

      items.add(new ExportResolutionItem(R.string.ve_hd_action_full_1080p, !IapRouter.isProUser(), 2));
      if (show720p) {
        // 720p is locked only when the config marks it as a pro format and the user is not pro.
        items.add(new ExportResolutionItem(R.string.ve_hd_action_height_720p, AppConfigRouter.isExport720pPro() && !IapRouter.isProUser(), 1));
      }

      // 480p and the save-project row are never locked.
      items.add(new ExportResolutionItem(R.string.ve_hd_action_normal_480p, false, 0));
      if (FullExportConfig.innerEditSaveEnabled) {
        items.add(new ExportResolutionItem(R.string.ve_hd_action_inneredit_saveprj, false, 50));
      }

      return items;
    }

    /**
     * Turns a bar index into both the button label and the stored rate, and keeps ancestors from
     * taking touches while the user drags.
     */
    public static final class FpsSeekListener implements SeekBarListener {
      final String tipText;
      final String defaultText;
      final String unit2Text;
      final Ref.ObjectRef buttonRef;
      final Ref.ObjectRef parentRef;

      @Override
      public void onValueChanged(int index) {
        String buttonText;
        // Index 0 or below means default and stores -1. Otherwise, for example, index 2 reads
        // fpsOptions[1] = 24, so the label becomes the tip text, then 24, then unit2Text, and 24
        // is stored. Indices must stay within the bar's count of five items.
        if (index <= 0) {
          buttonText = this.tipText + this.defaultText;
          ExportFpsHelper.companion.setFps(-1);
        } else {
          buttonText = this.tipText + ExportFpsHelper.companion.getFpsOptions()[index - 1] + this.unit2Text;
          ExportFpsHelper.companion.setFps(ExportFpsHelper.companion.getFpsOptions()[index - 1]);
        }

        ((AppCompatButton) this.buttonRef.element).setText((CharSequence) buttonText);
      }

      @Override
      public void onStartTracking() {
        // parentRef holds null when the content's parent had no parent of its own; then no request
        // is made.
        if ((ViewParent) this.parentRef.element != null) {
          ((ViewParent) this.parentRef.element).requestDisallowInterceptTouchEvent(true);
        }

      }

      FpsSeekListener(String tipText, String defaultText, String unit2Text, Ref.ObjectRef buttonRef, Ref.ObjectRef parentRef) {
        this.tipText = tipText;
        this.defaultText = defaultText;
        this.unit2Text = unit2Text;
        this.buttonRef = buttonRef;
        this.parentRef = parentRef;
      }
    }

    public static final class ItemSelectListener implements ExportItemListener {
      final Ref.ObjectRef dialogRef;
      final FpsSelectListener fpsListener;

      @Override
      public void onItemClick(ExportResolutionItem item) {
        Intrinsics.checkParameterIsNotNull(item, "item");
        ((BottomSheetDialog) this.dialogRef.element).dismiss();
        FpsSelectListener listener = this.fpsListener;
        if (listener != null) {
          listener.onFpsSelected(item, ExportFpsHelper.companion.getFps());
        }

      }

      ItemSelectListener(Ref.ObjectRef dialogRef, FpsSelectListener fpsListener) {
        this.dialogRef = dialogRef;
        this.fpsListener = fpsListener;
      }
    }

    static final class DismissClickListener implements View.OnClickListener {
      final Ref.ObjectRef dialogRef;

      @Override
      public final void onClick(View view) {
        ((BottomSheetDialog) this.dialogRef.element).dismiss();
      }

      DismissClickListener(Ref.ObjectRef dialogRef) {
        this.dialogRef = dialogRef;
      }
    }


    static final class ToggleClickListener implements View.OnClickListener {
      final Ref.ObjectRef seekBarRef;
      final Ref.ObjectRef buttonRef;
      final Drawable collapseIcon;
      final Drawable expandIcon;

      @Override
      public final void onClick(View view) {
        // Each click logs a user event with an empty parameter map before the bar is toggled.
        UserBehaviourRouter.onKVEvent("Export_PFS_Btn_Click", new HashMap<>());
        // A hidden bar is shown with the collapse icon, a visible one is hidden with the expand
        // icon.
        if (((RatioSeekBar) this.seekBarRef.element).getVisibility() == View.GONE) {
          ((AppCompatButton) this.buttonRef.element).setCompoundDrawables((Drawable) null, (Drawable) null, this.collapseIcon, (Drawable) null);
          ((RatioSeekBar) this.seekBarRef.element).setVisibility(View.VISIBLE);
        } else {
          ((AppCompatButton) this.buttonRef.element).setCompoundDrawables((Drawable) null, (Drawable) null, this.expandIcon, (Drawable) null);
          ((RatioSeekBar) this.seekBarRef.element).setVisibility(View.GONE);
        }

      }

      ToggleClickListener(Ref.ObjectRef seekBarRef, Ref.ObjectRef buttonRef, Drawable collapseIcon, Drawable expandIcon) {
        this.seekBarRef = seekBarRef;
        this.buttonRef = buttonRef;
        this.collapseIcon = collapseIcon;
        this.expandIcon = expandIcon;
      }
    }
  }
}
