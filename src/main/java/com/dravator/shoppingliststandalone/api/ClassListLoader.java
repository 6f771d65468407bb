package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import java.util.List;

/**
 * Loads all rows of the given class through ModelApi.getAll.
 */
public class ClassListLoader<T> extends a_2 {

    private Class<T> itemClass;

    private List<T> items;

    @Override
    public Object d() {
        return loadItems();
    }

    public ClassListLoader(Context context, Class<T> persistentClass) {
        super(context);
        this.itemClass = persistentClass;
    }

    /**
     * Stored in items, which h() checks; a null list leaves h() calling i().
     */
    public List<T> loadItems() {
        items = ModelApi.getInstance().getAll(itemClass);
        return items;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void h() {
        if (items != null) {
            b(items);
        }
        if (items == null) {
            i();
        }
    }
}
