package unnamed

import noice.app.model.eventbus.PostAction
import noice.app.modules.podcast.model.EventPost

/** Wraps one playback event into the batch body the events endpoint takes. */
fun map(eventPost: EventPost): PostAction = PostAction(listOf(eventPost))
