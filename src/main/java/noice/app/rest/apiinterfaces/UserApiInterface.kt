/*
 * Declares the Retrofit endpoints for user accounts: login, token refresh and guest tokens,
 * profile and onboarding updates, preferences, locations, blocking, account deletion, username
 * lookups and device integrity checks. Each method is a suspend call returning the raw Response
 * around a DataEnvelope, so callers inspect success themselves. Most methods take a nullable
 * Authorization value, which Retrofit drops when null, and getGuestToken takes none at all.
 */
package noice.app.rest.apiinterfaces

import java.util.HashMap

import noice.app.model.user.ChallengeResponse
import noice.app.model.user.IntegrityResponse
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.onboarding.models.Address
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.utils.PrefUtils

import okhttp3.MultipartBody
import okhttp3.RequestBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.PartMap
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import unnamed.DataEnvelope
import unnamed.IntegrityRequest

interface UserApiInterface {

    /**
     * Retrofit skips the file part when it is null, so the request may carry only the partMap
     * entries, and each partMap key names its own form part. This endpoint shares PUT user with
     * updateOnBoardingDetails and updateOnBoardingFlag, which send JSON bodies instead of
     * multipart.
     */
    @Multipart
    @PUT("user")
    suspend fun updateUserDetails(
        @Header("Authorization") authorization: String?,
        @Part file: MultipartBody.Part?, // Make the file optional
        @PartMap partMap: HashMap<String, RequestBody>
    ): Response<DataEnvelope<Boolean>>



    /**
     * Values in queryMap are typed Any, so Retrofit turns each into text through its string
     * conversion before encoding. This overload differs from the later getUserDetails by the id
     * path segment and by that value type.
     */
    @GET("user/{id}")
    suspend fun getUserDetails(
        @Header("Authorization") authorization: String?,
        @Path("id") id: String,
        @QueryMap queryMap: HashMap<String, Any>,
    ): Response<DataEnvelope<User>>

    @GET("location")
    suspend fun getLocations(
        @Header("Authorization") authorization: String?,
        @QueryMap queryMap: HashMap<String, Any>,
    ): Response<DataEnvelope<List<Address>>>

    @POST("user/logout")
    suspend fun logout(@Header("Authorization") authorization: String?): Response<DataEnvelope<Boolean>>

    /**
     * appsFlyerId is a non-null String, so this query parameter is always sent.
     */
    @GET("user-preference")
    suspend fun getUserPreference(
    @Header("Authorization") authorization: String?,
    @Query("appsFlyerId") appsFlyerId: String,
    ):Response<DataEnvelope<PreferenceData>>

    @PUT("user-preference")
    suspend fun setUserPreference(
        @Header("Authorization") authorization: String?,
        @Body body: PreferenceData
    ):Response<DataEnvelope<PreferenceData>>

    @PUT("user")
    suspend fun updateOnBoardingDetails(
        @Header("Authorization") authorization: String?,
        @Body body: CompleteProfileRequest
    ):Response<DataEnvelope<Boolean>>

    @POST("user/refreshToken")
    suspend fun refreshToken(
        @Header("Authorization") authorization: String?,
        @Body body: RefreshToken
    ):Response<DataEnvelope<LoginResponse>>

    @POST("user/login")
    suspend fun login(
        @Header("Authorization") authorization: String?,
        @Body body: LoginRequest
    ):Response<DataEnvelope<LoginResponse>>

    /**
     * method fills the last path segment and Retrofit URL-encodes it, so a value containing a
     * slash cannot add extra segments.
     */
    @POST("v2/auth/{method}")
    suspend fun mobileLoginRequest(@Header("Authorization") authorization: String?, @Path("method") method: String, @Body loginRequest: MobileLoginRequest): Response<DataEnvelope<OtpResponse>>

    @PUT("user")
    suspend fun updateOnBoardingFlag(@Header("Authorization") authorization: String?, @Body loginRequest: OnBoardingComplete): Response<DataEnvelope<Boolean>>

    /**
     * This is the only method here without an Authorization parameter, so the request relies on
     * the GuestTokenRequest body alone.
     */
    @POST("v2/auth/token")
    suspend fun getGuestToken(@Body loginRequest: GuestTokenRequest): Response<DataEnvelope<LoginResponse>>

    //block user api
    @PUT("block")
    suspend fun blockUser(
        @Header("Authorization") authHeader: String?,
        @Body body: BlockUserRequest
    ): Response<DataEnvelope<Any>>

    @DELETE("user")
    suspend fun deleteAccount(@Header("Authorization") authorization: String?): Response<DataEnvelope<Boolean>>

    @GET("user/username/{username}")
    suspend fun getUserDetailsByUserName(
        @Header("Authorization") authHeader: String?,
        @Path("username") username: String,
        @QueryMap queryMap: HashMap<String, String>
    ): Response<DataEnvelope<User>>

    @GET("v2/auth/token/firebase")
    suspend fun getFirebaseToken(@Header("Authorization") authHeader: String?): Response<DataEnvelope<Any>>

    /**
     * The name is placed into the path before the validate segment, so it is URL-encoded like any
     * other path value.
     */
    @GET("user/username/{name}/validate")
    suspend fun validateUserName(
        @Header("Authorization") authHeader: String?,
        @Path("name") name: String
    ): Response<DataEnvelope<Boolean>>

    @GET("user")
    suspend fun getUserDetails(
        @Header("Authorization") authHeader: String?,
        @QueryMap queryMap: HashMap<String, String>
    ): Response<DataEnvelope<User>>

    /**
     * Both device endpoints default the header to PrefUtils.USER_ACCESS, which is read afresh on
     * each call that omits it.
     */
    @GET("device/generate-challenge")
    suspend fun generateChallenge(
        @Header("Authorization") authHeader: String? = PrefUtils.USER_ACCESS
    ): Response<DataEnvelope<ChallengeResponse>>


    @POST("device/verify-integrity")
    suspend fun verifyIntegrity(
        @Header("Authorization") authHeader: String? = PrefUtils.USER_ACCESS,
        @Body body: IntegrityRequest
    ): Response<DataEnvelope<IntegrityResponse>>


}
