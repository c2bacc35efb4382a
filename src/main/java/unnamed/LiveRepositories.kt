package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.asLiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import noice.app.modules.live.model.InviteUser
import noice.app.modules.live.model.RoomParticipant
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.model.gift.GiftRequest
import noice.app.modules.live.model.gift.SenderWallet
import noice.app.rest.Resource
import okhttp3.MultipartBody
import java.io.IOException

/**
 * One live API call as a flow: loading, then the body on success or the server's message with
 * the HTTP code on failure.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> liveApiFlow(call: suspend () -> retrofit2.Response<*>): Flow<Resource<T>> = flow {
    emit(Resource<T>(Status.LOADING, null))
    val response = call()
    val body = response.body()
    if (response.isSuccessful && body != null) {
        emit(Resource.successWithCacheFlag(body as T))
    } else {
        val message = if (response.code() >= 500) Resource.DEFAULT_MESSAGE else response.message()
        emit(Resource.errorWithMessage(message.ifEmpty { Resource.DEFAULT_MESSAGE }, null, response.code()))
    }
}.flowOn(Dispatchers.IO)

/** Failures of the call itself (no network, bad JSON) as an error resource. */
internal suspend fun <T> FlowCollector<Resource<T>>.emitCallFailure(e: Throwable) {
    val message = if (e is IOException) Resource.CONNECTION_ERROR else e.message ?: Resource.DEFAULT_MESSAGE
    emit(Resource.errorWithMessage(message, e as? Exception ?: Exception(e)))
}

class GiftRepository {
    /** tag is the gift list type the gift was picked from. */
    fun sendGift(roomId: String, request: GiftRequest, tag: String?): Flow<Resource<ApiResponse<SenderWallet>>> =
        liveApiFlow<ApiResponse<SenderWallet>> { ApiFacade.sendGift(roomId, request, tag) }
            .catch { emitCallFailure(it) }
}

class LiveBlockRepository {
    fun getBlockList(roomId: String, map: HashMap<String, String>): Flow<Resource<ApiResponse<List<ModeratedUser>>>> =
        liveApiFlow<ApiResponse<List<ModeratedUser>>> { ApiFacade.getBlockList(roomId, map) }
            .catch { mapModeratedUsersError(it) }

    /** Applies the moderation to the user's entry on the room's moderation list. */
    fun unblockUser(roomId: String, moderation: Moderation, userId: String): LiveData<Resource<ApiResponse<Any?>>> =
        liveApiFlow<ApiResponse<Any?>> { ApiFacade.updateModeratedUser(roomId, moderation, userId) }
            .catch { emitCallFailure(it) }
            .asLiveData(Dispatchers.IO)
}

class SpeakerRepository {
    fun updateHand(body: UpdateRaiseHand, roomId: String, userId: String): Flow<Resource<ApiResponse<Boolean>>> =
        liveApiFlow<ApiResponse<Boolean>> { ApiFacade.updateSpeakerRequest(body, roomId, userId) }
            .catch { emitCallFailure(it) }

    fun invite(body: InviteUser, roomId: String): Flow<Resource<ApiResponse<Any?>>> =
        liveApiFlow<ApiResponse<Any?>> { ApiFacade.inviteUser(body, roomId) }
            .catch { emitCallFailure(it) }
}

/** The raised hands of a room, one page per call. */
class SpeakerRequestSource {
    fun fetch(map: HashMap<String, String>, roomId: String): Flow<Resource<ApiResponse<ArrayList<RoomParticipant>>>> =
        liveApiFlow<ApiResponse<ArrayList<RoomParticipant>>> { ApiFacade.getSpeakerRequest(roomId, map) }
            .catch { emitCallFailure(it) }
}

class UploadRepository {
    /** Uploads a room cover image; the answer's data is the image URL. */
    fun upload(part: MultipartBody.Part): Flow<Resource<ApiResponse<String>>> =
        liveApiFlow<ApiResponse<String>> { ApiFacade.uploadCoverPhoto(part) }
            .catch { emitCallFailure(it) }
}
