package noice.app.modules.live.model.campaign

/** A campaign a live-room participant takes part in (GET participants/{receiverId}/campaigns). */
data class Campaign(
    val id: String? = null,
    val title: String? = null,
)
