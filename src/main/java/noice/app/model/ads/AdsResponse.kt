package noice.app.model.ads

/** Which display ad an entity page shows, and whether it shows one. */
class AdsResponse(
    val showAds: Boolean? = null,
    val config: AdsConfig? = null
)

class AdsConfig(
    val adUnitId: String? = null,
    val adSize: String? = null
)
