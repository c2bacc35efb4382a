/*
 * Keeps the VIP sheet's lists and selection in the shared SubscriptionStore and turns the selected
 * price into a coin purchase. Call setContent first when the sheet is opened for an episode, then
 * pass the fetchPackages reply to setPackages. selectPackage moves the selection, and
 * purchaseLiveData builds the request from it.
 */
package noice.app.modules.coins.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionPrice
import noice.app.modules.podcast.model.Content
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.CoinsRepository
import unnamed.SubscriptionRepository
import unnamed.SubscriptionStore

/**
 * The VIP sheet: the packages on offer (plus, for a priced content, unlocking just that episode),
 * the selected price, and buying it with coins on the server.
 */
class VipSubscriptionViewModel(
    private val subscriptionRepository: SubscriptionRepository,
    private val coinsRepository: CoinsRepository,
    val priceState: SubscriptionStore,
) : BaseViewModel() {

    var selectedContent: Content? = null
        private set

    fun setContent(content: Content?) {
        selectedContent = content
    }

    /** Opened for a content: its episode can be unlocked and packages bought from here. */
    fun isEpisode(): Boolean = selectedContent != null

    fun fetchPackages(query: Map<String, String?>): LiveData<Resource<ApiResponse<List<SubscriptionPackage>>?>?> {
        val params = HashMap<String, String>()
        // Null values are dropped. For example, {page=1, type=null} sends only page=1.
        query.forEach { (key, value) -> if (value != null) params[key] = value }
        return subscriptionRepository.getSubscriptionPackages(params)
    }

    fun setPackages(packages: List<SubscriptionPackage>?) {
        // The lists are cleared first, so a repeated call replaces them instead of appending.
        priceState.subscriptionPackages.clear()
        priceState.benefits.clear()
        priceState.premiumBenefits.clear()
        val prices = ArrayList<SubscriptionPrice>()
        val content = selectedContent
        val episodePrice = content?.price
        // The episode is offered first, under the sentinel EPISODE_PACKAGE_ID, only when the
        // content has a positive price. A free or unpriced content adds no episode option.
        if (content != null && episodePrice != null && episodePrice > 0) {
            prices.add(SubscriptionPrice(EPISODE_PACKAGE_ID, EPISODE_PACKAGE_ID, content.title, episodePrice, null))
        }
        packages.orEmpty().forEach { subscriptionPackage ->
            priceState.subscriptionPackages.add(subscriptionPackage)
            prices.addAll(subscriptionPackage.prices.orEmpty())
            priceState.benefits.addAll(subscriptionPackage.benefits.orEmpty())
            priceState.premiumBenefits.addAll(subscriptionPackage.premiumBenefits.orEmpty())
        }
        // The first price (the episode when it is offered) is selected by default, and every entry
        // sharing its packageId is flagged. With no prices the selection is null.
        val selected = prices.firstOrNull()?.packageId
        priceState.subscriptionPrices.value = prices.map { it.copy(isSelected = it.packageId == selected) }
        priceState.selectedPrice.value = priceState.subscriptionPrices.value?.firstOrNull()
    }

    fun selectPackage(price: SubscriptionPrice) {
        priceState.subscriptionPrices.value =
            priceState.subscriptionPrices.value.orEmpty().map { it.copy(isSelected = it.packageId == price.packageId) }
        // The stored selection is a flagged copy, separate from the list entries.
        priceState.selectedPrice.value = price.copy(isSelected = true)
    }

    /** Buys the selected price: the episode itself, or a subscription package. */
    fun purchaseLiveData(): LiveData<Resource<ApiResponse<PurchaseResponse>>?> {
        val price = priceState.selectedPrice.value
        val content = selectedContent
        val userId = PrefUtils.getUser()?.id
        // The sentinel buys the content itself, with its catalog type (or, failing that,
        // entitySubType) as the subtype. Any other id buys a subscription: the package id goes in
        // both entityId and packageId, and the content id goes in entitySubType.
        val request = if (price?.packageId == EPISODE_PACKAGE_ID) {
            PurchaseRequest(content?.id, userId, content?.title, "content", content?.catalog?.type ?: content?.entitySubType)
        } else {
            PurchaseRequest(price?.packageId, userId, price?.label, "subscription", content?.id, price?.packageId)
        }
        return coinsRepository.purchase(request)
    }

    companion object {
        const val EPISODE_PACKAGE_ID = "EPISODE_PACKAGE_ID"
    }
}
