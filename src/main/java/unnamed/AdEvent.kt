package unnamed

/**
 * Outcome of one ad request through the local ad proxy: how long the ad server took (ms), a
 * message, and an error code (-1 when none).
 */
data class AdEvent(
    val timeToRespond: Int,
    val message: String,
    val errorCode: Int
)

typealias AdServerResponse = AdEvent
