package noice.app.utils.filter

/** A filter chip shown on a page; isSelected marks the chosen one. */
data class PageFilter(
    val id: String? = null,
    val title: String? = null,
    val value: String? = null,
    var isSelected: Boolean = false
)
