/*
 * Loads one page of coin transaction history into a flow collector, using a cached first page for
 * offline or loading states and the network otherwise. Remote fetches run on the IO dispatcher
 * with the stored access token, or with a guest token that is obtained and stored first.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.coins.model.CoinTransactionHistory
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.rest.BaseRepository
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

internal class CoinWalletHistoryFlow(
    private val pageNumber: Int?,
    private val label: String?,
    private val repository: BaseRepository,
    private val forceRefresh: Boolean,
    private val coinsRepository: CoinsRepository,
    private val params: Map<String, Any>
) {
    suspend fun invoke(collector: FlowCollector<Resource<DataEnvelope<List<CoinTransactionHistory>>?>>) {
        // A null page number means page 1. For example, null with a label set and no forced
        // refresh consults the cache, while page 2 neither reads the cache nor emits a loading
        // state.
        val page = pageNumber ?: 1
        val msg = label

        // scope records whether cached data was parsed and is handed to the remote fetch; hit
        // holds that parsed data.
        var scope = false
        var hit: Any? = null

        if (!msg.isNullOrEmpty() && page == 1 && !forceRefresh) {
            val dao = LocalCacheStore.database.localCacheDao()
            val item = dao.findDataByKey(msg)

            if (!item?.data.isNullOrEmpty()) {
                try {
                    // A parse failure is only printed, which leaves hit null and scope false.
                    hit = repository.gson.fromJson<Any>(item?.data, CoinHistoryTypeToken().type)
                    scope = true
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        // When offline, a cached hit is emitted as success; otherwise a connection error is
        // emitted, so forced refreshes and later pages always fail here.
        if (!NetworkUtils.isNetworkConnected(BaseApplication.instance)) {
            if (hit != null) {
                collector.emit(
                    Resource.success(
                        hit as DataEnvelope<List<CoinTransactionHistory>>?
                    )
                )
            } else {
                collector.emit(
                    Resource.errorWithMessage(Resource.connectionError)
                )
            }
            return
        }

        if (page == 1) {
            // Only the first page emits a loading state, carrying cached data or null.
            collector.emit(Resource.loading(hit as DataEnvelope<List<CoinTransactionHistory>>?))
        }

        val guestToken = PrefUtils.getAccessToken()

        if (!guestToken.isNullOrEmpty()) {
            val result = withContext(Dispatchers.IO) {
                CoinHistoryRemoteFetchAlt(
                    msg,
                    page,
                    repository,
                    scope,
                    coinsRepository,
                    params
                ).invoke()
            }
            collector.emit(result)
            return
        }

        // A registered, logged-in user without a token is logged out and nothing more is emitted.
        if (!PrefUtils.isGuestUser() && PrefUtils.isLoggedIn()) {
            PrefUtils.logout(context = BaseApplication.instance)
            return
        }

        // No stored token: obtain a guest token before fetching
        val id = DeviceInfo.getDeviceId()
        val reqBody = GuestTokenRequest(
            deviceId = id,
            userToken = "dasd"
        )

        val response = GuestAuthService.getGuestToken(reqBody)

        // A failed guest token call, or a success without a token, throws ApiError with the HTTP
        // message instead of emitting.
        if (!response.isSuccessful) {
            throw ApiError.fromMessage(response.message())
        }

        val dataBody = response.body()?.data as LoginResponse?

        if (dataBody?.token.isNullOrEmpty()) {
            throw ApiError.fromMessage(response.message())
        }

        // Storing the token lets later calls take the stored-token path.
        PrefUtils.setAccessToken(dataBody?.token.toString())

        val result = withContext(Dispatchers.IO) {
            CoinHistoryRemoteFetch(
                msg,
                page,
                repository,
                scope,
                coinsRepository,
                params
            ).invoke()
        }
        collector.emit(result)
    }
}
