/*
 * Fetches comments for an entity, passing an empty ID when entityId is null.
 */
package unnamed

import noice.app.modules.podcast.model.Comment

suspend fun fetchEntityCommentsFromFlow(entityId:String?, queryParams: HashMap<String, String>): NetworkResponse<ApiResponse<List<Comment>>> {
    return ApiFacade.getEntityComments(entityId ?: "", queryParams)
}
