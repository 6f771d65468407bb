/*
 * Base for callables that carry the parameter array their work runs with.
 */
package com.dravator.shoppingliststandalone.api;

import java.util.concurrent.Callable;

abstract class TaskCallable<Params, Result> implements Callable<Result> {

    Params[] params;

}
