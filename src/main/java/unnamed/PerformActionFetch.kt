/*
 * Sends a media action via ApiFacade; a null action throws IllegalArgumentException first.
 */
package unnamed

import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction

suspend fun performActionFetch(param: MediaAction?): NetworkResponse<ApiResponse<Community>> {
    return ApiFacade.performAction(requireNotNull(param) { "no media action to send" })
}
