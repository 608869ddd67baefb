/*
 * Base for providers that hand out a BaseDao for each entity class, with an optional init hook
 * that takes a Context.
 */
package com.dordeno.vivacut.editor.db;

import android.content.Context;

public abstract class DaoProvider {

    protected void init(Context context) {

    }

    public abstract <T> BaseDao<T> getDao(Class<? extends T> entityClass);

}
