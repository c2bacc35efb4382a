package noice.app.modules.search.model

/** Body of the search-click event: which result (id and type) was opened. */
class SearchEventRequest(
    val id: String?,
    val type: String?
)
