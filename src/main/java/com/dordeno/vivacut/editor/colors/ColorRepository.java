/*
 * Wraps the generated ColorDao behind the untyped BaseDao interface; inserts replace any row with
 * the same key and deleteAll runs in one transaction.
 */
package com.dordeno.vivacut.editor.colors;

import com.dordeno.vivacut.editor.db.BaseDao;
import com.dordeno.vivacut.editor.db.ColorDao;

import java.util.List;

/**
 * Repository of colors
 */
public class ColorRepository implements BaseDao {

    private ColorDao colorDao;

    @Override
    public long insert(Object tModel) {
        // Non-Color arguments fail this cast with ClassCastException.
        return insertColor((Color) tModel);
    }

    public ColorRepository(ColorDao colorDao) {
        this.colorDao = colorDao;
    }

    @Override
    public List<Color> loadAll() {
        return colorDao.queryBuilder().build().list();
    }

    public long insertColor(Color color) {
        return colorDao.insertOrReplace(color);
    }

    @Override
    public void deleteAll(List list) {
        colorDao.deleteInTx(list);
    }

}
