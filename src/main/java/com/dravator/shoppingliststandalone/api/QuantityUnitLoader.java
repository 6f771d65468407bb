/*
 * Loader whose background work creates a quantity unit with the given name through ModelApi. It
 * keeps the result, so later starts redeliver that unit instead of inserting another.
 */
package com.dravator.shoppingliststandalone.api;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

public class QuantityUnitLoader extends AsyncTaskLoader {

    public QuantityUnitLoader(Context context, String name) {
        super(context);
        this.name = name;
    }

    private String name;
    private QuantityUnitModel quantityUnit;

    @Override
    public Object loadInBackground() {
        return loadQuantityUnit();
    }

    public QuantityUnitModel loadQuantityUnit() {
        quantityUnit = ModelApi.getInstance().createQuantityUnit(name);
        return quantityUnit;
    }

    @Override
    protected void onStartLoading() {
        // A cached unit is delivered directly. A null one, because nothing has loaded yet or
        // createQuantityUnit returned null after a SQL error, forces a new background load.
        if (quantityUnit != null) {
            deliverResult(quantityUnit);
        } else {
            forceLoad();
        }
    }

}
