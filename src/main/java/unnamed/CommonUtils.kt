/*
 * Stateless helpers for the search results: they format artist lists and counts, find the Activity
 * behind a Context, hide the keyboard, bold a matched term and check a type string. None of them
 * keep state, so they can be called in any order.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import java.util.Locale

/** Text and view helpers of the search results. */
object CommonUtils {

    /** "Ana, Budi & Cici" style list of artist names. */
    fun formatArtists(artists: List<String>?): String {
        val names = artists.orEmpty().filter { it.isNotBlank() }
        // Blank names are dropped first, so ["A", " ", "B"] gives "A & B" and an all-blank list
        // gives an empty string.
        return when (names.size) {
            0 -> ""
            1 -> names[0]
            else -> names.dropLast(1).joinToString(", ") + " & " + names.last()
        }
    }

    /** 999 → "999", 1500 → "1,5rb", 2300000 → "2,3jt"; null counts as 0. */
    fun formatCount(count: Int?): String {
        val n = (count ?: 0).toLong()
        fun short(value: Double, unit: String): String {
            // One decimal is kept only for values under 100 that are not whole, with a comma as
            // separator; 1500 gives 1.5 → "1,5rb" and 150000 gives 150.0 → "150rb".
            val text = if (value >= 100 || value % 1.0 == 0.0) String.format(Locale.ROOT, "%.0f", value)
            else String.format(Locale.ROOT, "%.1f", value).replace('.', ',')
            return text.removeSuffix(",0") + unit
        }
        return when {
            // The threshold is 999,500, not a million, so counts that would round to "1000rb" move
            // to jt: 999,600 gives 0.9996 → "1,0" → "1jt".
            n >= 999_500 -> short(n / 1_000_000.0, "jt")
            n >= 1_000 -> short(n / 1_000.0, "rb")
            else -> n.toString()
        }
    }

    fun getActivityFromContext(context: Context?): Activity? {
        var c = context
        // Unwraps ContextWrapper layers until it finds an Activity; an application context or null
        // gives null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    fun hideKeyboard(view: View) {
        val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
        imm?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Shows the first case-insensitive match of [term] in the view's text in bold. */
    fun highlightText(term: String?, textView: TextView) {
        val text = textView.text?.toString() ?: return
        if (term.isNullOrBlank()) return
        // The term is trimmed both for matching and for the span end, so " ana " bolds only the
        // three letters of the first match.
        val start = text.lowercase().indexOf(term.trim().lowercase())
        if (start < 0) return
        val span = SpannableString(text)
        span.setSpan(StyleSpan(Typeface.BOLD), start, start + term.trim().length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = span
    }

    fun isAudioBook(type: String?): Boolean = type.equals("audiobook", ignoreCase = true)
}
