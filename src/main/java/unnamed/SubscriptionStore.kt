/*
 * Keeps subscription data together: plain mutable lists of packages and benefits, prices in a
 * ResourceLiveData, and the chosen price in an observable MutableLiveData.
 */
package unnamed

import androidx.lifecycle.MutableLiveData
import noice.app.modules.coins.model.SubscriptionPackage

class SubscriptionStore {
    val subscriptionPackages: ArrayList<SubscriptionPackage> = arrayListOf()
    val subscriptionPrices = ResourceLiveData<List<SubscriptionPackage.SubscriptionPrice>>()
    val benefits: ArrayList<SubscriptionPackage.SubscriptionBenefit> = arrayListOf()
    val premiumBenefits: ArrayList<SubscriptionPackage.SubscriptionBenefit> = arrayListOf()
    val selectedPrice = MutableLiveData<SubscriptionPackage.SubscriptionPrice?>()

    /**
     * Alias of selectedPrice; both names return the same LiveData instance, so writes through
     * either are seen by both.
     */
    val selected: MutableLiveData<SubscriptionPackage.SubscriptionPrice?>
        get() = selectedPrice

}
