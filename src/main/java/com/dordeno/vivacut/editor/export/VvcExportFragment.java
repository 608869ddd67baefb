/*
 * Shows the outcome of exporting a project to a vvc file and lets the user share the file or leave
 * the screen. The factory companion stores the vvc file path and the editing project path as
 * fragment arguments, and lazy getters read them back, falling back to empty strings. Once the
 * view exists, the project is looked up by its editing path. Its data fills in a cover thumbnail,
 * the saved path, the file size and a success or failure status, and then the home, back and share
 * buttons are wired. View lookups go through an id-keyed cache that is emptied when the view is
 * destroyed.
 */
package com.dordeno.vivacut.editor.export;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.click.ClickBinder;
import com.dordeno.mobile.component.utils.widget.rtl.RtlUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.util.ErrorProjectManager;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.xiaoying.sdk.model.editor.DataItemProject;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EngineLogger;

import java.util.HashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KProperty;

/**
 * Description : vvc导出结果页
 */
public final class VvcExportFragment extends Fragment {

    /**
     * Resolved once on first access and kept for the fragment's lifetime. Missing arguments and a
     * missing key both yield an empty string, which makes the share button do nothing.
     */
    private final Lazy vvcPath$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            Bundle bundle = VvcExportFragment.this.getArguments();
            if (bundle != null) {
                String string = bundle.getString("vvc_path", "");
                if (string != null) {
                    return string;
                }
            }
            return "";
        }
    });

    /**
     * Same pattern for the editing path, which is used only to look up the project in
     * bindExportInfo.
     */
    private final Lazy editPath$delegate = LazyKt.lazy(new Function0<String>() {
        @Override
        public final String invoke() {
            Bundle bundle = VvcExportFragment.this.getArguments();
            if (bundle != null) {
                String string = bundle.getString("edit_path", "");
                if (string != null) {
                    return string;
                }
            }
            return "";
        }
    });

    /**
     * Index 0 of $$delegatedProperties belongs to vvcPath; the value itself comes from the lazy
     * instance.
     */
    private final String getVvcPath() {
        Lazy lazy = this.vvcPath$delegate;
        KProperty kProperty = $$delegatedProperties[0];
        return (String) lazy.getValue();
    }

    private final String getEditPath() {
        Lazy lazy = this.editPath$delegate;
        KProperty kProperty = $$delegatedProperties[1];
        return (String) lazy.getValue();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with attachToRoot false because the fragment manager adds the returned view
        // itself.
        return layoutInflater.inflate(R.layout.fragment_vvc_export, viewGroup, false);
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // Both steps use cached lookups that depend on getView(), which is already set when
        // onViewCreated runs.
        bindExportInfo();
        bindClickListeners();
    }

    private final void bindExportInfo() {
        // A missing project or missing project data leaves the cover, path and size unset and
        // shows only the failure status.
        ProjectItem projectItem = EngineLogger.getInstance().getProjectItem(getEditPath());
        DataItemProject dataItemProject = projectItem != null ? projectItem.mProjectDataItem : null;
        if (dataItemProject == null) {
            TextView textView = (TextView) _$_findCachedViewById(R.id.tv_status);
            textView.setText(AppContextUtils.getContext().getText(R.string.ve_editor_export_vvc_failed));
            return;
        }
        ProjectItem item = projectItem;
        int streamWidth = dataItemProject.streamWidth;
        int streamHeight = dataItemProject.streamHeight;
        // The thumbnail is taken at the storyboard's thumbnail position and rendered at the
        // stream's width and height.
        Bitmap bitmap = EngineLogger.getStoryboardThumbnail(item.mStoryBoard, EngineLogger.getThumbnailPosition(item.mStoryBoard), false, streamWidth, streamHeight);
        ((ImageView) _$_findCachedViewById(R.id.iv_cover)).setImageBitmap(bitmap);
        // In right-to-left layouts the titleValue arguments are swapped, placing the value before
        // its label; the other branch puts the label first.
        if (RtlUtils.isRtl()) {
            TextView textView2 = (TextView) _$_findCachedViewById(R.id.tv_path);
            textView2.setText(AppContextUtils.getContext().getString(R.string.titleValue, new Object[]{getVvcPath(), AppContextUtils.getContext().getString(R.string.export_vvc_save_path)}));
            TextView textView3 = (TextView) _$_findCachedViewById(R.id.tv_size);
            // The size is read from the vvc file on disk and then formatted for display.
            textView3.setText(AppContextUtils.getContext().getString(R.string.titleValue, new Object[]{FileUtils.formatFileSize(FileUtils.getFileSize(getVvcPath())), AppContextUtils.getContext().getString(R.string.ve_editor_export_vvc_size)}));
        } else {
            TextView textView4 = (TextView) _$_findCachedViewById(R.id.tv_path);
            textView4.setText(AppContextUtils.getContext().getString(R.string.titleValue, new Object[]{AppContextUtils.getContext().getString(R.string.export_vvc_save_path), getVvcPath()}));
            TextView textView5 = (TextView) _$_findCachedViewById(R.id.tv_size);
            textView5.setText(AppContextUtils.getContext().getString(R.string.titleValue, new Object[]{AppContextUtils.getContext().getString(R.string.ve_editor_export_vvc_size), FileUtils.formatFileSize(FileUtils.getFileSize(getVvcPath()))}));
        }
        // The success status is set only after every field has been filled.
        TextView textView6 = (TextView) _$_findCachedViewById(R.id.tv_status);
        textView6.setText(AppContextUtils.getContext().getText(R.string.ve_editor_export_vvc_success));
    }

    private final void bindClickListeners() {
        ClickBinder.bind(new ClickBinder.Callback() {
            @Override
            public final void onClicked(Object obj) {
                AppRouter.backToHome(VvcExportFragment.this.getActivity());
            }
        }, new View[]{(Button) _$_findCachedViewById(R.id.btn_back_home)});
        ClickBinder.bind(new ClickBinder.Callback() {
            @Override
            public final void onClicked(Object obj) {
                FragmentActivity activity = VvcExportFragment.this.getActivity();
                // The activity can be null if the click arrives after the fragment is detached.
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        }, new View[]{(ImageView) _$_findCachedViewById(R.id.btn_back)});
        ClickBinder.bind(new ClickBinder.Callback() {
            @Override
            public final void onClicked(Object obj) {
                String str;
                VvcExportFragment vvcExportFragment = VvcExportFragment.this;
                str = vvcExportFragment.getVvcPath();
                // Sharing needs both a non-empty path and an attached activity; otherwise the tap
                // is ignored.
                if ((str.length() > 0 ? 1 : 0) != 0 && VvcExportFragment.this.getActivity() != null) {
                    ErrorProjectManager.shareFileViaIntent(VvcExportFragment.this.getActivity(), VvcExportFragment.this.getVvcPath());
                }
            }
        }, new View[]{(TextView) _$_findCachedViewById(R.id.btn_share)});
    }

    /**
     * Static accessor that gives callers outside the class the private lazy path.
     */
    public static final String vvcPathOf(VvcExportFragment vvcExportFragment) {
        return vvcExportFragment.getVvcPath();
    }

    /**
     * Maps view ids to found views and is created on the first lookup.
     */
    private HashMap _$_findViewCache;

    public void _$_clearFindViewByIdCache() {
        HashMap hashMap = this._$_findViewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Returns the cached view, or else searches the fragment's root view and stores what it finds.
     * Returns null without caching when no view exists yet. A null find result is stored, but it
     * reads as a miss, so the next call searches again.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(Integer.valueOf(i));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(i);
            this._$_findViewCache.put(Integer.valueOf(i), view);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing after the view is gone stops lookups on a recreated view from returning the old
        // views.
        _$_clearFindViewByIdCache();
    }

    public static final class Companion {
        /**
         * The paths live in the arguments Bundle, so they are restored when the system re-creates
         * the fragment.
         */
        public final VvcExportFragment newInstance(String vvcPath, String editPath) {
            VvcExportFragment vvcExportFragment = new VvcExportFragment();
            Bundle bundle = new Bundle();
            bundle.putString("vvc_path", vvcPath);
            bundle.putString("edit_path", editPath);
            vvcExportFragment.setArguments(bundle);
            return vvcExportFragment;
        }

        private Companion() {
        }

        /**
         * Lets the static factory field create the instance even though the no-argument
         * constructor is private.
         */
        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * Property metadata for the two lazy delegates, in the order vvcPath then editPath, matching
     * the indexes the getters read.
     */
    static final KProperty[] $$delegatedProperties = {Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VvcExportFragment.class), "vvcPath", "getVvcPath()Ljava/lang/String;")), Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(VvcExportFragment.class), "editPath", "getEditPath()Ljava/lang/String;"))};
    /**
     * Shared entry point for building this fragment through newInstance.
     */
    public static final Companion factory = new Companion(null);
}
