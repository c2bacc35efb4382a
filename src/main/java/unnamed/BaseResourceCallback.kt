package unnamed

/** The collection repository's name for [ResultCallback]. */
typealias BaseResourceCallback<T> = ResultCallback<T>
