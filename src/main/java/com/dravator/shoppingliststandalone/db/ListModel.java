package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A shopping list. Items refer to it through their "list_id" column.
 */
@DatabaseTable(tableName = "lists")
public class ListModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on create unless a non-zero id was set before, as a restore from Drive does.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "name")
    public String name;

    public ListModel() {
    }

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    /**
     * Equal by id, so separately loaded copies of one row match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        return id == ((ListModel) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * The name, as the list spinner shows it.
     */
    @Override
    public String toString() {
        return name;
    }
}
