package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ItemModel;

import java.util.List;

/**
 * Loads items through ModelApi.getUnassignedItems for one list, with struck-out items included
 * only on request.
 */
public class ListItemsFilterLoader extends AsyncTaskLoader {

    private long listId;

    private boolean includeStruckOut;

    private List<ItemModel> items;

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    public ListItemsFilterLoader(Context context, long listId, boolean includeStruckOut) {
        super(context);
        this.listId = listId;
        this.includeStruckOut = includeStruckOut;
    }

    /**
     * Stored in items, which onStartLoading() checks; a null list leaves onStartLoading() calling forceLoad().
     */
    public List<ItemModel> loadItems() {
        items = ModelApi.getInstance().getUnassignedItems(listId, includeStruckOut);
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
