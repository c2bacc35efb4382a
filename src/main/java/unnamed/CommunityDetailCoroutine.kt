/*
 * Keeps a query map and passes it to ApiFacade's community detail request each time fetch is
 * called.
 */
package unnamed

import noice.app.modules.media.model.Community

class CommunityDetailCoroutine(private val map: HashMap<String, String>) {


    suspend fun fetch(): NetworkResponse<ApiResponse<Community>> {
        return ApiFacade.getCommunityDetail(map)
    }
}
