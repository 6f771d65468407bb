package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ItemModel;

import java.util.List;

/**
 * Loads the history items through ModelApi.getUnassignedItems, leaving out, on request, those
 * whose names the given list already holds.
 */
public class ListItemsFilterLoader extends AsyncTaskLoader {

    private long listId;

    private boolean excludeListItems;

    private List<ItemModel> items;

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    public ListItemsFilterLoader(Context context, long listId, boolean excludeListItems) {
        super(context);
        this.listId = listId;
        this.excludeListItems = excludeListItems;
    }

    /**
     * Stored in items, which onStartLoading() checks; a null list leaves onStartLoading() calling forceLoad().
     */
    public List<ItemModel> loadItems() {
        items = ModelApi.getInstance().getUnassignedItems(listId, excludeListItems);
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
