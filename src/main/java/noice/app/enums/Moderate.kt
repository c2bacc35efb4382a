package noice.app.enums

/** Moderation actions a host takes on a room participant, as the moderation API names them. */
enum class Moderate(val action: String) {
    BLOCKED("blocked"),
    ALLOWED("allowed")
}
