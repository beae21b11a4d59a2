/*
 * Runs a receiver lambda on each input as an RxJava Function.
 */
package de.evlabex.epos.internal

import io.reactivex.functions.Function

internal class FunctionAdapter(private val function: Any.() -> Any?) : Function<Any, Any?> {
    override fun apply(t: Any) = function(t)
}
