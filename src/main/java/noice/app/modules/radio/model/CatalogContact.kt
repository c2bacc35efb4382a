package noice.app.modules.radio.model

/** Contact and credits of a catalog: its copyright holder, a link and the authors by role. */
class CatalogContact(
    val name: String? = null,
    val link: String? = null,
    val authors: List<RssAuthor>? = null
)

/** One credit line: the name(s) and the role they had. */
class RssAuthor(
    val name: String? = null,
    val role: String? = null
)
