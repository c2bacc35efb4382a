package unnamed

import noice.app.modules.live.model.CreateRoomRequest
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.room.LocalCacheData

/**
 * Sends the room update with the stored token. A success is cached under [endpointKey] when
 * [forceRefreshValue] is 1; a failure comes back as an error resource with the HTTP code.
 */
suspend fun updateRoom(
    endpointKey: String?,
    forceRefreshValue: Int,
    repository: BaseRepository,
    usingCachedData: Boolean,
    roomId: String?,
    request: CreateRoomRequest
): Resource<ApiResponse<Boolean>> {
    val response = ApiFacade.updateRoomDetails(roomId ?: "", request)
    val body = response.body()
    if (response.isSuccessful && body != null) {
        if (!endpointKey.isNullOrEmpty() && forceRefreshValue == 1) {
            AppDatabase2.insertLocalCache(LocalCacheData(endpointKey, repository.gson().toJson(body)))
        }
        return Resource.successWithMessage(body, response.message(), usingCachedData)
    }
    val message = if (response.code() >= 500) Resource.DEFAULT_MESSAGE else response.message()
    return Resource.errorWithMessage(message.ifEmpty { Resource.DEFAULT_MESSAGE }, null, response.code())
}

/** The same update once a guest token has been stored: the call reads the token it sends. */
suspend fun updateRoomAsGuest(
    endpointKey: String?,
    forceRefreshValue: Int,
    repository: BaseRepository,
    usingCachedData: Boolean,
    roomId: String?,
    request: CreateRoomRequest
): Resource<ApiResponse<Boolean>> =
    updateRoom(endpointKey, forceRefreshValue, repository, usingCachedData, roomId, request)
