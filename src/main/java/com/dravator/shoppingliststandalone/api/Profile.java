/*
 * Gson-mapped set of display preferences with short JSON keys. Every field is a boxed Boolean or a
 * String, so a key absent from the JSON leaves its field null rather than false.
 */
package com.dravator.shoppingliststandalone.api;

import com.google.gson.annotations.SerializedName;

public class Profile {
    @SerializedName("mtb")
    public Boolean moveStrikedOutToBottom;
    @SerializedName("lrs")
    public String listRowSize;
    @SerializedName("mlib")
    public String mainListButtons;
    @SerializedName("alib")
    public String addingListButtons;
    @SerializedName("cur")
    public String currency;
    @SerializedName("dtc")
    public Boolean displayTotalCost;
    @SerializedName("sta")
    public String tapAction;
    @SerializedName("slpa")
    public String longPressAction;
    @SerializedName("tp")
    public String taxPercent;
}
