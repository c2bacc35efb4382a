package unnamed

/** Properties of one analytics event, collected before FirebaseTracker.track sends them. */
class EventProperties : LinkedHashMap<String, Any?>()

typealias TrackingParams = EventProperties
