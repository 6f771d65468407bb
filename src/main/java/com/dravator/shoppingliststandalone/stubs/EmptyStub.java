/*
 * Declares an empty public class with no fields or methods.
 */
package com.dravator.shoppingliststandalone.stubs;

public class EmptyStub {
}
