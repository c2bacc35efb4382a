package noice.app.enums

/**
 * Queue slot of an item: the one playing, one the user added, or one the app filled in.
 */
enum class Priority(val type: Int) {
    PLAYING(0),
    MANUAL(1),
    AUTOMATIC(2)
}
