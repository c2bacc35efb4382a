package unnamed

import android.os.Bundle

/** Puts one analytics property into an event Bundle (nulls are left out). */
fun Bundle.add(key: String, value: Any?) = AnalyticsSink.put(this, key, value)
