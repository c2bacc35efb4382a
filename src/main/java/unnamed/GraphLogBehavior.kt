package unnamed

/**
 * The list of supported logging behaviors.
 */
enum class GraphLogBehavior {
    /**
     * Renaming an entry changes its name and breaks valueOf lookups by string.
     */
    REQUESTS,
    INCLUDE_ACCESS_TOKENS,
    INCLUDE_RAW_RESPONSES,
    CACHE,
    APP_EVENTS,
    DEVELOPER_ERRORS,
    GRAPH_API_DEBUG_WARNING,
    GRAPH_API_DEBUG_INFO
}
