/*
 * Abstract facade over the app's shopping data and Drive sync, held as a process-wide singleton.
 * init must run once, before any getInstance call, and it always installs a ModelApiImpl bound to
 * the given context. Callers then reach item, list, quantity unit and category operations through
 * getInstance.
 */
package com.dravator.shoppingliststandalone.api;

import android.content.Context;

import com.dravator.shoppingliststandalone.db.CategoryModel;
import com.dravator.shoppingliststandalone.db.ItemModel;
import com.dravator.shoppingliststandalone.db.ListModel;
import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

import java.util.List;

import junit.framework.Assert;

public abstract class ModelApi {

    private static ModelApi instance;

    public static synchronized ModelApi getInstance() {
        // Fails with a JUnit AssertionFailedError if init has not run yet.
        Assert.assertNotNull(instance);
        return instance;
    }

    public static synchronized void init(Context ctx) {
        // A second init fails this assertion, so the installed instance cannot be replaced.
        Assert.assertNull(instance);
        instance = new ModelApiImpl(ctx);
    }

    abstract public List<ItemModel> getItemsByListId(long listId);

    abstract public ItemModel getItemById(long itemId);

    abstract public List<ItemModel> getUnassignedItems(long listId, boolean excludeListItems);

    abstract public void addItemsToList(List<ItemModel> items, long listId);

    abstract public ItemModel findItemByName(String name);

    abstract public void updateItem(ItemModel item);

    abstract public void updateItems(List<ItemModel> items);

    abstract public void deleteItem(ItemModel item);

    abstract public void deleteItems(List<ItemModel> items);

    abstract public ListModel createList(String name);

    abstract public void updateList(ListModel listModel);

    abstract public void deleteList(ListModel listModel);

    abstract public QuantityUnitModel createQuantityUnit(String name);

    abstract public void deleteQuantityUnits(List<QuantityUnitModel> quantityUnits);

    abstract public CategoryModel createCategory(String name);

    abstract public void deleteCategories(List<CategoryModel> categories);

    abstract public void registerPreferenceListener();

    abstract public <T> List<T> getAll(Class<T> clazz);

    abstract public void syncWithDrive();


}
