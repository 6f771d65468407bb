package com.dravator.shoppingliststandalone.api;

import com.google.gson.annotations.SerializedName;

/**
 * Keys "i" and "n"; an absent id reads as 0 because it is primitive.
 */
public class ListEntry {
    @SerializedName("i")
    public long id;
    @SerializedName("n")
    public String name;
}
