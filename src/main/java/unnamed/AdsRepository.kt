/*
 * Fetches the display-ad configuration for an entity type and value through the ads API, sending
 * the stored auth token and returning live data that receives a success or error resource.
 */
package unnamed

import noice.app.rest.BaseRepository
import noice.app.rest.apiinterfaces.AdsApiInterface
import noice.app.utils.PrefUtils

/** Display-ad configuration for an entity (v1/ads/adsEntityType/{type}/adsEntityValue/{value}). */
class AdsRepository : BaseRepository() {

    /**
     * The service is built on first use and then reused.
     */
    private val adsApi: AdsApiInterface by lazy {
        ApiServiceFactory.createAdsService(AdsApiInterface::class.java)
    }

    fun loadAds(adsEntityType: String, adsEntityValue: String) =
        apiLiveData { adsApi.getAds(PrefUtils.getAuthToken(), adsEntityType, adsEntityValue) }
}
