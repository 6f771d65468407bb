package com.dravator.shoppingliststandalone.db;

import com.dravator.shoppingliststandalone.util.PriceFormatter;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.math.BigDecimal;

/**
 * An item. One with no list belongs to the history that the add-items screen offers; one with a
 * list is an entry of that shopping list. Serializable, so the item editor can hand it back in an
 * Intent extra together with its list, category and unit.
 */
@DatabaseTable(tableName = "items")
public class ItemModel extends NamedModel {
    private static final long serialVersionUID = 1L;

    /**
     * Null for history items. Only the id is loaded with the item.
     */
    @DatabaseField(columnName = "list_id", foreign = true)
    public ListModel list;

    /**
     * Loaded whole with the item, so the unit name can be shown.
     */
    @DatabaseField(columnName = "quantity_unit_id", foreign = true, foreignAutoRefresh = true)
    public QuantityUnitModel quantityUnit;

    /**
     * Loaded whole with the item, so the list can be grouped under category names.
     */
    @DatabaseField(columnName = "category_id", foreign = true, foreignAutoRefresh = true)
    public CategoryModel category;

    // Stored as text, which keeps the scale: 2 places for the price, 3 for the quantity.
    @DatabaseField(columnName = "price")
    private BigDecimal price;

    @DatabaseField(columnName = "quantity")
    private BigDecimal quantity;

    @DatabaseField(columnName = "striked_out")
    public boolean strikedOut;

    @DatabaseField(columnName = "note")
    public String note;

    /**
     * Never null: an unset price reads as zero.
     */
    public BigDecimal getPrice() {
        return price != null ? price : BigDecimal.ZERO;
    }

    /**
     * Rounds to 2 places; null clears the price.
     */
    public void setPrice(BigDecimal price) {
        this.price = price != null ? PriceFormatter.roundTo2Places(price) : null;
    }

    /**
     * Never null: an unset quantity reads as zero.
     */
    public BigDecimal getQuantity() {
        return quantity != null ? quantity : BigDecimal.ZERO;
    }

    /**
     * Rounds to 3 places; null clears the quantity.
     */
    public void setQuantity(BigDecimal quantity) {
        this.quantity = quantity != null ? PriceFormatter.roundTo3Places(quantity) : null;
    }

    /**
     * Price times quantity, rounded to 2 places.
     */
    public BigDecimal getTotalPrice() {
        return PriceFormatter.roundTo2Places(getPrice().multiply(getQuantity()));
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    /**
     * Copies every field but the id and the list. The category and unit objects are shared, not
     * copied.
     */
    public static void copyFields(ItemModel from, ItemModel to) {
        to.name = from.name;
        to.price = from.price;
        to.quantity = from.quantity;
        to.quantityUnit = from.quantityUnit;
        to.category = from.category;
        to.strikedOut = from.strikedOut;
        to.note = from.note;
    }
}
