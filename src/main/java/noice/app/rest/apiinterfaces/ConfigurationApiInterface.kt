package noice.app.rest.apiinterfaces

import noice.app.model.ServerApiConfig
import noice.app.utils.PrefUtils

import unnamed.ApiResponse
import unnamed.v44
import unnamed.se4
import unnamed.g49

interface ConfigurationApiInterface {

    /**
     * The default is evaluated on every call, so it reads whatever authorization PrefUtils holds
     * at that moment.
     */
    @v44("api-config")
    suspend fun getApiConfig(@se4("Authorization") authorization: String? = PrefUtils.instance.getAuthorization() ): g49<ApiResponse<ServerApiConfig>>
}
