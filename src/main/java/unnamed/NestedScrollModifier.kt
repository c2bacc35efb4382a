package unnamed

import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed

/**
 * Links [connection] into the nested scroll chain. Events for this child are dispatched
 * through [dispatcher], or through a remembered one when none is given.
 */
fun Modifier.nestedScroll(
    connection: NestedScrollConnection,
    dispatcher: NestedScrollDispatcher? = null
) = composed(
    inspectorInfo = debugInspectorInfo {
        // Name and properties shown by layout inspection tooling.
        name = "nestedScroll"
        properties["connection"] = connection
        properties["dispatcher"] = dispatcher
    },
    factory = {
        val scope = rememberCoroutineScope()
        val dispatcher = dispatcher ?: remember { NestedScrollDispatcher() }
        remember(connection, dispatcher, scope) {
            dispatcher.coroutineScope = scope
            NestedScrollModifierImpl(dispatcher, connection)
        }
    }
)
