/*
 * Keeps one process-wide cached Wallet in a ResourceLiveData and loads it from the accounting API
 * on demand. Each reader first calls ensureWalletLoaded, which starts a background refresh when
 * nothing is cached but returns at once. So a first read gives null or "-", and observers get the
 * wallet once the request succeeds. refreshWallet is synchronized and returns early while a job is
 * active, so overlapping triggers share one request.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.asFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.modules.coins.model.Wallet
import noice.app.utils.PrefUtils

object WalletController {

    private var walletLiveData = ResourceLiveData<Wallet?>()

    private var refreshJob: Job? = null

    fun ensureWalletLoaded() {
        if (walletLiveData.value == null) {
            refreshWallet()
        }
    }

    /**
     * Leaves the cache empty, so the next read starts a new load.
     */
    fun clearWallet() {
        walletLiveData.updateValue(null)
    }

    fun getWalletId(): Int? {
        ensureWalletLoaded()
        return walletLiveData.value?.walletId
    }

    /**
     * ensureWalletLoaded returns Unit, so let only orders the load before the read; with nothing
     * cached the text is "-".
     */
    fun getAvailableText(): String = ensureWalletLoaded().let {
        walletLiveData.value?.availableAmount?.let { Utils.formatAmount(it) } ?: "-"
    }

    fun getPendingText(): String = ensureWalletLoaded().let {
        walletLiveData.value?.pendingAmount?.let { Utils.formatAmount(it) } ?: "-"
    }

    fun getLockedAmount(): Int? = ensureWalletLoaded().let {
        walletLiveData.value?.lockedAmount
    }

    fun getAvailableAmount(): Int? = ensureWalletLoaded().let {
        walletLiveData.value?.availableAmount
    }

    fun observeWallet(lifecycleOwner: LifecycleOwner, observer: Observer<Wallet?>) {
        walletLiveData.observe(lifecycleOwner, observer)
    }

    fun onWallet(scope: CoroutineScope, onWallet: (Wallet) -> Unit): Job {
        // collectLatest cancels a still-running onWallet when a newer value arrives, and null
        // values are skipped.
        return scope.launch { walletLiveData.asFlow().collectLatest { it?.let(onWallet) } }
    }

    @Synchronized
    fun refreshWallet() {
        if (refreshJob?.isActive == true) {
            return
        }
        // The result is cached only for a SUCCESS resource with non-null data; any other outcome
        // keeps the previous wallet.
        refreshJob = Utils.launchRequest({
            BaseApplication.getInstance().getAccountingApi().getWallet(authorization = PrefUtils.getAuthToken())
                .body()
                ?.data
        }, { if (it != null && it.status == Status.SUCCESS && it.data != null) setWallet(it.data) })
    }

    fun setWallet(wallet: Wallet?) {
        // Null is ignored, so setWallet and updateWallet never empty the cache; only clearWallet
        // does.
        wallet?.let { walletLiveData.updateValue(it) }
    }

    fun updateWallet(wallet: Wallet?) = setWallet(wallet)

    /**
     * JvmName renames the JVM accessors, because the default setter would clash with
     * setWallet(Wallet?) and availableText's getter with getAvailableText().
     */
    var wallet: Wallet?
        @JvmName("currentWallet") get() = walletLiveData.value
        @JvmName("assignWallet") set(value) = setWallet(value)

    val availableText: String
        @JvmName("availableTextValue") get() = getAvailableText()
}
