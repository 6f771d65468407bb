/*
 * Loader whose background work asks ModelApi to create a list with the given name. It keeps the
 * result, so a restarted loader delivers that list again instead of creating another.
 */
package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.ListModel;

public class ListLoader extends AsyncTaskLoader {

    public ListLoader(Context context, String listName) {
        super(context);
        this.listName = listName;
    }

    private String listName;
    private ListModel list;

    @Override
    public Object loadInBackground() {
        return loadList();
    }

    public ListModel loadList() {
        list = ModelApi.getInstance().createList(listName);
        return list;
    }

    @Override
    protected void onStartLoading() {
        // The first start forces a background load and later starts reuse the cached list. If
        // createList failed and returned null, the next start loads again.
        if (list != null) {
            deliverResult(list);
        } else {
            forceLoad();
        }
    }

}
