/*
 * Declares an empty final class with no fields or methods.
 */
package com.dravator.commons;

public final class CommonsPlaceholder {
}
