package com.dravator.shoppingliststandalone.event;

/**
 * Posted on the EventBus when the stored lists changed. MainActivity reloads its settings, the
 * list spinner and then the current list.
 */
public class ListsChangedEvent {
}
