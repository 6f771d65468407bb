package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dravator.shoppingliststandalone.db.ItemModel;

/**
 * Loads one item by id through ModelApi.getItemById.
 */
public class ItemLoader extends a_2 {

    private long itemId;

    private ItemModel item;

    @Override
    public Object d() {
        return loadItem();
    }

    public ItemLoader(Context context, long itemId) {
        super(context);
        this.itemId = itemId;
    }

    /**
     * Stored in item, which h() checks; a null result, e.g. an unknown id, leaves h() calling i().
     */
    public ItemModel loadItem() {
        item = ModelApi.getInstance().getItemById(itemId);
        return item;
    }

    /**
     * Handles a request to start the Loader.
     */
    @Override
    protected void h() {
        if (item != null) {
            b(item);
        }
        if (item == null) {
            i();
        }
    }
}
