package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.media.model.AddedContent
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.podcast.model.Content

import unnamed.ApiResponse
import unnamed.df0
import unnamed.v44
import unnamed.se4
import unnamed.tw6
import unnamed.uw6
import unnamed.g49
import unnamed.al7
import unnamed.go7
import unnamed.ho7
import unnamed.to7
import unnamed.bl7
import unnamed.vf8
import unnamed.qg8
import unnamed.z09

interface PlayListApiInterface {

    /**
     * logo_pic is nullable, and the remaining playlist fields travel as named entries in params.
     */
    @al7("playlist")
    @tw6
    suspend fun createPlayList(
        @se4("Authorization") authorization: String?,
        @go7 logo_pic: okhttp3.MultipartBody.Part?,
        @ho7 params: HashMap<String, z09>
    ): g49<ApiResponse<Playlist>>

    /**
     * This takes the same parts as createPlayList, with the playlist id added as the last
     * argument.
     */
    @bl7("playlist/{id}")
    @tw6
    suspend fun editPlayList(
        @se4("Authorization") authorization: String?,
        @go7 logo_pic: okhttp3.MultipartBody.Part?,
        @ho7 params: HashMap<String, z09>,
        @to7("id") entityId: String
    ): g49<ApiResponse<Playlist>>

    @v44("playlist/me")
    suspend fun getPlaylists(
        @se4("Authorization") authorization: String?, @qg8 param: HashMap<String, String>
    ): g49<ApiResponse<List<Playlist>>>

    @v44("playlist/{id}")
    suspend fun getPlaylistDetails(
        @se4("Authorization") authorization: String?,
        @to7("id") id: String
    ): g49<ApiResponse<Playlist>>

    /**
     * page and limit are required Ints here, not entries in a query map as in getPlaylists.
     */
    @v44("playlist/{playlistId}/content")
    suspend fun getPlaylistContent(
        @se4("Authorization") authorization: String?,
        @to7("playlistId") id: String,
        @vf8("page") page: Int,
        @vf8("limit") limit: Int
    ): g49<ApiResponse<List<Content>>>

    /**
     * The body comes before the id in the argument order, the reverse of the other id-based calls.
     */
    @al7("playlist/{id}/content")
    suspend fun addContentInPlayList(
        @se4("Authorization") authorization: String?,
        @df0 playlistContentRequest: PlaylistContentRequest,
        @to7("id") id: String
    ): g49<ApiResponse<AddedContent>>

}
