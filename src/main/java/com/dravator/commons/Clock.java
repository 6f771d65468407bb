package com.dravator.commons;

/**
 * Source of the current time in milliseconds.
 *
 */
public interface Clock {

    /**
     * The manager stores these values and compares their differences against thresholds.
     */
    long currentTimeMillis();

}
