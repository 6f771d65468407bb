package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * An item category. Items refer to it through their "category_id" column.
 */
@DatabaseTable(tableName = "categories")
public class CategoryModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on create unless a non-zero id was set before, as a restore from Drive does.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "name")
    public String name;

    public CategoryModel() {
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
        return id == ((CategoryModel) o).id;
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    /**
     * The name, as spinners and lists show it.
     */
    @Override
    public String toString() {
        return name;
    }
}
