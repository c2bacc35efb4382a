package unnamed

import noice.app.modules.live.model.CreateRoomRequest
import noice.app.rest.BaseRepository

/** Live-room calls the catalog pages make: the room of a content, and editing a room. */
class LiveRoomRepository : BaseRepository() {

    fun loadLiveRoom(contentId: String, map: HashMap<String, String>) =
        apiLiveData { ApiFacade.getRoomDetailsByContentId(contentId, map) }

    fun createLiveRoom(roomId: String, roomRequest: CreateRoomRequest) =
        apiLiveData { ApiFacade.updateRoomDetails(roomId, roomRequest) }
}
