package noice.app.utils

import noice.app.BaseApplication
import unnamed.ApiResponse
import unnamed.DataEnvelope

/**
 * Sends the given token to the user API logout call and returns its response unchanged.
 */
suspend fun logoutSuspend(token: String): ApiResponse<DataEnvelope<Boolean>> =
    BaseApplication.getApiClient().getUserApiInterface().logout(token)
