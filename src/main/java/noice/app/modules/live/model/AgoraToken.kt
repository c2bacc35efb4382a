package noice.app.modules.live.model

/** Token that lets the voice engine join a live room's channel. */
data class AgoraToken(
    val token: String? = null,
    val channelName: String? = null,
    val uid: Int? = null,
    val expiresAt: String? = null
)
