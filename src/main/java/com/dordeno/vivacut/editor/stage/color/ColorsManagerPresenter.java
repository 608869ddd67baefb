/*
 * Loads saved colors from the colors.db DAO on an io thread, keeps those with flag bit 2 as
 * ColorItems, and hands them to the view on the main thread. The loaded list becomes colorList,
 * which selection toggles, the delete-button count and deletion all work on. Until a load has
 * delivered, they have nothing to act on. Deletion runs the DAO call on io and updates colorList
 * and the view only when that call reports success.
 */
package com.dordeno.vivacut.editor.stage.color;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.mvp.BasePresenter;
import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.DaoProviderRegistry;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.ui.colorlwheel.ColorItem;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 颜色列表管理 - 逻辑实现部分
 * 数据库操作
 */
public class ColorsManagerPresenter extends BasePresenter<ColorsManagerView> {

    /**
     * Once detachView has disposed it, RxJava disposes anything added later right away, so loads
     * or deletes started after that never reach the view.
     */
    private io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();
    private List<ColorItem> colorList;

    public ColorsManagerPresenter(ColorsManagerView view) {
        super(view);
    }

    public void loadColors() {
        io.reactivex.disposables.Disposable disposable = Observable.create(new LoadColorsOnSubscribe(this)).
                subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new LoadColorsConsumer(this), IgnoreLoadErrorConsumer.INSTANCE);
        disposables.add(disposable);
    }

    /**
     * Runs on the io thread via LoadColorsOnSubscribe; with no DAO it emits an empty list, so the
     * view still gets a result.
     */
    final void queryColors(ObservableEmitter emitter) throws Exception {
        BaseDao dao = DaoProviderRegistry.getDao(AppContextHolder.getApplication(), "colors.db", Color.class);
        List colors;
        if (dao != null) {
            List dbColors = dao.loadAll();
            colors = this.fromDbColors(dbColors);
        } else {
            colors = Collections.EMPTY_LIST;
        }

        emitter.onNext(colors);
    }

    final void onColorsLoaded(List colorList) throws Exception {
        this.colorList = colorList;
        ((ColorsManagerView) getMvpView()).showColors(colorList);
    }


    private List<Color> toDbColors(List<ColorItem> items) {
        List<Color> colors = new ArrayList<>();
        long duid = DeviceUserRouter.getDuid();
        for (ColorItem item : items) {
            colors.add(new Color(item.id, duid, item.color, 2, 1));
        }
        return colors;
    }

    private List<ColorItem> fromDbColors(List<Color> colors) {
        List items = new ArrayList();
        if (!CollectionUtils.isEmpty(colors)) {
            for (Color color : colors) {
                // Bit test on the flag: a row with flag 3 (binary 11) is kept, a row with flag 1
                // is skipped.
                if ((color.getFlag() & 2) == 2) {
                    items.add(new ColorItem(color.color, color._id.longValue(), true, false, 0.0f, 0));
                }
            }
        }
        return items;
    }

    /**
     * Returns false and deletes nothing when no DAO is available. The on-screen list then stays
     * as it is.
     */
    private boolean deleteColors(List<Color> colors) {
        BaseDao dao = DaoProviderRegistry.getDao(AppContextHolder.getApplication(), "colors.db", Color.class);
        if (dao != null) {
            dao.deleteAll(colors);
            return true;
        }
        return false;
    }

    /**
     * Removes items from colorList by equality, then recounts so the delete button reflects what
     * is left, redraws the list, and passes the removed items on through showSelectedColors.
     */
    private void removeColors(List<ColorItem> items) {
        for (ColorItem item : items) {
            colorList.remove(item);
        }
        updateSelectedCount();
        ((ColorsManagerView) getMvpView()).showColors(this.colorList);
        ((ColorsManagerView) getMvpView()).showSelectedColors(items);
    }

    /**
     * Counts the selected items and passes the count on; for example, 2 selected of 5 gives 2, and
     * the stage view enables the delete button for any count above zero.
     */
    private void updateSelectedCount() {
        int count = 0;
        for (ColorItem item : colorList) {
            if (item.selected) {
                count++;
            }
        }
        this.getMvpView().updateDeleteButton(count);
    }

    /**
     * Does nothing when no color is selected. Otherwise it deletes the rows built from the
     * selection and removes the items on screen only after a true result.
     */
    public void deleteSelectedColors() {
        List<ColorItem> selectedColors = getSelectedColors();
        if (!CollectionUtils.isEmpty(selectedColors)) {
            // The selection is captured once and given to both the db step and the consumer, so
            // the same items are deleted in the database and removed on screen.
            io.reactivex.disposables.Disposable disposable = Observable.create(new DeleteColorsOnSubscribe(this, selectedColors)).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new DeleteColorsConsumer(this, selectedColors), IgnoreDeleteErrorConsumer.INSTANCE);
            disposables.add(disposable);
        }
    }

    final void deleteInDb(List list, ObservableEmitter emitter) throws Exception {
        // The rows are rebuilt from the items' ids and colors plus the current device user id;
        // they are not read back from the database.
        boolean deleted = deleteColors(toDbColors(list));
        emitter.onNext(deleted);
    }

    final void onDeleted(List list, Boolean delete) throws Exception {
        if (delete) {
            removeColors(list);
        }
    }

    private List<ColorItem> getSelectedColors() {
        List<ColorItem> selected = new ArrayList<>();
        // Before the first load there is nothing to select, so deleteSelectedColors gets an empty
        // list and does nothing.
        if (colorList == null) {
            return selected;
        }
        for (ColorItem item : colorList) {
            if (item.selected) {
                selected.add(item);
            }
        }
        return selected;
    }

    /**
     * Flips selection by putting item.copy(), with the inverted flag, at the item's index, which
     * keeps the list size and order. Does nothing when CollectionUtils.isValidIndex rejects the
     * index.
     */
    public void toggleSelect(int index) {
        if (CollectionUtils.isValidIndex(colorList, index)) {
            ColorItem item = (ColorItem) colorList.get(index);
            ColorItem copy = item.copy();
            copy.selected = !item.selected;
            colorList.remove(index);
            colorList.add(index, copy);
            ((ColorsManagerView) getMvpView()).showColors(colorList);
            updateSelectedCount();
        }
    }

    @Override
    public void detachView() {
        super.detachView();
        disposables.dispose();
    }

    // Errors while deleting are ignored
    static void ignoreDeleteError(Throwable throwable) throws Exception {
    }

    // Errors while loading are ignored
    static void ignoreLoadError(Throwable throwable) throws Exception {
    }

}
