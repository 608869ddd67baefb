/*
 * Stores items in a LinkedHashMap keyed by id, synchronized on the warehouse. The list readers
 * return copies, so callers can iterate while a load runs. replaceAll clears and saves under one
 * lock, so a reader sees the old set or the new set, never a mix.
 */
package com.dordeno.xiaoying.vivaiap.warehouse;

import com.dordeno.xiaoying.vivaiap.base.entity.BaseEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the loaded items in memory, in load order, one per id; a later item replaces an earlier
 * one with the same id.
 */
public class Warehouse<T extends BaseEntity> implements PurchaseContainer<T> {

    private final Map<String, T> items = new LinkedHashMap<>();

    public synchronized void saveItems(Collection<? extends T> newItems) {
        if (newItems == null) {
            return;
        }
        for (T item : newItems) {
            if (item != null) {
                // A repeated id replaces the value but keeps its first position, since
                // LinkedHashMap keeps insertion order. Null items are skipped.
                items.put(item.getId(), item);
            }
        }
    }

    public synchronized void replaceAll(Collection<? extends T> newItems) {
        items.clear();
        saveItems(newItems);
    }

    public synchronized void clear() {
        items.clear();
    }

    @Override
    public synchronized T getItem(String id) {
        return items.get(id);
    }

    public T get(String id) {
        return getItem(id);
    }

    @Override
    public synchronized boolean isEmpty() {
        return items.isEmpty();
    }

    @Override
    public synchronized List<T> getAll() {
        return new ArrayList<>(items.values());
    }

    @Override
    public List<T> getAllItems() {
        return getAll();
    }

    @Override
    public synchronized List<String> getProductIds() {
        return new ArrayList<>(items.keySet());
    }
}
