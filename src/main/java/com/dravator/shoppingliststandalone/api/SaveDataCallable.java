/*
 * Replaces the entire database content with the entries of a SyncResponse. All four tables are
 * emptied and their DAO object caches cleared, then rows are recreated from the entries.
 * Categories, quantity units and lists are inserted before items and kept in maps keyed by id.
 * This lets each item be linked to the same parent model instances without querying. Any
 * SQLException propagates out of call(), so under a transaction a failure leaves the old rows in
 * place.
 */
package com.dravator.shoppingliststandalone.api;

import com.j256.ormlite.dao.Dao;
import com.dravator.shoppingliststandalone.App;
import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

class SaveDataCallable implements Callable {
    final SyncResponse data;
    final ModelApiImpl api;

    SaveDataCallable(ModelApiImpl api, SyncResponse data) {
        this.api = api;
        this.data = data;
    }

    @Override
    public Object call() throws SQLException {
        return saveData();
    }

    public Void saveData() throws SQLException {
        Dao<CategoryModel, Long> categoryDao = App.getInstance().getDatabaseHelper().getCategoryDao();
        Dao<QuantityUnitModel, Long> quantityUnitDao = App.getInstance().getDatabaseHelper().getQuantityUnitDao();
        Dao<ListModel, Long> listDao = App.getInstance().getDatabaseHelper().getListDao();
        Dao<ItemModel, Long> itemDao = App.getInstance().getDatabaseHelper().getItemDao();
        // A delete builder with no where clause prepares a delete of every row in its table.
        categoryDao.delete(categoryDao.deleteBuilder().prepare());
        quantityUnitDao.delete(quantityUnitDao.deleteBuilder().prepare());
        listDao.delete(listDao.deleteBuilder().prepare());
        itemDao.delete(itemDao.deleteBuilder().prepare());

        //drop cached objects of the deleted rows
        categoryDao.clearObjectCache();
        quantityUnitDao.clearObjectCache();
        listDao.clearObjectCache();
        itemDao.clearObjectCache();

        // Maps from id to the model just created, filled as parents are inserted. Items later
        // resolve their references from these maps.
        Map<Long, CategoryModel> categories = new HashMap<Long, CategoryModel>();
        Map<Long, QuantityUnitModel> quantityUnits = new HashMap<Long, QuantityUnitModel>();
        Map<Long, ListModel> lists = new HashMap<Long, ListModel>();

        // A null section of the response is skipped, so that table stays empty after the deletes
        // above.
        if (data.categories != null) {
            for (CategoryEntry e : data.categories) {
                CategoryModel c = new CategoryModel();
                c.setID(e.id);
                c.name = e.name;

                categoryDao.create(c);
                // Keyed by the model's id read after create; item entries' categoryId values are
                // looked up against these keys.
                categories.put(c.getID(), c);
            }
        }

        if (data.quantityUnits != null) {
            for (QuantityUnitEntry e : data.quantityUnits) {
                QuantityUnitModel q = new QuantityUnitModel();
                q.setID(e.id);
                q.name = e.name;

                quantityUnitDao.create(q);
                quantityUnits.put(q.getID(), q);
            }
        }
        if (data.lists != null) {
            for (ListEntry e : data.lists) {
                ListModel l = new ListModel();
                l.setID(e.id);
                l.name = e.name;

                listDao.create(l);
                lists.put(l.getID(), l);
            }
        }

        // Items come last because their unit, category and list links need the three parent maps
        // filled.
        if (data.items != null) {
            for (ItemEntry e : data.items) {
                ItemModel i = new ItemModel();
                i.setID(e.id);
                i.name = e.name;
                i.setPrice(e.price);
                if (e.quantityUnitId != null) {
                    // An id with no matching parent makes get return null, so the item is saved
                    // without that link.
                    i.quantityUnit = quantityUnits.get(e.quantityUnitId);
                }
                if (e.categoryId != null) {
                    i.category = categories.get(e.categoryId);
                }
                i.strikedOut = e.struckOut;
                i.setQuantity(e.quantity);
                if (e.listId != null) {
                    i.list = lists.get(e.listId);
                }

                itemDao.create(i);
            }
        }

        return null;
    }
}
