/*
 * Gson-mapped item record with short JSON keys. The quantity unit, category and list ids are boxed
 * Longs, so a missing or null JSON value stays null, while id and struckOut default to 0 and
 * false.
 */
package com.dravator.shoppingliststandalone.api;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

public class ItemEntry {
    @SerializedName("i")
    public long id;
    @SerializedName("n")
    public String name;
    @SerializedName("p")
    public BigDecimal price;
    @SerializedName("qu")
    public Long quantityUnitId;
    @SerializedName("c")
    public Long categoryId;
    @SerializedName("so")
    public boolean struckOut;
    @SerializedName("q")
    public BigDecimal quantity;
    @SerializedName("l")
    public Long listId;
}
