/*
 * Gson-mapped top-level sync payload holding a profile plus lists of categories, quantity units,
 * lists and items. A section missing from the JSON stays null.
 */
package com.dravator.shoppingliststandalone.api;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SyncResponse {
    @SerializedName("p")
    public Profile profile;
    @SerializedName("cat")
    public List<CategoryEntry> categories;
    @SerializedName("qu")
    public List<QuantityUnitEntry> quantityUnits;
    @SerializedName("lists")
    public List<ListEntry> lists;
    @SerializedName("items")
    public List<ItemEntry> items;

}
