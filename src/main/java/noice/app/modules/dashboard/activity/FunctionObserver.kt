/*
 * Wraps a lambda as a LiveData Observer whose equality and hash follow the wrapped function, so
 * two wrappers around one lambda count as equal.
 */
package noice.app.modules.dashboard.activity

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>,
    FunctionAdapter {

    override val functionDelegate: Function<*>
        get() = function

    override fun onChanged(p0: Any?) = function(p0)

    override fun equals(other: Any?): Boolean {
        return if (other is Observer<*> && other is FunctionAdapter) {
            this.functionDelegate == other.functionDelegate
        } else false
    }

    override fun hashCode() = functionDelegate.hashCode()
}
