package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.table.DatabaseTable;

/**
 * A shopping list. Items refer to it through their "list_id" column.
 */
@DatabaseTable(tableName = "lists")
public class ListModel extends NamedModel {
    private static final long serialVersionUID = 1L;
}
