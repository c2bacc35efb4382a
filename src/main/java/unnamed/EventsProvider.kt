package unnamed

/** Access to the player's event hub for pages outside the player. */
object EventsProvider {
    fun getEventsBus(): PlayerEventObserver = PlayerEventBus.events()
}
