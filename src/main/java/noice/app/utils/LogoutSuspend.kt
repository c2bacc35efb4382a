/*
 * Sends a logout request with the given token and returns the raw Retrofit response.
 */
package noice.app.utils

import noice.app.BaseApplication
import retrofit2.Response
import unnamed.DataEnvelope

suspend fun logoutSuspend(token: String): Response<DataEnvelope<Boolean>> =
    BaseApplication.getApiClient().userApi.logout(token)
