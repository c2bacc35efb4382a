package unnamed

import noice.app.modules.coins.client.BillingClientLifecycle

/** What the app reads from the object graph. */
class AppEntryPoint internal constructor(private val graph: ComponentFactory) {
    val coinsRepository: CoinsRepository
        get() = graph.get(CoinsRepository::class.java)

    val billingClientLifecycle: BillingClientLifecycle
        get() = graph.get(BillingClientLifecycle::class.java)

    fun getDataStore(): DataStore = DataStore(graph.get(SubscriptionStore::class.java))
}

/** The app's shared in-memory store of subscription data. */
class DataStore(val store: SubscriptionStore) {
    /** Empties the store: lists, prices and the selection. */
    fun reset() {
        store.subscriptionPackages.clear()
        store.benefits.clear()
        store.premiumBenefits.clear()
        store.subscriptionPrices.publish(emptyList())
        store.selectedPrice.postValue(null)
    }
}
