package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.table.DatabaseTable;

/**
 * An item category. Items refer to it through their "category_id" column.
 */
@DatabaseTable(tableName = "categories")
public class CategoryModel extends NamedModel {
    private static final long serialVersionUID = 1L;
}
