/*
 * Finds completed Play purchases for the current user and validates them with the backend, one at
 * a time. It registers itself on the given lifecycle and re-queries purchases on every resume.
 * Non-pending purchases that belong to the user, or any pending purchases stored in preferences,
 * lead to a wallet request on the main thread. A successful wallet load is stored in
 * WalletController and then drives the validation chain: new purchases come first, then the stored
 * pending ones. A failed load is logged.
 */
package noice.app.modules.coins.client

import android.os.Handler
import android.os.Looper
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.Purchase.PurchaseState
import noice.app.BaseApplication
import noice.app.enums.TransactionStatus
import noice.app.modules.coins.client.BillingClientLifecycle.Callback
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.Wallet
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiResponse
import unnamed.CoinsRepository
import unnamed.PurchaseMapper
import unnamed.ResourceStatus
import unnamed.WalletController

/**
 * Validates pending coin purchases against the backend and
 * applies fetched wallet data to the app state.
 */
@Suppress("unchecked_cast")
class CoinValidationHelper(
    private val lifecycleOwner: LifecycleOwner
): DefaultLifecycleObserver {
    private val billingClientLifecycle: BillingClientLifecycle
    private val walletRepository: CoinsRepository

    init {
        lifecycleOwner.lifecycle.addObserver(this)
        val appComponent = BaseApplication.component
        billingClientLifecycle = appComponent.billingClientLifecycle
        walletRepository = appComponent.coinsRepository
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
    }

    override fun onStart(owner: LifecycleOwner) {
        super.onStart(owner)
    }
    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        // Querying on every resume catches purchases that completed while the owner was in the
        // background.
        registerPurchaseListener()
    }
    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
    }

    override fun onStop(owner: LifecycleOwner) {
        super.onStop(owner)
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
    }

    private fun registerPurchaseListener() {
        // listener for purchase update from play store
        billingClientLifecycle.queryPurchases { _, purchases->
            //only include new purchase if user credentials exists
            val filteredPurchase = purchases.filter {
                // Only PENDING purchases are dropped here; every other state passes this check.
                val isValidPurchase = it.purchaseState != PurchaseState.PENDING
                val isCurrentUser = if (!it.accountIdentifiers?.obfuscatedAccountId.isNullOrEmpty()) it.accountIdentifiers?.obfuscatedAccountId.equals(
                    PrefUtils.user?.id
                )else true
                isValidPurchase && isCurrentUser
            }
            //validate purchases if we have any, else check if any failed transaction that needs to be retried
            if (filteredPurchase.isNotEmpty() || !PrefUtils.pendingPurchases.isNullOrEmpty()) {
                // LiveData observe must be called on the main thread, so the wallet request is
                // posted there.
                Handler(Looper.getMainLooper()).post {
                    observeWallet(filteredPurchase)
                }
            }
        }
    }

    // listener for wallet info
    private fun observeWallet(purchases: List<Purchase>) {
        // The observer stays attached while the owner lives, so every later non-loading emission
        // re-runs validation with this same captured purchase list.
        walletRepository.walletLiveData().observe(lifecycleOwner) {
            // A null resource is not caught here; it falls through to the error branch and is
            // logged with null code and message.
            if (it?.status == ResourceStatus.LOADING) {
                // noop
            } else if (it?.status == ResourceStatus.SUCCESS && it.data != null && it.data.data != null) {
                // process purchase
                validatePurchases(purchases, it.data.data)
            } else {
                // Got error in fetching wallet
                logValidationError(it, "Failed to get wallet for validation.")
            }
        }
    }

    private fun validatePurchases(purchases: List<Purchase>, wallet: Wallet) {
        // update wallet
        WalletController.wallet = wallet

        // Example: with two new purchases and one stored pending purchase, both new ones are
        // validated first, then the pending one.
        if (purchases.isNotEmpty()) {
            validatePurchaseAt(0, PurchaseMapper.toCoinPurchases(purchases), true)
        }else{
            // validate pending purchases
            if(!PrefUtils.pendingPurchases.isNullOrEmpty()){
                // Copies the stored pending list into a fresh list before passing it to the chain.
                val pendingPurchaseList = PrefUtils.pendingPurchases?.toMutableList() ?: mutableListOf()
                validatePurchaseAt(0, pendingPurchaseList, false)
            }
        }
    }

    // process single purchase to validate
    private fun validatePurchaseAt(index: Int, purchases: List<CoinPurchase>, isNewPurchase: Boolean){
        // Each purchase is sent with COMPLETED status and no error. The next one starts only from
        // onComplete, so validations run strictly in sequence. The caller must pass an index that
        // is inside the list.
        billingClientLifecycle.validateTransaction(purchases[index], TransactionStatus.COMPLETED, null, object : Callback {
            override fun onComplete() {
                //initialize purchase holder
                val mutablePurchases = (PrefUtils.pendingPurchases?.toMutableList() ?: mutableListOf())
                //process next purchase if any else queue up pending purchase
                if(index +1 < purchases.size)
                    validatePurchaseAt(index + 1, purchases, isNewPurchase)
                else if(isNewPurchase && mutablePurchases.isNotEmpty()){
                    // Preferences are read again after the new batch, so entries stored during
                    // that batch are included. Passing false ends the chain after this pending
                    // pass.
                    validatePurchaseAt(0, mutablePurchases, false)
                }
            }
        })
    }

    // log noice error
    private fun logValidationError(wallet: Resource<out ApiResponse<*>>?, msg: String) {
        //error callback
        val code = if(wallet != null && wallet.statusCodes > 0)
            // A positive status code from the resource is preferred; otherwise the body's code is
            // used, which may be null and is then logged as "null".
            wallet.statusCodes
        else
            wallet?.data?.code

        // Uses the resource message when it is non-empty and falls back to the body message,
        // matching the code fallback above.
        val message = if(!wallet?.message.isNullOrEmpty())
            wallet?.message
        else
            wallet?.data?.message
        billingClientLifecycle.logFailure("validation flow", code.toString(), "$msg Api message: $message", "billing client")

    }
}
