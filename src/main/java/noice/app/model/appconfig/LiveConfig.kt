package noice.app.model.appconfig

/** Live settings from the app configuration, stored as JSON in preferences (LiveConfigToken). */
class LiveConfig(
    var isLiveEnabled: Boolean? = null,
    var isNewLiveListEnabled: Boolean? = null
)
