/*
 * Holds a fixed set of analytics settings: Long intervals and times, a batch count, a
 * periodic-flush flag, and string sets of event names, attribute names and patterns. Each
 * constructor argument is stored unchanged in a read-only property of the same name, with no
 * checking or defaulting.
 */
package unnamed

internal class AnalyticsConfig(
    dataSyncRetryInterval: Long,
    periodicFlushTime: Long,
    eventBatchCount: Int,
    blackListedEvents: Set<String>,
    flushEvents: Set<String>,
    userAttributeCacheTime: Long,
    gdprEvents: Set<String>,
    blockUniqueIdRegex: Set<String>,
    blackListedUserAttributes: Set<String>,
    isPeriodicFlushEnabled: Boolean,
    whitelistedEvents: Set<String>,
    backgroundModeDataSyncInterval: Long
) {
    val dataSyncRetryInterval: Long = dataSyncRetryInterval

    val periodicFlushTime: Long = periodicFlushTime


    val eventBatchCount: Int = eventBatchCount


    val blackListedEvents: Set<String> = blackListedEvents


    val flushEvents: Set<String> = flushEvents


    val userAttributeCacheTime: Long = userAttributeCacheTime


    val gdprEvents: Set<String> = gdprEvents


    /**
     * Kept as plain strings; nothing here compiles or validates them as regular expressions.
     */
    val blockUniqueIdRegex: Set<String> = blockUniqueIdRegex


    val blackListedUserAttributes: Set<String> = blackListedUserAttributes




    val isPeriodicFlushEnabled: Boolean = isPeriodicFlushEnabled

    val whitelistedEvents: Set<String> = whitelistedEvents


    val backgroundModeDataSyncInterval: Long = backgroundModeDataSyncInterval
}
