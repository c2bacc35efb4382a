package noice.app.room

/** A user's activation milestones and listening minutes; table event_activation. */
data class Activation(
    val userId: String,
    var d1_30_reached: Boolean = false,
    var aha_reached: Boolean = false,
    var habit_reached: Boolean = false,
    var listenCount: Int = 0,
    var listeningMinutes: Long = 0
)
