/*
 * Names one content id plus an active flag defaulting to true.
 */
package noice.app.modules.media.model

data class PlaylistContentRequest(
    private val contentId: String,
    private val isActive: Boolean = true
)
