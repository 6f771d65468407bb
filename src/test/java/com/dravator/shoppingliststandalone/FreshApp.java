package com.dravator.shoppingliststandalone;

import com.dravator.shoppingliststandalone.api.ModelApi;

import de.greenrobot.event.EventBus;

import org.robolectric.util.ReflectionHelpers;

/**
 * The tests' application (robolectric.properties): App as a new process starts it. Robolectric
 * keeps static fields from test to test in one JVM, while App.onCreate may run once per process
 * (ModelApi.init asserts it), so what an earlier test's App left is cleared first.
 */
public class FreshApp extends App {
    @Override
    public void onCreate() {
        ReflectionHelpers.setStaticField(ModelApi.class, "instance", null);
        ReflectionHelpers.setStaticField(App.class, "databaseHelper", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        super.onCreate();
    }
}
