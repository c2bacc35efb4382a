/*
 * Fetches the channel named by the first id through GuestAuthService; an empty list throws.
 */
package unnamed

import noice.app.modules.podcast.model.Channel
import java.util.ArrayList
import java.util.HashMap

internal suspend fun getCatalogDetail(idList: ArrayList<String>): NetworkResponse<ApiResponse<Channel>> {
    val channelId = idList[0]
    return GuestAuthService.getChannel(channelId, HashMap())
}
