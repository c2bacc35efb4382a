/*
 * Factory that wraps a Typeface in a TypefaceSpan for styling text.
 */
package unnamed

import android.graphics.Typeface
import android.text.style.TypefaceSpan

object SpanFactory {
    fun createTypefaceSpan(typeface: Typeface): TypefaceSpan {
        return TypefaceSpan(typeface)
    }
}
