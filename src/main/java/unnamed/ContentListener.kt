package unnamed

/** Callbacks a view or dialog reports its items and actions through; each has a no-op default. */
interface ContentListener<T> {
    fun onAction(item: T, actionId: Int) {}
    fun onClick(item: T, which: Int) = onAction(item, which)
    fun onResult(data: T) {}
    fun onItemClick(item: T) {}
    fun onContentClick(item: T) = onItemClick(item)
    fun onContentSelected(item: T) = onItemClick(item)
    fun onSkip(item: Any) {}
}
