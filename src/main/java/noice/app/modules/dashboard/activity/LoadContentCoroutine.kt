/*
 * Fetches the content row for a podcast id from the app database's content DAO.
 */
package noice.app.modules.dashboard.activity

import noice.app.BaseApplication
import noice.app.modules.podcast.model.Content

suspend fun loadContent(podcastId: String): Content? {
    return BaseApplication.application.appDatabase
        .contentDao().findContent(podcastId)
}
