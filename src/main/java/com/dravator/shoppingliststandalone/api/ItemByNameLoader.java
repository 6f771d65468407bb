package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dravator.shoppingliststandalone.db.ItemModel;

/**
 * Loads one item by name through ModelApi.findItemByName.
 */
public class ItemByNameLoader extends a_2 {

    private String itemName;

    private ItemModel item;

    @Override
    public Object d() {
        return loadItem();
    }

    public ItemByNameLoader(Context context, String itemName) {
        super(context);
        this.itemName = itemName;
    }

    /**
     * Stored in item, which h() checks; a null result, e.g. no match, leaves h() calling i().
     */
    public ItemModel loadItem() {
        item = ModelApi.getInstance().findItemByName(itemName);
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
