/*
 * Maps duration pattern names to format strings with one %s per time part.
 */
package unnamed

val timeFormatPatterns = mapOf(
    "MM:SS" to "%s:%s",
    "H:MM:SS" to "%s:%s:%s")
