/*
 * Defines two style constants, Filled and Outlined, for choosing between styles.
 */
package unnamed

enum class ChipStyle { Filled, Outlined }
