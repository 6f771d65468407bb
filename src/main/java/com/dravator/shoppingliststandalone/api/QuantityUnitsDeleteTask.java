/*
 * Deletes a list of quantity units through the task executor. doInBackground runs
 * QuantityUnitsDeleteCallable in one ORMLite transaction, so the item updates and the unit
 * deletion are committed or rolled back together.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;
import java.util.List;

class QuantityUnitsDeleteTask extends ApiAsyncTask<Void, Void, Void> {

    final ModelApiImpl callback;

    final List<QuantityUnitModel> units;

    QuantityUnitsDeleteTask(ModelApiImpl callback, List<QuantityUnitModel> units) {
        this.callback = callback;
        this.units = units;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(),
                    new QuantityUnitsDeleteCallable(this));
        } catch (SQLException e) {
            // A failed transaction is only logged. The task still returns null, and no exception
            // reaches the caller.
            Logger.logException(e);
        }
        return null;
    }
}
