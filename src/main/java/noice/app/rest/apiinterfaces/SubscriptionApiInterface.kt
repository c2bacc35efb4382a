/*
 * Declares the Retrofit endpoints for listing subscription packages, reading the user's
 * subscriptions and unsubscribing. Each token parameter defaults to PrefUtils.USER_ACCESS, which
 * Kotlin reads at the moment of each call, so a caller that omits the token sends whatever that
 * value holds then.
 */
package noice.app.rest.apiinterfaces

import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.UserSubscription
import noice.app.utils.PrefUtils

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.QueryMap
import unnamed.DataEnvelope

interface SubscriptionApiInterface {

    @GET("subscription-packages")
    suspend fun getSubscriptionPackages(
        @Header("Authorization") token: String? = PrefUtils.USER_ACCESS,
        @QueryMap queries: Map<String, String>
    ): Response<DataEnvelope<List<SubscriptionPackage>>>

    @GET("user-subscription")
    suspend fun getUserSubscription(
        @Header("Authorization") token: String? = PrefUtils.USER_ACCESS,
        @QueryMap queries: Map<String, String>
    ): Response<DataEnvelope<List<UserSubscription>>>

    /**
     * The POST carries no body and no query parameters, so the request depends on the
     * Authorization header alone.
     */
    @POST("user-subscription/unsubscribe")
    suspend fun unsubscribe(
        @Header("Authorization") token: String? = PrefUtils.USER_ACCESS,
    ): Response<DataEnvelope<UserSubscription>>

}
