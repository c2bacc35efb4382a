/*
 * Holds process-wide on/off switches; analytics and crash reporting start disabled and change only
 * through their setter methods.
 */
package unnamed

object FeatureFlags {

    var analyticsEnabled = false
        private set
    var crashReportingEnabled = false
        private set
    /**
     * Read-only, so fixed for the process's lifetime.
     */
    val debugEnabled = false
    val defaultEnabled = true
    fun setAnalyticsEnabled(analyticsEnabled: Boolean) {
        FeatureFlags.analyticsEnabled = analyticsEnabled
    }

    fun setCrashReportingEnabled(crashReportingEnabled: Boolean) {
        FeatureFlags.crashReportingEnabled = crashReportingEnabled
    }
}
