/*
 * Bundles an optional item state and action with two flags; Empty has neither item and both flags
 * false.
 */
package unnamed

class UiState(
    val primary: ItemState?,
    val secondary: ItemAction?,
    val flagOne: Boolean,
    val flagTwo: Boolean = false
) {
    companion object {
        val Empty = UiState(
            primary = null,
            secondary = null,
            false,
            false
        )
    }
}
