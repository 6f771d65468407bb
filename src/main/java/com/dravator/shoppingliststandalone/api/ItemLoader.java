package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ItemModel;

/**
 * Loads one item by id through ModelApi.getItemById.
 */
public class ItemLoader extends AsyncTaskLoader {

    private long itemId;

    private ItemModel item;

    @Override
    public Object loadInBackground() {
        return loadItem();
    }

    public ItemLoader(Context context, long itemId) {
        super(context);
        this.itemId = itemId;
    }

    /**
     * Stored in item, which onStartLoading() checks; a null result, e.g. an unknown id, leaves onStartLoading() calling forceLoad().
     */
    public ItemModel loadItem() {
        item = ModelApi.getInstance().getItemById(itemId);
        return item;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void onStartLoading() {
        if (item != null) {
            deliverResult(item);
        }
        if (item == null) {
            forceLoad();
        }
    }
}
