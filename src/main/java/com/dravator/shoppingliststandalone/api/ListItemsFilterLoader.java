package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.a.a_2;

import com.dravator.shoppingliststandalone.db.ItemModel;

import java.util.List;

/**
 * Loads items through ModelApi.getUnassignedItems for one list, with struck-out items included
 * only on request.
 */
public class ListItemsFilterLoader extends a_2 {

    private long listId;

    private boolean includeStruckOut;

    private List<ItemModel> items;

    @Override
    public Object d() {
        return loadItems();
    }

    public ListItemsFilterLoader(Context context, long listId, boolean includeStruckOut) {
        super(context);
        this.listId = listId;
        this.includeStruckOut = includeStruckOut;
    }

    /**
     * Stored in items, which h() checks; a null list leaves h() calling i().
     */
    public List<ItemModel> loadItems() {
        items = ModelApi.getInstance().getUnassignedItems(listId, includeStruckOut);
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
