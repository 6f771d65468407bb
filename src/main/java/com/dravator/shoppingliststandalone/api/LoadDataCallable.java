/*
 * Reads every category, quantity unit, list and item row from the database. It fills the given
 * SyncResponse with flat entry objects, replacing each of its four lists. Related rows are
 * referenced by id only, so the response holds no model objects. call() simply delegates to
 * loadData(), so the work can be handed to anything that runs a Callable.
 */
package com.dravator.shoppingliststandalone.api;

import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.concurrent.Callable;

class LoadDataCallable implements Callable {
    final SyncResponse data;
    final ModelApiImpl api;

    LoadDataCallable(ModelApiImpl api, SyncResponse data) {
        this.api = api;
        this.data = data;
    }

    @Override
    public Object call() throws SQLException {
        return loadData();
    }

    /**
     * Fills data in place and returns null. The caller reads the results from the SyncResponse it
     * passed to the constructor.
     */
    public Void loadData() throws SQLException {
        // Each section gets a new list, so entries from an earlier use of the same SyncResponse
        // are not kept.
        data.categories = new ArrayList<CategoryEntry>();
        for (CategoryModel m : App.getInstance().getDatabaseHelper().getCategoryDao().queryForAll()) {
            CategoryEntry e = new CategoryEntry();
            e.id = m.getID();
            e.name = m.name;
            data.categories.add(e);
        }
        data.quantityUnits = new ArrayList<QuantityUnitEntry>();
        for (QuantityUnitModel m : App.getInstance().getDatabaseHelper().getQuantityUnitDao().queryForAll()) {
            QuantityUnitEntry e = new QuantityUnitEntry();
            e.id = m.getID();
            e.name = m.name;
            data.quantityUnits.add(e);
        }
        data.lists = new ArrayList<ListEntry>();
        for (ListModel m : App.getInstance().getDatabaseHelper().getListDao().queryForAll()) {
            ListEntry e = new ListEntry();
            e.id = m.getID();
            e.name = m.name;
            data.lists.add(e);
        }
        data.items = new ArrayList<ItemEntry>();
        for (ItemModel m : App.getInstance().getDatabaseHelper().getItemDao().queryForAll()) {
            ItemEntry e = new ItemEntry();
            e.id = m.getID();
            e.name = m.name;
            e.price = m.getPrice();
            // Optional references: when the item has no unit, category or list, the matching id
            // field of the entry is left unset. SaveDataCallable skips the link when such an id is
            // null.
            if (m.quantityUnit != null) {
                e.quantityUnitId = m.quantityUnit.getID();
            }
            if (m.category != null) {
                e.categoryId = m.category.getID();
            }
            e.struckOut = m.strikedOut;
            e.quantity = m.getQuantity();
            if (m.list != null) {
                e.listId = m.list.getID();
            }

            data.items.add(e);
        }

        return null;
    }
}
