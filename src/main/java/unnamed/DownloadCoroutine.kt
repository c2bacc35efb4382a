/*
 * Keeps a query map and passes it to ApiFacade's download request on each fetch, which returns a
 * response holding a restore list.
 */
package unnamed

import noice.app.modules.dashboard.model.Restore

class DownloadCoroutine(private val map: HashMap<String, String>) {


    suspend fun fetch(): NetworkResponse<ApiResponse<List<Restore>>> {
        return ApiFacade.getDownload(map)
    }
}
