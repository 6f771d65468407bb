package com.dravator.shoppingliststandalone.api;

import android.content.Context;

import com.dravator.shoppingliststandalone.db.QuantityUnitModel;

/**
 * Loader that inserts a quantity unit named name when loadQuantityUnit runs and keeps the created
 * model.
 */
public class QuantityUnitLoader extends android.support.v4.a.a_2 {

    public QuantityUnitLoader(Context context, String name) {
        super(context);
        this.name = name;
    }

    private String name;
    private QuantityUnitModel quantityUnit;

    @Override
    public Object d() {
        return loadQuantityUnit();
    }

    public QuantityUnitModel loadQuantityUnit() {
        // Every call inserts a new unit row; if the insert fails, quantityUnit stays null.
        quantityUnit = ModelApi.getInstance().createQuantityUnit(name);
        return quantityUnit;
    }

    @Override
    protected void h() {
        if (quantityUnit != null) {
            b(quantityUnit);
        } else {
            i();
        }
    }

}
