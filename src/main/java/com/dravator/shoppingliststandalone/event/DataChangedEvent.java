package com.dravator.shoppingliststandalone.event;

/**
 * Posted on the EventBus after all data was replaced (a download from Drive brings lists, items,
 * categories, units and settings). It extends ListsChangedEvent, so EventBus's event inheritance
 * also hands it to MainActivity's ListsChangedEvent handler, which rebuilds the whole screen.
 */
public class DataChangedEvent extends ListsChangedEvent {
}
