package noice.app.modules.live.model.reaction

/** A listener's reaction in a room. */
class Reaction(
    var roomId: String? = null,
    var type: String? = null
) {
    /** The room the reaction is posted to (ApiFacade.postReactionFirstEvent reads it by this name). */
    fun d(): String? = roomId
}
