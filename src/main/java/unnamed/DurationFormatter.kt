package unnamed

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/** Formats durations (seconds) and schedule times for display. */
object DurationFormatter {

    private val locale = Locale("in", "ID")

    /** Seconds as "H:MM:SS", or "M:SS" under an hour; null counts as 0. */
    fun format(seconds: Long?): String {
        val total = (seconds ?: 0L).coerceAtLeast(0L)
        val h = total / 3600
        val m = (total % 3600) / 60
        val s = total % 60
        return if (h > 0) String.format(Locale.ROOT, "%d:%02d:%02d", h, m, s)
        else String.format(Locale.ROOT, "%d:%02d", m, s)
    }

    /** A number of seconds in text, or a clock time "HH:mm[:ss]" shortened to "HH:mm". */
    fun format(value: String): String {
        val trimmed = value.trim()
        trimmed.toLongOrNull()?.let { return format(it) }
        trimmed.toDoubleOrNull()?.let { return format(it.toLong()) }
        return formatTime(trimmed)
    }

    /** "HH:mm:ss" (or an ISO date-time) as "HH:mm"; text it can't read is returned as is. */
    fun formatTime(time: String): String {
        val clock = Regex("^(\\d{1,2}):(\\d{2})(:\\d{2})?$").find(time.trim())
        if (clock != null) {
            return String.format(Locale.ROOT, "%02d:%s", clock.groupValues[1].toInt(), clock.groupValues[2])
        }
        return reformat(time, "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "HH:mm") ?: time
    }

    /** Re-writes a UTC date from one pattern to another in local time; null if it can't parse. */
    fun reformat(date: String?, inPattern: String, outPattern: String): String? {
        if (date.isNullOrEmpty()) return null
        return try {
            val input = SimpleDateFormat(inPattern, Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val parsed = input.parse(date) ?: return null
            SimpleDateFormat(outPattern, locale).format(parsed)
        } catch (e: Exception) {
            null
        }
    }

    /** "Hari ini", "Besok", or the weekday name for an ISO UTC date-time. */
    fun formatDay(date: String?): String {
        if (date.isNullOrEmpty()) return ""
        val input = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT).apply { timeZone = TimeZone.getTimeZone("UTC") }
        val parsed = try { input.parse(date) } catch (e: Exception) { null } ?: return ""
        val target = Calendar.getInstance().apply { time = parsed }
        val today = Calendar.getInstance()
        val days = dayNumber(target) - dayNumber(today)
        return when (days) {
            0L -> "Hari ini"
            1L -> "Besok"
            else -> SimpleDateFormat("EEEE", locale).format(parsed)
        }
    }

    private fun dayNumber(c: Calendar): Long =
        (c.timeInMillis + c.timeZone.getOffset(c.timeInMillis)) / (24L * 3600 * 1000)
}
