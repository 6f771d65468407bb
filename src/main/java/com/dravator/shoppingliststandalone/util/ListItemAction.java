/*
 * Lists what a tap or long press on a shopping list row does.
 */
package com.dravator.shoppingliststandalone.util;

public enum ListItemAction {
    DoNothing, ShowMenu, CrossOut, Edit
}
