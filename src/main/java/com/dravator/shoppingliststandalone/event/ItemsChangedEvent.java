package com.dravator.shoppingliststandalone.event;

/**
 * Posted on the EventBus when stored items changed, e.g. after deleted categories or units were
 * taken off them. MainActivity reloads the current list.
 */
public class ItemsChangedEvent {
}
