/*
 * Declares Retrofit calls to create and edit playlists, list the user's playlists, read one
 * playlist and its content page by page, and add content to a playlist. Create and edit are
 * multipart requests: a nullable image part plus a map of further parts.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.modules.media.model.AddedContent
import noice.app.modules.media.model.Playlist
import noice.app.modules.media.model.PlaylistContentRequest
import noice.app.modules.podcast.model.Content

import unnamed.ApiResponse
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import okhttp3.MultipartBody
import retrofit2.Response
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import okhttp3.RequestBody

interface PlayListApiInterface {

    /**
     * Each PartMap entry becomes its own form-data part named by its key. The logo part is a
     * prebuilt MultipartBody.Part, so its name and filename come from the part itself.
     */
    @POST("playlist")
    @Multipart
    suspend fun createPlayList(
        @Header("Authorization") authorization: String?,
        @Part logo_pic: MultipartBody.Part?,
        @PartMap params: HashMap<String, RequestBody>
    ): Response<ApiResponse<Playlist>>

    @PUT("playlist/{id}")
    @Multipart
    suspend fun editPlayList(
        @Header("Authorization") authorization: String?,
        @Part logo_pic: MultipartBody.Part?,
        @PartMap params: HashMap<String, RequestBody>,
        @Path("id") entityId: String
    ): Response<ApiResponse<Playlist>>

    @GET("playlist/me")
    suspend fun getPlaylists(
        @Header("Authorization") authorization: String?, @QueryMap param: HashMap<String, String>
    ): Response<ApiResponse<List<Playlist>>>

    @GET("playlist/{id}")
    suspend fun getPlaylistDetails(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String
    ): Response<ApiResponse<Playlist>>

    /**
     * Retrofit turns the Int values into text, so page 2 and limit 20 add page=2 and limit=20 to
     * the query.
     */
    @GET("playlist/{playlistId}/content")
    suspend fun getPlaylistContent(
        @Header("Authorization") authorization: String?,
        @Path("playlistId") id: String,
        @Query("page") page: Int,
        @Query("limit") limit: Int
    ): Response<ApiResponse<List<Content>>>

    @POST("playlist/{id}/content")
    suspend fun addContentInPlayList(
        @Header("Authorization") authorization: String?,
        @Body playlistContentRequest: PlaylistContentRequest,
        @Path("id") id: String
    ): Response<ApiResponse<AddedContent>>

}
