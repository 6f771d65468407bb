/*
 * Runs inside the transaction opened by CategoriesDeleteTask. It clears category_id on every item
 * that points at one of the task's categories and then deletes the categories themselves.
 * Afterwards it tells the ModelApiImpl that the data changed.
 */
package com.dravator.shoppingliststandalone.api;

import de.greenrobot.event.EventBus;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.event.ItemsChangedEvent;

import java.sql.SQLException;
import java.util.concurrent.Callable;

class CategoriesDeleteCallable implements Callable {
    final CategoriesDeleteTask task;

    CategoriesDeleteCallable(CategoriesDeleteTask task) {
        this.task = task;
    }

    @Override
    public Void call() throws SQLException {
        Dao<ItemModel, Long> itemDao = App.getInstance().getDatabaseHelper().getItemDao();
        UpdateBuilder<ItemModel, Long> updateBuilder = itemDao.updateBuilder();
        // Items are detached first, so no item keeps the id of a deleted category.
        updateBuilder.where().in("category_id", task.categories);
        updateBuilder.updateColumnValue("category_id", null);
        int updateCount = itemDao.update(updateBuilder.prepare());
        // Example: deleting a category used by 3 items gives updateCount 3 and one event; an
        // unused category gives 0 and no event.
        if (updateCount > 0) {
            EventBus.getDefault().post(new ItemsChangedEvent());
        }
        App.getInstance().getDatabaseHelper().getCategoryDao().delete(task.categories);
        task.callback.notifyDataChanged();
        return null;
    }
}
