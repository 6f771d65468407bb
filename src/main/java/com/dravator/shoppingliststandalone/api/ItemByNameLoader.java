package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ItemModel;

/**
 * Loads one item by name through ModelApi.findItemByName.
 */
public class ItemByNameLoader extends AsyncTaskLoader {

    private String itemName;

    private ItemModel item;

    @Override
    public Object loadInBackground() {
        return loadItem();
    }

    public ItemByNameLoader(Context context, String itemName) {
        super(context);
        this.itemName = itemName;
    }

    /**
     * Stored in item, which onStartLoading() checks; a null result, e.g. no match, leaves onStartLoading() calling forceLoad().
     */
    public ItemModel loadItem() {
        item = ModelApi.getInstance().findItemByName(itemName);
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
