/*
 * Three lifecycle states a task can report: pending, running or finished.
 */
package com.dravator.shoppingliststandalone.api;

public enum TaskStatus {
    PENDING,
    RUNNING,
    FINISHED,
}
