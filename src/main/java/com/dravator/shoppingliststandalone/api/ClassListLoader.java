package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import java.util.List;

/**
 * Loads all rows of the given class through ModelApi.getAll.
 */
public class ClassListLoader<T> extends AsyncTaskLoader {

    private Class<T> itemClass;

    private List<T> items;

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    public ClassListLoader(Context context, Class<T> persistentClass) {
        super(context);
        this.itemClass = persistentClass;
    }

    /**
     * Stored in items, which onStartLoading() checks; a null list leaves onStartLoading() calling forceLoad().
     */
    public List<T> loadItems() {
        items = ModelApi.getInstance().getAll(itemClass);
        return items;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (items != null) {
            deliverResult(items);
        }
        if (items == null) {
            forceLoad();
        }
    }
}
