package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ItemModel;

import java.util.List;

/**
 * Loads the items of one list through ModelApi.getItemsByListId.
 */
public class ListItemsLoader extends AsyncTaskLoader {

    private long listId;

    private List<ItemModel> items;

    @Override
    public Object loadInBackground() {
        return loadItems();
    }

    public ListItemsLoader(Context context, long listId) {
        super(context);
        this.listId = listId;
    }

    /**
     * Stored in items, which onStartLoading() checks; a null list leaves onStartLoading() calling forceLoad().
     */
    public List<ItemModel> loadItems() {
        items = ModelApi.getInstance().getItemsByListId(listId);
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
