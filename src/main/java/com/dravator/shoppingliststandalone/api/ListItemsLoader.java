package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dravator.shoppingliststandalone.db.ItemModel;

import java.util.List;

/**
 * Loads the items of one list through ModelApi.getItemsByListId.
 */
public class ListItemsLoader extends a_2 {

    private long listId;

    private List<ItemModel> items;

    @Override
    public Object d() {
        return loadItems();
    }

    public ListItemsLoader(Context context, long listId) {
        super(context);
        this.listId = listId;
    }

    /**
     * Stored in items, which h() checks; a null list leaves h() calling i().
     */
    public List<ItemModel> loadItems() {
        items = ModelApi.getInstance().getItemsByListId(listId);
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
