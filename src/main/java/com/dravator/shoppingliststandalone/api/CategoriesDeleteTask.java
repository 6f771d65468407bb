/*
 * Deletes a list of categories through the task executor. doInBackground runs
 * CategoriesDeleteCallable in one ORMLite transaction, so the item updates and the category
 * deletion are committed or rolled back together.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.misc.TransactionManager;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.util.Logger;

import java.sql.SQLException;
import java.util.List;

class CategoriesDeleteTask extends ApiAsyncTask<Void, Void, Void> {

    final ModelApiImpl callback;

    final List<CategoryModel> categories;

    CategoriesDeleteTask(ModelApiImpl callback, List<CategoryModel> categories) {
        this.callback = callback;
        this.categories = categories;
    }

    @Override
    protected Void doInBackground(Void... params) {
        try {
            TransactionManager.callInTransaction(App.getInstance().getDatabaseHelper().getConnectionSource(),
                    new CategoriesDeleteCallable(this));
        } catch (SQLException e) {
            // A failed transaction is only logged. The task still returns null, and no exception
            // reaches the caller.
            Logger.logException(e);
        }
        return null;
    }
}
