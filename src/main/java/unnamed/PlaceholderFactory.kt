/*
 * Holds a generic class whose companion exposes createPlaceholder as a JVM static method for Java
 * callers.
 */
package unnamed

class PlaceholderFactory<T> {
    companion object{
        @JvmStatic
        fun createPlaceholder(
            spec: PlaceholderSpec?,
            modifier: Any?,
            state: Any?,
            content: Any?

        ): Any? {
            return null
        }
    }
}
