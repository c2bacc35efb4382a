/*
 * Formats nanosecond durations as fixed-width strings and writes fine-level log lines through
 * LogHolder. logTiming delegates to logEntry, which joins the record's prefix, a padded label and
 * the source description.
 */
package unnamed

import okhttp3.internal.concurrent.TaskQueue as hoa

/**
 * Formats durations and writes log entries.
 */
public object TimingLogger {
  @JvmStatic
  fun logTiming(reportSource: ReportSource, logRecord: hoa, label: String): Unit {
    logEntry(reportSource, logRecord, label)
  }

  /**
   * Formats a duration in nanoseconds as a right-aligned value in s, ms or \u00b5s.
   */
  @JvmStatic
  fun formatDuration(ns: Long): String {
    // Each branch shifts by half a unit before integer division, so values round away from zero.
    // The 999500 cutoffs stop "1000 µs" from appearing: 999499 gives 999 µs, and 999500 gives
    // (999500+500000)/1000000 = 1 ms.
    val durationNow = if ((ns > -999500000L.toLong()) && (ns <= -999500L.toLong())) {
      val ms = ((ns - 500000L.toLong()) / 1000000L.toLong()).toString()
      "${ms} ms"
    } else if ((ns > -999500L.toLong()) && (ns <= 0L.toLong())) {
      val us = ((ns - 500L.toLong()) / 1000L.toLong()).toString()
      "${us} \u00b5s"
    } else if ((ns > 0L.toLong()) && (ns < 999500L.toLong())) {
      val us = ((ns + 500L.toLong()) / 1000L.toLong()).toString()
      "${us} \u00b5s"
    } else if ((ns >= 999500L.toLong()) && (ns < 999500000L.toLong())) {
      val ms = ((ns + 500000L.toLong()) / 1000000L.toLong()).toString()
      "${ms} ms"
    } else if (ns >= 999500000L.toLong()) {
      val s = ((ns + 500000000L.toLong()) / 1000000000L.toLong()).toString()
      "${s} s "
    } else {
      val s = ((ns - 500000000L.toLong()) / 1000000000L.toLong()).toString()
      "${s} s "
    }
    // Right-aligns to six characters. The trailing space after "s" lines its value up with the
    // two-character units.
    return String.format("%6s", *arrayOf(durationNow))
  }

  @JvmStatic
  fun logEntry(reportSource: ReportSource, logRecord: hoa, label: String): Unit {
    val prefix = logRecord.getPrefix()
    // Left-aligns the label in 22 characters and does not cut longer labels.
    val labelPart = String.format("%-22s", *arrayOf(label))
    val logEntryLabel = "${prefix} ${labelPart}: ${reportSource.getDescription()}"
    LogHolder.holder.getLogger().fine(logEntryLabel)
  }
}
