/*
 * Builds and remembers a grid item provider that re-runs the latest content lambda into a fresh
 * scope whenever its observed state changes, and forwards every call to that derived result.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState

/**
 * Create and remember the [at5] that provides LazyGrid based information about the
 * items.
 */
@Composable
internal fun rememberLazyGridItemProvider(
    state: tt5,
    content: ot5.() -> Unit,
): at5 {
    val latestContent = rememberUpdatedState(content)
    // The range state reads state.l() through a lambda remembered per state, so a new grid state
    // gets a new reader.
    val nearestItemsRangeState = rw5.c(
        remember(state) { { state.l() } },
        { 90 },
        { 200 }
    )

    return remember(nearestItemsRangeState) {
        // Reading latestContent.value here lets a new content lambda rebuild the provider without
        // recreating the remembered object.
        val itemProviderState: State<at5> = derivedStateOf {
            val gridScope = pt5()
            latestContent.value.invoke(gridScope)
            bt5(gridScope.d(), gridScope.c(), state, nearestItemsRangeState.value)
        }
        // Each override reads itemProviderState.value at call time, so callers see the latest
        // derived provider.
        object : at5, uu5 by vu5.a(itemProviderState) {

            override fun c(): Boolean = itemProviderState.value.c()

            override fun ft5.getSpan(index: Int): Long =
                with(itemProviderState.value) { getSpan(index) }

            override fun i(): st5 = itemProviderState.value.i()
        }
    }
}
