package noice.app.modules.dashboard.model

/**
 * One row of the home feed. `items` holds banners (the banner row), `content` the row's tiles;
 * `page` is the feed page the row came from.
 */
class HomeSegment(
    var id: String? = null,
    var title: String? = null,
    var type: String? = null,
    var viewOptions: ViewOptions? = null,
    var content: ArrayList<HomeContent>? = null,
    var items: List<HomeBanner>? = null,
    var page: Int? = null
) {
    constructor(type: String?, items: List<HomeBanner>?) : this(null, null, type, null, null, items, null)
}

class ViewOptions(var viewType: String? = null)
