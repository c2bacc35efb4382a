/*
 * Declares the download-table queries, plus default methods that forward to them under other
 * names. Forwarders without a userId parameter pass the id of the user stored in PrefUtils. That
 * id is null when no user is stored or the stored user cannot be parsed.
 */
package noice.app.room

import noice.app.modules.podcast.model.Content
import noice.app.utils.PrefUtils

/** The downloads table (implemented by DownloadsDao_Impl). */
interface DownloadsDao {
    fun insert(downloads: Downloads)
    fun delete(model: Downloads)
    fun getDownloadedContent(contentId: String?): Content?
    fun getDownload(contentId: String?, userId: String?): Downloads?
    fun getDownloadCount(contentId: String?): Int
    fun getContentByTimeElapsed(duration: Int, limit: Int, userId: String?): Content?
    fun getDownloadedContents(contentIds: List<String>, userId: String?): List<Content>

    // The same queries under the names callers use; rows belong to the signed-in user.
    fun insertDownload(downloads: Downloads) = insert(downloads)
    /**
     * Forwards to insert, like insertDownload, so an update is the same write as an insert.
     */
    fun updateDownload(downloads: Downloads) = insert(downloads)
    fun getContent(contentId: String?): Content? = getDownloadedContent(contentId)
    fun findContent(contentId: String?): Content? = getDownloadedContent(contentId)
    fun findDownload(contentId: String?): Downloads? = getDownload(contentId, PrefUtils.getUser()?.id)
    fun getDownloadsList(contentIds: List<String>): List<Content> = getDownloadedContents(contentIds, PrefUtils.getUser()?.id)
    fun getContentsById(contentIds: List<String>): List<Content> = getDownloadedContents(contentIds, PrefUtils.getUser()?.id)
    fun getDownloads(duration: Int, limit: Int): Content? = getContentByTimeElapsed(duration, limit, PrefUtils.getUser()?.id)
}
