/*
 * Implements Clock by returning the system wall-clock time in milliseconds.
 */
package com.dravator.commons;

/**
 * Wrapper that uses System.currentTimeMillis()
 *
 */
public class SystemClock implements Clock {

    @Override
    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

}
