package noice.app.modules.coins.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import com.android.billingclient.api.BillingFlowParams
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPackage
import noice.app.utils.PrefUtils
import unnamed.ActivityCoinTopUpBinding
import unnamed.Status
import unnamed.WalletController
import java.util.Locale

/**
 * Buys coins through Google Play: lists the coin packages, queries their Play products and starts
 * the Play purchase flow. Coins are credited only once the server has validated the purchase
 * (BillingClientLifecycle); this screen then reports RESULT_OK.
 */
class CoinTopUpActivity : AppCompatActivity() {

    private lateinit var binding: ActivityCoinTopUpBinding
    private lateinit var billing: BillingClientLifecycle
    private val packages = ArrayList<CoinPackage>()
    private var eventJob: Job? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCoinTopUpBinding.inflate(layoutInflater)
        setContentView(binding.root)
        billing = BaseApplication.component.billingClientLifecycle
        billing.setSource(intent.getStringExtra(EXTRA_SOURCE).orEmpty())
        collectBillingEvents()

        WalletController.observeWallet(this) { showBalance() }
        WalletController.refreshWallet()
        showBalance()
        loadPackages()
    }

    private fun showBalance() {
        binding.balanceText.text = getString(R.string.coin_balance, WalletController.getAvailableText())
    }

    private fun loadPackages() {
        binding.progress.visibility = View.VISIBLE
        BaseApplication.component.coinsRepository.getCoinPackages(Locale.getDefault().language).observe(this) {
            if (it?.status == Status.LOADING) return@observe
            binding.progress.visibility = View.GONE
            val list = it?.data?.data.orEmpty()
            packages.clear()
            packages.addAll(list)
            showPackages()
            if (list.isEmpty()) {
                showMessage(it?.message ?: getString(R.string.no_packages))
            } else {
                billing.queryProductDetails(list)
            }
        }
    }

    private fun showPackages() {
        binding.packagesContainer.removeAllViews()
        packages.forEach { coinPackage ->
            val row = LayoutInflater.from(this).inflate(R.layout.coin_package_row, binding.packagesContainer, false)
            row.requireViewById<TextView>(R.id.rowTitle).text = getString(
                R.string.coin_package_row,
                (coinPackage.quantity ?: 0).toString(),
                (coinPackage.freeQuantity ?: 0).toString(),
            )
            row.requireViewById<TextView>(R.id.rowSubtitle).text =
                coinPackage.details?.price ?: coinPackage.price?.let { "${it.currency.orEmpty()} ${it.value ?: ""}".trim() }
            row.requireViewById<Button>(R.id.buyButton).setOnClickListener { buy(coinPackage) }
            binding.packagesContainer.addView(row)
        }
    }

    private fun buy(coinPackage: CoinPackage) {
        val details = coinPackage.details
        if (details == null) {
            showMessage(getString(R.string.billing_unavailable))
            return
        }
        val params = BillingFlowParams.newBuilder()
            .setSkuDetails(details)
            .setObfuscatedAccountId(PrefUtils.getUser()?.id.orEmpty())
            .build()
        billing.queryProductDetails(listOf(coinPackage))
        billing.launchBillingFlow(this, params)
    }

    private fun collectBillingEvents() {
        eventJob?.cancel()
        val flow = billing.getEventFlow() ?: return
        eventJob = lifecycleScope.launch {
            flow.collect { event ->
                when (event) {
                    is BillingClientLifecycle.UiEvent.ProductDetailsEvent -> {
                        packages.forEach { it.details = event.mapOfProducts[it.sku] ?: it.details }
                        showPackages()
                    }
                    is BillingClientLifecycle.UiEvent.PurchaseEvent -> Unit
                    is BillingClientLifecycle.UiEvent.ResultEvent -> {
                        if (event.result.status == Status.SUCCESS && event.result.data == true) {
                            WalletController.refreshWallet()
                            setResult(Activity.RESULT_OK)
                            showMessage(getString(R.string.top_up_successful_desc))
                        } else {
                            showMessage(event.result.message?.takeIf { it.isNotEmpty() }
                                ?: getString(R.string.purchase_not_completed))
                        }
                    }
                }
            }
        }
    }

    private fun showMessage(message: String) {
        binding.message.text = message
        binding.message.visibility = View.VISIBLE
    }

    companion object {
        private const val EXTRA_SOURCE = "SOURCE"

        fun open(context: Context, source: String?) {
            context.startActivity(intent(context, source))
        }

        fun launch(context: Context, source: String?, launcher: ActivityResultLauncher<Intent>) {
            launcher.launch(intent(context, source))
        }

        private fun intent(context: Context, source: String?): Intent =
            Intent(context, CoinTopUpActivity::class.java).putExtra(EXTRA_SOURCE, source)
    }
}
