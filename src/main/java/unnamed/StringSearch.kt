/*
 * Search and region-compare helpers that accept any CharSequence.
 */
package unnamed

/**
 * Contains string search util methods
 */
object StringSearch {
    /**
     * Both searches convert to String first and return -1 when nothing is found.
     */
    fun indexOf(cs: CharSequence, searchChar: CharSequence, start: Int): Int =
        cs.toString().indexOf(searchChar.toString(), start)

    fun lastIndexOf(cs: CharSequence, searchChar: CharSequence, start: Int): Int =
        cs.toString().lastIndexOf(searchChar.toString(), start)

    fun regionsMatches(
        cs: CharSequence,
        ignoreCase: Boolean,
        thisStart: Int,
        substring: CharSequence,
        start: Int,
        length: Int
    ): Boolean {
        if (cs is String && substring is String) {
            return cs.regionMatches(thisStart, substring, start, length, ignoreCase = ignoreCase)
        } else {
            // Non-String inputs are compared character by character, so both ranges must lie
            // within their sequences.
            for (index in 0 until length) {
                val c1 = cs[thisStart + index]
                val c2 = substring[start + index]
                if (c1 == c2) continue
                if (!ignoreCase) return false

                // Checking both upper and lower case forms matches characters whose case mappings
                // differ in one direction only.
                if (c1.uppercaseChar() != c2.uppercaseChar() && c1.lowercaseChar() != c2.lowercaseChar()) return false
            }
            return true
        }
    }
}
