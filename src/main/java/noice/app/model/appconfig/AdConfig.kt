package noice.app.model.appconfig

/** Ad placement settings for one kind of content, from the ads-config experiment endpoint. */
data class AdConfig(
    val entitySubType: String? = null,
    val adType: String? = null,
    val adUnitId: String? = null,
    val enabled: Boolean? = null,
    val frequency: Int? = null
)
