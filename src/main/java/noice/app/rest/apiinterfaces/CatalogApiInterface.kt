/*
 * Declares the Retrofit suspend endpoints for catalogs, content, genres, user preferences, ad
 * configuration and live radio. Each returns a NetworkResponse wrapping an ApiResponse. Most GET
 * endpoints add an isPremium query that defaults to ExperimentManager.isPayPerContentEnabled at
 * call time. getVideoQualities, getSimilarCatalog and getAdConfig do not take isPremium. Null
 * Authorization values and null single query values are omitted by Retrofit. Null values inside a
 * QueryMap make Retrofit reject the request.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.appconfig.AdConfig
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.radio.model.Radio
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import unnamed.ApiResponse
import unnamed.ExperimentManager
import unnamed.NetworkResponse

interface CatalogApiInterface {

    /**
     * isPremium defaults to ExperimentManager.isPayPerContentEnabled, evaluated on each call. A
     * flag change applies to the next request, and passing a value overrides it. queryMap values
     * must not be null.
     */
    @GET("catalog/{catalogId}")
    suspend fun getChannelDetail(
        @Header("Authorization") authorization: String?,
        @Path("catalogId") catalogId: String,
        @QueryMap queryMap: HashMap<String, String?>,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<Channel>>

    /**
     * The argument named user_id fills the id path segment of the content qualities path.
     */
    @GET("content/{id}/qualities")
    suspend fun getVideoQualities(
        @Header("Authorization") authorization: String?,
        @Path("id") user_id: String
    ): NetworkResponse<ApiResponse<List<VideoQuality>>>

  /**
   * The argument named type fills catalogId. Like the other query maps here, hashMap must not
   * contain null values.
   */
  @GET("catalog/{catalogId}/similar-catalog")
    suspend fun getSimilarCatalog(
        @Header("Authorization") authorization: String?,
        @Path("catalogId") type: String,
        @QueryMap hashMap: HashMap<String, String?>
    ): NetworkResponse<ApiResponse<List<Content>>>

    /**
     * Hits the bare content path and filters only through the hashMap entries. Retrofit writes
     * isPremium as "true" or "false".
     */
    @GET("content")
    suspend fun getCatalog(
        @Header("Authorization") authorization: String?,
        @QueryMap hashMap: HashMap<String, String?>,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Content>>>

  /**
   * The argument named type fills the userId path segment.
   */
  @GET("catalog-user/{userId}")
    suspend fun getCatalogs(
        @Header("Authorization") authorization: String?,
        @Path("userId") type: String,
        @QueryMap hashMap: HashMap<String, String?>,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Channel>>>

    /**
     * A null entityType leaves that query parameter out of the URL.
     */
    @GET("user-preference")
    suspend fun getUserPreference(
        @Header("Authorization") header: String?,
        @Query("entityType") entityType: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Genre>>>

   /**
    * The response data is typed Any, so callers can rely only on the status and not on a typed
    * body.
    */
   @PUT("user-preference")
    suspend fun updateUserPreference(
        @Header("Authorization") header: String?,
        @Body request: UserPreferenceRequest
    ): NetworkResponse<ApiResponse<Any>>

    /**
     * Sits under a v2 prefix, and its query map must not hold null values.
     */
    @GET("v2/ads-config")
    suspend fun getAdConfig(
        @Header("Authorization") header: String?,
        @QueryMap hashMap: HashMap<String, String?>

    ): NetworkResponse<ApiResponse<List<AdConfig>>>

    /**
     * Takes no path or map arguments, only the header and isPremium.
     */
    @GET("catalog/radio/live")
    suspend fun getLiveRadio(
        @Header("Authorization") header: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Radio>>>

    /**
     * The genre id goes into the path, and the remaining filters come from queryMap, which must
     * not hold null values.
     */
    @GET("catalog/genre/{id}")
    suspend fun getGenreLists(
        @Header("Authorization") header: String?,
        @Path("id") id: String,
        @QueryMap queryMap: HashMap<String, String?>,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Channel>>>

    /**
     * A null selected or orderBy drops that parameter from the request.
     */
    @GET("genre")
    suspend fun getGenre(
        @Header("Authorization") header: String?,
        @Query("selected") selected: Int?,
        @Query("orderBy") orderBy: String?,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<List<Genre>>>

    /**
     * Shares the genre path with getGenre, but as a POST with a GenreUpdateRequest body and no
     * isPremium.
     */
    @POST("genre")
    suspend fun updateGenre(
        @Header("Authorization") header: String?,
        @Body request: GenreUpdateRequest
    ): NetworkResponse<ApiResponse<Any>>

    @GET("genre/{id}")
    suspend fun getGenreDetail(
        @Header("Authorization") header: String?,
        @Path("id") id: String,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<Genre>>

    /**
     * Uses the same content path as getVideoQualities, without the qualities suffix, and adds
     * queryMap and isPremium.
     */
    @GET("content/{episodeId}")
    suspend fun getEpisodeDetails(
        @Header("Authorization") authorization: String?,
        @Path("episodeId") episodeId: String,
        @QueryMap queryMap: HashMap<String, String?>,
        @Query("isPremium") isPremium: Boolean = ExperimentManager.isPayPerContentEnabled
    ): NetworkResponse<ApiResponse<Content>>

}
