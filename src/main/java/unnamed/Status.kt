package unnamed

/** State of a Resource. */
enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}

typealias ResourceStatus = Status
