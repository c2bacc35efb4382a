/*
 * Two-value enum for where data is cached: in memory, or nowhere.
 */
package unnamed

enum class CacheLocation {
    MEMORY,
    NONE
}
