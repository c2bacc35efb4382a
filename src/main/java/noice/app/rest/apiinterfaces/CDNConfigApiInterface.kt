/*
 * Fetches static JSON configuration files from fixed paths without authorization and parses each
 * body directly, with no ApiResponse wrapper.
 */
package noice.app.rest.apiinterfaces

import noice.app.model.AppCDNConfig
import noice.app.modules.onboarding.models.Country
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.JsonPayload
import unnamed.LandingData
import unnamed.NetworkResponse
import java.util.Date

interface CDNConfigApiInterface {
    /**
     * The epoch default is the current time in milliseconds, evaluated on each call. This gives
     * every request a distinct URL, so caches keyed by URL are not reused. getCountries and
     * getLandingData have no such parameter.
     */
    @GET("remote-configs/noice-configs.prod.android.json")
    suspend fun getAppConfig(@Query("epoch") epoch:Long = Date().time): NetworkResponse<AppCDNConfig?>
    @GET("prod/bitmovin-analytics.json")
    suspend fun getBitmovinUsers(@Query("epoch") epoch:Long = Date().time): NetworkResponse<JsonPayload?>

    @GET("prod/countries.json")
    suspend fun getCountries(): NetworkResponse<List<Country>?>

    /**
     * The welcome page's texts and picture.
     */
    @GET("prod/landing-page.json")
    suspend fun getLandingData(): NetworkResponse<LandingData?>
}
