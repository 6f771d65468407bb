package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A quantity unit such as "kg". Items refer to it through their "quantity_unit_id" column.
 */
@DatabaseTable(tableName = "quantity_units")
public class QuantityUnitModel extends NamedModel {
    private static final long serialVersionUID = 1L;
}
