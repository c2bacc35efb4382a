package noice.app.modules.live.model.summary

/** A room's totals, shown when it ends. */
class LiveStats(
    var totalListeners: Int? = null,
    var totalComments: Int? = null,
    var totalGifts: Int? = null,
    var duration: Long? = null
)
