package unnamed

import noice.app.player.models.PlayerEvent

/** The collection tab's name for a player event's name. */
val PlayerEvent.action: String
    get() = name
