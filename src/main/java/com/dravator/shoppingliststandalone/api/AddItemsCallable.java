/*
 * Copies a batch of items into one target list. AddItemsTask supplies the list id, the items and
 * the API object, and call() hands off to copyItems(). That method loads the list, inserts one new
 * row per source item and then has the API notify listeners.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.dao.Dao;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.util.Logger;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;

import java.sql.SQLException;
import java.util.concurrent.Callable;

class AddItemsCallable implements Callable {
    final AddItemsTask task;

    AddItemsCallable(AddItemsTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws SQLException {
        return copyItems();
    }

    /**
     * Copies each given item into list listId, leaving the source items untouched. If the list no
     * longer exists, nothing is created and listeners are not notified.
     */
    public Void copyItems() throws SQLException {
        ListModel listModel = App.getInstance().getDatabaseHelper().getListDao().queryForId(task.listId);
        if (listModel != null) {
            Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
            for (ItemModel srcItem : task.items) {
                ItemModel copy = new ItemModel();
                // copyFields fills the fresh model from the source item. The list reference is
                // then overwritten so the copy belongs to the loaded target list.
                ItemModel.copyFields(srcItem, copy);
                copy.list = listModel;

                // Each create inserts a new row. An SQLException here propagates out of call(), so
                // a surrounding transaction rolls back the copies already made.
                dao.create(copy);
            }

            Logger.logDebug(ModelApiImpl.TAG, "items created " + task.items);

            task.api.notifyDataChanged();

        }
        return null;
    }
}
