package unnamed

typealias y16<T> = androidx.lifecycle.LiveDataScope<T>
