/*
 * Checked exception type that declares no fields or constructors of its own.
 */
package com.dravator.shoppingliststandalone.api;

class ApiException extends Exception {
}
