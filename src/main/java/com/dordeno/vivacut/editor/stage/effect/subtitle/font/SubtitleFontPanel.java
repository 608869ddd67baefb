/*
 * Fills the horizontal two-row subtitle font grid and tracks which cell is selected. The list
 * holds the default font at position 0, then the built-in fonts from FontDownloadUtils, then the
 * online fonts. Online fonts come from a file cache, or from the template API when the cache is
 * empty, unreadable, or reported outdated while a network is available; fetched lists are written
 * back to the cache. Cells call back through the inner FontSelectionListener, which forwards
 * choices to the SubtitleOperationCallback and rebinds the old and new selected cells. The destroy
 * method releases subscriptions, the shared thumbnail pool and pending downloads.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.font;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.Observable;
import io.reactivex.Observer;

import com.androidnetworking.AndroidNetworking;
import com.google.gson.reflect.TypeToken;
import com.dordeno.mobile.component.filecache.FileCache;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.component.utils.NetworkUtils;
import com.dordeno.mobile.component.utils.PathUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.component.utils.locale.TimeUtils;
import com.dordeno.mobile.platform.event.KVEventListener;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.model.TemplateResponseInfo;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.bitmappool.BitmapPool;
import com.dordeno.vivacut.editor.stage.effect.subtitle.operation.SubtitleOperationCallback;
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter;
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItem;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.xiaoying.sdk.constants.TemplateConstants;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class SubtitleFontPanel {
    public static final String FONT_DIR = PathUtils.getInstance().getDirPath("fonts/");
    /**
     * Adapter position of the selected cell: 0 for the default font, and -1 after selectFont finds
     * no match.
     */
    private int selectedIndex = 0;
    private CompositeDisposable compositeDisposable;
    private SubtitleOperationCallback callback;
    /**
     * A single list that both loaders clear, refill and then hand to the adapter.
     */
    private ArrayList<RecyclerItem> items = new ArrayList<>();
    private String fontCategoryId = TemplateConstants.FONT_CATEGORY_ID;
    private RecyclerView mRecyclerView;
    /**
     * Shared by every cell for tinted thumbnails. Cells return bitmaps to it on recycle, and
     * destroy clears it.
     */
    private BitmapPool bitmapPool = new BitmapPool(912384L, Bitmap.Config.ARGB_8888);
    /**
     * Position of the most recently tapped online cell, or -1 before any tap. A finished download
     * selects its font only if its position still matches this value.
     */
    private int downloadingIndex = -1;
    private View emptyView;
    private FileCache<List<TemplateResponseInfo>> fileCache;
    private CustomRecyclerViewAdapter adapter;
    private FontSelectionListener listener = new FontSelectionListener() {
        @Override
        public void onFontSelected(String fontPath, int index) {
            if (callback != null) {
                callback.onFontChanged(fontPath);
            }
            int previous = selectedIndex;
            selectedIndex = index;
            adapter.notifyItemChanged(selectedIndex, new Object());
            adapter.notifyItemChanged(previous, new Object());
        }


        @Override
        public boolean canSelectFont(String fontFileName, int index) {
            // Cells treat true as meaning the cell is selected. Without a callback, no cell is
            // selected.
            if (callback == null) {
                return false;
            }
            return callback.isFontAvailable(fontFileName);
        }

        @Override
        public void setDownloadingIndex(int pos) {
            downloadingIndex = pos;
        }

        @Override
        public int getDownloadingIndex() {
            return downloadingIndex;
        }

        @Override
        public int getFontCount() {
            // The built-in font count. Cells at positions up to this value use the text-label
            // layout.
            return FontDownloadUtils.fontList.size();
        }
    };

    public SubtitleFontPanel(RecyclerView recyclerView, View emptyView, SubtitleOperationCallback callback) {
        this.callback = callback;
        this.emptyView = emptyView;
        setupRecycler(recyclerView);
        // Builds a client with 30-second timeouts that forwards KV events to the user behaviour
        // router. AndroidNetworking is initialized with this client, so font downloads started by
        // cells go through it.
        OkHttpClient okHttpClient = HttpCoreContext.createClientBuilder(new KVEventListener() {
            @Override
            public void onKVEvent(String s, HashMap<String, String> hashMap) {
                UserBehaviourRouter.onKVEvent(s, hashMap);
            }
        }, DeviceUserRouter.getDeviceId()).connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        AndroidNetworking.initialize(AppContextHolder.getAppContext(), okHttpClient);
    }

    private void setupRecycler(RecyclerView recyclerView) {
        compositeDisposable = new CompositeDisposable();
        Type type = new TypeToken<List<TemplateResponseInfo>>() {
        }.getType();
        // The TypeToken supplies the generic list type the cache needs to read its entries back as
        // TemplateResponseInfo.
        fileCache = new FileCache.Builder(AppContextHolder.getAppContext(), "font_cache", type).setRelativeDir("/template/font").useDefaultConfig().build();
        adapter = new CustomRecyclerViewAdapter();

        mRecyclerView = recyclerView;
        mRecyclerView.setLayoutManager(new GridLayoutManager(AppContextHolder.getAppContext(), 2, GridLayoutManager.HORIZONTAL, false));
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // In a two-row horizontal grid, positions 0 and 1 form the first column, so only
                // that column gets a 10dp left inset.
                if (parent.getChildAdapterPosition(view) == 0 || parent.getChildAdapterPosition(view) == 1) {
                    outRect.left = (int) DimenUtils.dpToPixel(10.0f);
                }
            }
        });
        mRecyclerView.setAdapter(adapter);
    }

    public void loadLocalFonts() {
        // The cache read is delayed 100 ms and then handled on the main thread, where cells are
        // built with the current activity.
        fileCache.read().delay(100L, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return buildItems((List<TemplateResponseInfo>) o);
                    }

                    public List<RecyclerItem> buildItems(List<TemplateResponseInfo> fontList) throws Exception {
                        Activity activity = callback.getActivity();
                        // Without an activity no cells can be built, so the current list is passed
                        // on unchanged.
                        if (activity == null) {
                            return items;
                        }

                        rebuildItems(activity);
                        // An empty cache produces an empty list, which makes onFontsLoaded go
                        // online, even though items already holds the default and built-in cells.
                        if (fontList.isEmpty()) {
                            return new ArrayList<RecyclerItem>();
                        }

                        int selectedFontIndex = findFontIndex(FontDownloadUtils.fontList, fontList, callback.getFontPath());
                        // findFontIndex counts from the first built-in font, so one is added to
                        // account for the default cell. When there is no match, the default cell
                        // at 0 is selected.
                        selectedIndex = selectedFontIndex >= 0 ? selectedFontIndex + 1 : 0;


                        for (TemplateResponseInfo fontInfo : fontList) {
                            SubtitleFontItem fontItem = new SubtitleFontItem(activity, fontInfo, listener, bitmapPool);
                            items.add(fontItem);
                        }
                        return items;
                    }
                })
                .subscribe(new Observer<List<RecyclerItem>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (compositeDisposable != null) {
                            compositeDisposable.add(disposable);
                        }
                    }

                    public void onFontsLoaded(List<RecyclerItem> fontItems) {
                        // Goes online when the cache gave nothing, or when FontDownloadUtils
                        // reports it outdated while a network is available. Otherwise the cached
                        // list is shown.
                        if (fontItems.isEmpty() || (FontDownloadUtils.isLocalFontOutdated() && NetworkUtils.isNetworkAvailable(false))) {
                            loadOnlineFonts();
                        } else {
                            submitItems(items);
                        }
                    }

                    @Override
                    public void onNext(List<RecyclerItem> recyclerItems) {
                        onFontsLoaded(recyclerItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A failed cache read falls back to the network.
                        loadOnlineFonts();
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private void loadOnlineFonts() {
        // Without a network no request is made, and the empty view is shown instead.
        if (!NetworkUtils.isNetworkAvailable(false)) {
            ToastUtils.show(AppContextHolder.getAppContext(), R.string.ve_network_inactive, Toast.LENGTH_SHORT);
            emptyView.setVisibility(View.VISIBLE);
            return;
        }
        // Asks for one page of up to 2000 templates in the font category. The response is cached
        // on an io thread and handled on the main thread.
        requestFontList(fontCategoryId, 2000, 1, 3, 0, "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<List<TemplateResponseInfo>>() {
                    @Override
                    public void onSubscribe(Disposable disposable) {
                        if (compositeDisposable != null) {
                            compositeDisposable.add(disposable);
                        }
                    }

                    public void onFontsLoaded(List<TemplateResponseInfo> fontItems) {
                        int selectedFontIndex = findFontIndex(FontDownloadUtils.fontList, fontItems, callback.getFontPath());
                        // Selection is computed before the activity check, so selectedIndex
                        // changes even when no cells are built.
                        selectedIndex = selectedFontIndex >= 0 ? selectedFontIndex + 1 : 0;
                        Activity activity = callback.getActivity();
                        if (activity == null) {
                            return;
                        }
                        rebuildItems(activity);

                        for (TemplateResponseInfo fontInfo : fontItems) {
                            SubtitleFontItem fontItem = new SubtitleFontItem(activity, fontInfo, listener, bitmapPool);
                            items.add(fontItem);
                        }
                        submitItems(items);
                        // rebuildItems always adds the default cell, so after a successful load
                        // this hides the empty view.
                        emptyView.setVisibility(items.size() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onNext(List<TemplateResponseInfo> fontList) {
                        onFontsLoaded(fontList);
                    }

                    @Override
                    public void onError(Throwable e) {
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onComplete() {
                    }
                });
    }

    private Observable<List<TemplateResponseInfo>> requestFontList(String categoryId, int pageSize, int pageNum, int index, int index2, String keyword) {
        // The request carries the language and the country code, and the language is also stored
        // alongside the cache.
        return TemplateApiProxy.getTemplateList("" + pageSize, "" + pageNum, categoryId, keyword, "", "",
                TimeUtils.getLanguage(), DeviceUserRouter.getCountryCode())
                .observeOn(Schedulers.io())
                .map(new Function() {
                    @Override
                    public Object apply(Object o) throws Exception {
                        return cacheFonts((List<TemplateResponseInfo>) o);
                    }

                    public List<TemplateResponseInfo> cacheFonts(List<TemplateResponseInfo> list) throws Exception {
                        // Only a non-empty response replaces the cache and updates the stored time
                        // and language, so an empty reply leaves the previous cache in place.
                        if (list.size() > 0) {
                            fileCache.write(list);
                            FontPrefs.getFontPrefs().setLong("Online_font_last_update_time_", System.currentTimeMillis());
                            FontPrefs.getFontPrefs().setString("online_font_last_update_language", TimeUtils.getLanguage());
                        }
                        return list;
                    }
                });
    }

    /**
     * Returns the selected font's offset counted from the first built-in font. A built-in match by
     * download URL gives its index, and an online match by derived local file path gives the
     * built-in count plus its index; otherwise the result is -1. With 3 built-in fonts and the
     * path matching the online entry at n = 2, it returns 5, which callers turn into position 6. A
     * null path gives -1.
     */
    private int findFontIndex(List<TemplateResponseInfo> templateInfoList, List<TemplateResponseInfo> fontList, String fontPath) {
        if (fontPath == null) {
            return -1;
        }
        int index = 0;
        for (index = 0; index < templateInfoList.size(); index++) {
            if (fontPath.equals(FontDownloadUtils.fontList.get(index).downloadUrl)) {
                return index;
            }
        }
        index = templateInfoList.size();

        if (fontList != null && !fontList.isEmpty()) {
            int n = 0, len = fontList.size();
            while (n < len) {
                if (FontDownloadUtils.filePathFromName(FontDownloadUtils.fileNameFromUrl(fontList.get(n).downloadUrl)).equals(fontPath)) {
                    return n + index;
                }
                n++;
            }
        }
        return -1;
    }


    public void scrollToSelected() {
        // GridLayoutManager extends LinearLayoutManager, so the grid passes this check, and the
        // selected cell is scrolled to the start edge.
        if (selectedIndex > -1 && mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) mRecyclerView.getLayoutManager()).scrollToPositionWithOffset(selectedIndex, 0);
        }
    }

    /**
     * Finds the cell for a local font path. An empty path means the default cell at 0; otherwise
     * cells from position 1 on are matched by the local path derived from their download URL. With
     * no match, findIndex stays -1. The old and new cells are then rebound.
     */
    public void selectFont(String filePath) {
        int findIndex = -1;
        if (adapter.getItemCount() > 0) {
            if (TextUtils.isEmpty(filePath)) {
                findIndex = 0;
            } else {
                int n = 1, len = adapter.getItemCount();
                do {
                    if (n >= len) {
                        break;
                    }
                    TemplateResponseInfo info = (TemplateResponseInfo) adapter.getItemAt(n).getData();
                    // Null data is compared as an empty URL.
                    String downloadUrl = info != null ? info.downloadUrl : "";
                    if (TextUtils.equals(FontDownloadUtils.filePathFromName(FontDownloadUtils.fileNameFromUrl(downloadUrl)), filePath)) {
                        findIndex = n;
                        break;
                    }
                    n++;
                } while (true);
            }
        }
        int previous = selectedIndex;
        selectedIndex = findIndex;
        scrollToSelected();
        adapter.notifyItemChanged(selectedIndex, new Object());
        adapter.notifyItemChanged(previous, new Object());
    }

    private void submitItems(ArrayList<RecyclerItem> items) {
        adapter.setData(items);
    }

    /**
     * Restarts the list with the default cell, which has null data, followed by one cell per
     * built-in font. Callers then append the online cells.
     */
    private void rebuildItems(Activity activity) {
        items.clear();
        items.add(new SubtitleFontItem(activity, null, listener, bitmapPool));
        if (FontDownloadUtils.fontList.isEmpty()) {
            return;
        }
        for (TemplateResponseInfo fontInfo : FontDownloadUtils.fontList) {
            items.add(new SubtitleFontItem(activity, fontInfo, listener, bitmapPool));
        }
    }

    public void refreshFontUi() {
        LogUtils2.d("ccccc", "refreshFontUi=========>");
        // Reloading goes through the cache path, so the network is used only under the same
        // conditions as on first load.
        loadLocalFonts();
    }

    public void destroy() {
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
            // Nulling the field makes later onSubscribe calls skip adding, since they check for
            // null.
            compositeDisposable = null;
        }
        bitmapPool.clearMemory();
        // Cancels every AndroidNetworking request, including cell downloads that are still
        // running.
        AndroidNetworking.cancelAll();//停止下载任务
    }

}
