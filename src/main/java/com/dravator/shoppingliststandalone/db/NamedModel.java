package com.dravator.shoppingliststandalone.db;

import com.j256.ormlite.field.DatabaseField;

import java.io.Serializable;

/**
 * The id and name columns that every table has. Rows are equal by class and id, so separately
 * loaded copies of one row match; toString gives the name, as the spinners show it.
 */
public abstract class NamedModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Generated on create unless a non-zero id was set before, as a restore from Drive does.
     */
    @DatabaseField(generatedId = true, allowGeneratedIdInsert = true, columnName = "id")
    private long id;

    @DatabaseField(columnName = "name")
    public String name;

    public long getID() {
        return id;
    }

    public void setID(long id) {
        this.id = id;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o != null && getClass() == o.getClass() && id == ((NamedModel) o).id);
    }

    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    @Override
    public String toString() {
        return name;
    }
}
