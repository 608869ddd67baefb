/*
 * Generic data-access contract: insert one entity and get a long back, delete a list of entities,
 * or load every stored entity.
 */
package com.dordeno.vivacut.editor.db;

import java.util.List;

public interface BaseDao<T> {

    long insert(T entity);

    void deleteAll(List<T> entities);

    List<T> loadAll();

}
