/*
 * Runs inside the transaction opened by QuantityUnitsDeleteTask. It clears quantity_unit_id on
 * every item that uses one of the task's units and then deletes the units. Afterwards it tells the
 * ModelApiImpl that the data changed.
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

class QuantityUnitsDeleteCallable implements Callable {
    final QuantityUnitsDeleteTask task;

    QuantityUnitsDeleteCallable(QuantityUnitsDeleteTask task) {
        this.task = task;
    }

    @Override
    public Void call() throws SQLException {
        Dao<ItemModel, Long> itemDao = App.getInstance().getDatabaseHelper().getItemDao();
        UpdateBuilder<ItemModel, Long> updateBuilder = itemDao.updateBuilder();
        // Items are detached first, so no item keeps the id of a deleted unit.
        updateBuilder.where().in("quantity_unit_id", task.units);
        updateBuilder.updateColumnValue("quantity_unit_id", null);
        int updateCount = itemDao.update(updateBuilder.prepare());
        // Example: removing a unit used by 2 items gives updateCount 2 and one event; an unused
        // unit gives 0 and no event.
        if (updateCount > 0) {
            EventBus.getDefault().post(new ItemsChangedEvent());
        }
        App.getInstance().getDatabaseHelper().getQuantityUnitDao().delete(task.units);
        task.callback.notifyDataChanged();
        return null;
    }
}
