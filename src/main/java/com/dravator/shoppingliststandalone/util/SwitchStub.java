/*
 * Provides a static setEnabled(boolean) whose flag has no effect.
 */
package com.dravator.shoppingliststandalone.util;

public class SwitchStub {
    public static void setEnabled(boolean enabled) {
        // intentionally does nothing
    }
}
