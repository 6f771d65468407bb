/*
 * Saves one edited item and, if its row existed, copies its unit, price and category to every
 * same-named item that has no list, then notifies listeners. UpdateItemTask runs it inside a
 * transaction.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;

import java.sql.SQLException;
import java.util.concurrent.Callable;

class UpdateItemCallable implements Callable {
    final UpdateItemTask task;

    UpdateItemCallable(UpdateItemTask task) {
        this.task = task;
    }

    @Override
    public Object call() throws SQLException {
        return updateItem();
    }

    public Void updateItem() throws SQLException {
        Dao<ItemModel, Long> dao = App.getInstance().getDatabaseHelper().getItemDao();
        int affected = dao.update(task.item);
        // update returns the number of changed rows. With 0, no row has this item's id, so nothing
        // is copied and listeners are not told.
        if (affected > 0) {
            //copy changes to items with the same name that belong to no list
            UpdateBuilder<ItemModel, Long> builder = dao.updateBuilder();
            // Matching is on the exact name. A list-less updated item matches too and simply gets
            // its own values written again.
            builder.where().eq("name", task.item.name).and().isNull("list_id");
            builder.updateColumnValue("quantity_unit_id", task.item.quantityUnit);
            builder.updateColumnValue("price", task.item.getPrice());
            builder.updateColumnValue("category_id", task.item.category);
            dao.update(builder.prepare());

            task.api.notifyDataChanged();
        }

        return null;
    }
}
