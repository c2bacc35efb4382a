/*
 * On a successful token response with data, stores the payload on the room and starts its playback
 * in HomeActivity.
 */
package noice.app.modules.dashboard.activity

import noice.app.modules.live.model.AgoraToken
import noice.app.modules.live.model.LiveRoom
import noice.app.rest.Resource
import unnamed.ApiResponse
import unnamed.Status

class AgoraTokenCallback(private val room: LiveRoom, private val activity: HomeActivity) :
    (Resource<out ApiResponse<AgoraToken>>?) -> Unit {
    override fun invoke(resource: Resource<out ApiResponse<AgoraToken>>?) {
        if (resource?.status == Status.SUCCESS) {
            val data = resource.data
            if (data != null) {
                room.agoraToken = data.payload
                activity.startPlayback(room)
                return
            }
        }
        // Any other status or null data falls through to here and shows the error view.
        activity.binding.errorView.showError()
    }
}
