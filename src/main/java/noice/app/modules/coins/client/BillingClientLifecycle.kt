/*
 * Wraps the Play Billing client to sell coin packages, from fetching product details through
 * purchase, server validation and consumption, and reports each step to the UI and to analytics.
 * Callers pick packages with queryProductDetails, then call launchBillingFlow; the store answers
 * through onPurchasesUpdated, which sends the first purchase to handlePurchaseResult, then to
 * validateTransaction, which gets the server key if needed, then to validatePurchaseWithServer. A
 * COMPLETED server verdict leads to consumeProduct, and every other outcome ends in an error
 * event. activePackages is shared across these steps and is cleared when a flow ends. UI events
 * reach a channel that exists only after setSource has been called.
 */
package noice.app.modules.coins.client

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.ConsumeParams
import com.android.billingclient.api.ConsumeResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResponseListener
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import com.android.billingclient.api.SkuDetails
import com.android.billingclient.api.SkuDetailsParams
import com.android.billingclient.api.BillingFlowParams
import com.android.billingclient.api.consumePurchase
import com.android.billingclient.api.querySkuDetails
import com.google.gson.Gson
import unnamed.TypeToken
import java.security.KeyPair
import javax.crypto.SecretKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.enums.PaymentBusinessCodes
import noice.app.enums.TransactionStatus
import noice.app.model.generics.ErrorService
import noice.app.modules.coins.model.CoinPackage
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.CoinValidationResponse
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.CoinsRepository
import unnamed.ErrorReporter
import unnamed.EventBus
import unnamed.add
import unnamed.ApiEvent
import unnamed.FirebaseTracker
import unnamed.WalletController
import unnamed.DeviceInfo
import unnamed.DataEnvelope
import unnamed.ResourceStatus
import unnamed.CryptoUtils

/**
 * Also acts as the store's purchase listener, so every purchase result, including ones started
 * elsewhere on the same client, arrives at onPurchasesUpdated.
 */
class BillingClientLifecycle(
    applicationContext: Context,
    private val coinsRepository: CoinsRepository
) : PurchasesUpdatedListener {
    private val context: Context = applicationContext
    /**
     * Stays null until setSource creates it; until then sendEventToUI drops every event.
     */
    private var eventChannel: Channel<UiEvent>? = null
    internal val billingClient: BillingClient
    /**
     * Store queries, server calls and the key fetch run here; mainScope is used to send UI events
     * and to resume validation after a late key fetch.
     */
    private val ioScope: CoroutineScope = CoroutineScope(Dispatchers.IO)
    private val mainScope: CoroutineScope = CoroutineScope(Dispatchers.Main)
    /**
     * Grows with every queryProductDetails call and is never cleared, so findCoinPackage can still
     * resolve a SKU after activePackages has been reset.
     */
    private val allPackages: MutableSet<CoinPackage> = mutableSetOf()
    /**
     * Packages of the current purchase flow; replaced by queryProductDetails and cleared whenever
     * a flow ends, so the first entry stands for the selected package.
     */
    private val activePackages: ArrayList<CoinPackage> = arrayListOf()
    /**
     * Null after init because eventChannel is still null there; setSource assigns the usable flow.
     */
    private var eventFlow: Flow<UiEvent>? = null
    private var source = ""
    /**
     * Holds the local key pair and whatever fetchServerPublicKey has added; it stays null if key
     * generation failed.
     */
    private var cryptoKeys: CryptoKeys? = null


    init {
        billingClient = BillingClient.newBuilder(applicationContext)
            .setListener(this)
            .enablePendingPurchases()
            .build()
        // If no key pair comes back, cryptoKeys stays null, the null-safe assignments in
        // fetchServerPublicKey have no effect, and every validateTransaction call fetches the key
        // again.
        val keyPair = CryptoUtils.generateKeyPair()
        if (keyPair != null)
            cryptoKeys = CryptoKeys(keyPair)

        // Fetching the server key up front lets the first validation skip the extra round trip.
        ioScope.launch {
            fetchServerPublicKey()
        }
        eventFlow = eventChannel?.receiveAsFlow()
    }


    /**
     *  Fetch Server Public Key
     **/
    private suspend fun fetchServerPublicKey(callback: (() -> Unit)? = null) {
        // Collects every emission: LOADING is ignored, a SUCCESS with a value stores the key and
        // IV and derives the secret key, and anything else is logged. The callback runs only on
        // success, so a failed fetch never resumes a pending validation.
        coinsRepository.getServerConfig().collect {
            if (it?.status == ResourceStatus.LOADING) {
                // Do nothing
            } else if (it?.status == ResourceStatus.SUCCESS && it.data?.value != null) {
                cryptoKeys?.serverPublicKey = it.data?.value?.publicKey
                cryptoKeys?.iv = it.data?.value?.iv
                // Must come after the key and IV are stored, because the derivation receives the
                // whole CryptoKeys object.
                cryptoKeys?.secretKey = CryptoUtils.deriveSecretKey(cryptoKeys)
                callback?.invoke()
            } else {
                val error = if (it?.message.isNullOrEmpty())
                    "Failed to get server public key"
                else it?.message.toString()
                logErrorEvent(
                    errorName = "payment flow",
                    errorCode = "-1",
                    errorMessage = error,
                    errorType = "billing client",
                )
            }
        }
    }


    /**
     *  Log Error Events
     **/
    fun logErrorEvent(
        errorName: String,
        errorCode: String,
        errorMessage: String,
        errorType: String,
        transactionId: String? = null
    ) {
        // Every error report carries the current source, so errors can be grouped by the screen
        // set in setSource.
        ErrorReporter.getInstance().let { bundle ->
            bundle.add("error name", errorName)
            bundle.add("error code", errorCode)
            bundle.add("error message", errorMessage)
            bundle.add("error type", errorType)
            bundle.add("store transaction id", transactionId)
            bundle.add("source", source)
            bundle.log("error encountered")
        }
    }


    /**
     *  Report Product Details Response
     **/
    private fun reportProductDetailsMismatch(
        productDetailsList: List<SkuDetails>,
        code: Int,
        debugMessage: String
    ) {
        // Ids of the packages that have no matching product details
        val missingProducts: Collection<Any?> = if (productDetailsList.isEmpty())
            activePackages
        else
            activePackages.mapNotNull { coinPackage ->
                if (productDetailsList.firstOrNull { it.sku == coinPackage.sku } == null) coinPackage.id else null
            }
        val errorsText = Gson().toJson(missingProducts)
        val errorMessage = "Play message: $debugMessage, " +
                "Expected ${activePackages.size} products. " +
                "Found ${productDetailsList.size} ProductDetails. " +
                "Check if the products requested with ids " +
                "$errorsText are correctly published in the Google Play Console."
        Log.e("BillingLifecycle", "onProductDetailsResponse: $errorMessage")
        logErrorEvent(
            "failed to fetch package details",
            code.toString(),
            errorMessage,
            "coin package",
            null
        )
    }


    /**
     *
     * Retry Billing Connection
     *
     **/
    fun interface ConnectionListener {
        fun onConnected(success: Boolean)

        /**
         * A default that forwards to onConnected, so a lambda only has to supply onConnected.
         */
        fun onConnectionResult(success: Boolean) = onConnected(success)
    }

    /**
     * Parameters are passed by position in the order scheduleRetry declares, with maxRetries
     * before attempt.
     */
    fun retryConnection(listener: ConnectionListener, attempt: Int, maxRetries: Int, callback: () -> Unit) =
        scheduleRetry(listener, maxRetries, attempt, callback)

    fun logFailure(errorName: String, errorCode: String, errorMessage: String, errorType: String) =
        logErrorEvent(errorName, errorCode, errorMessage, errorType)

    /**
     * A ready client answers at once; otherwise connection starts at attempt 1 of 3.
     */
    fun ensureConnected(connectionListener: ConnectionListener) {
        if (!billingClient.isReady) {
            connectWithRetry(listener = connectionListener, maxRetries = 3, attempt = 1)
        } else
            connectionListener.onConnected(true)
    }

    private fun connectWithRetry(listener: ConnectionListener, maxRetries: Int, attempt: Int) {
        try {
            // Each failure path goes through scheduleRetry, which either reconnects with the next
            // attempt number or runs the final callback that reports false.
            billingClient.startConnection(object : BillingClientStateListener {
                override fun onBillingSetupFinished(billingResult: BillingResult) {
                    if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                        listener.onConnected(true)
                    } else {
                        scheduleRetry(listener = listener, maxRetries = maxRetries, attempt = attempt) {
                            logErrorEvent(
                                "failed to fetch package details",
                                billingResult.responseCode.toString(),
                                billingResult.debugMessage,
                                "billing client",
                                null,
                            )
                            listener.onConnected(false)
                        }
                    }
                }

                // A disconnect retries like a setup failure but its final callback logs nothing.
                override fun onBillingServiceDisconnected() {
                    scheduleRetry(listener = listener, maxRetries = maxRetries, attempt = attempt) {
                        listener.onConnected(false)
                    }
                }
            })
        } catch (e: Exception) {
            scheduleRetry(listener = listener, maxRetries = maxRetries, attempt = attempt) {
                logErrorEvent(
                    "failed to fetch package details",
                    "",
                    e.message ?: "Unknown error",
                    "billing client",
                    null,
                )
                listener.onConnected(false)
            }
        }
    }

    /**
     * With attempt 1 and maxRetries 3, nextAttempt 2 and then 3 start new connections, and
     * nextAttempt 4 runs the callback, so there are at most 3 connection attempts.
     */
    private fun scheduleRetry(listener: ConnectionListener, maxRetries: Int, attempt: Int, callback: () -> Unit) {
        val nextAttempt = attempt + 1
        if (nextAttempt <= maxRetries)
            connectWithRetry(listener = listener, maxRetries = maxRetries, attempt = nextAttempt)
        else
            callback.invoke()
    }

    /**
     *  Launch Billing Flow
     **/

    fun launchBillingFlow(activity: Activity, params: BillingFlowParams) {
        // The billing flow starts only after a successful connection; a failed connection ends
        // silently here because the failure was already logged.
        ensureConnected { success ->
            if (success) {
                val responseResult = billingClient.launchBillingFlow(activity, params)
                if (responseResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // Package Id
                    // Package Qty
                    // Package Free Qty
                    // Price
                    val selectedPackage = findCoinPackage()
                    // set log event and track event
                    ErrorReporter.getInstance().let { bundle ->
                        bundle.add("source", source)
                        bundle.add("coin package id", selectedPackage?.id)
                        bundle.add("coin qty", selectedPackage?.quantity)
                        bundle.add("free coin qty", selectedPackage?.freeQuantity)
                        bundle.add("coin package price", selectedPackage?.price?.value)
                        bundle.log("payment page viewed")
                    }
                    FirebaseTracker.log(
                        context = getContext(),
                        name = "payment page viewed",
                        params = Bundle().apply {
                            putString("source", source)
                            add("coin package id", selectedPackage?.id)
                            add("coin qty", selectedPackage?.quantity)
                            add("free coin qty", selectedPackage?.freeQuantity)
                            add("coin package price", selectedPackage?.price?.value)
                        },
                    )
                } else {
                    val errorMessage =
                        "Unable to launch billing flow. : ${responseResult.debugMessage}"
                    logErrorEvent(
                        errorName = "payment flow",
                        errorCode = "${responseResult.responseCode}",
                        errorMessage = errorMessage,
                        errorType = "billing client",
                        transactionId = null,
                    )
                }
            }
        }

    }

    fun interface Callback {
        fun onComplete()
    }

    /**
     * With no SKU it returns the first active package. With SKU "x" it searches activePackages,
     * then allPackages, and returns null if neither has it.
     */
    private fun findCoinPackage(sku: String? = null): CoinPackage? {
        return if (sku.isNullOrEmpty())
            activePackages.firstOrNull()
        else {
            activePackages.firstOrNull { sku == it.sku } ?: allPackages.firstOrNull { sku == it.sku }
        }
    }


    /**
     * Fetch SKU Details
     **/

    /**
     * Queries the SKU details of the selected in-app packages
     */
    fun queryProductDetails(selectedPackages: List<CoinPackage>) {
        // allPackages keeps packages from earlier calls, while activePackages holds only this
        // call's selection.
        allPackages.addAll(selectedPackages)
        activePackages.clear()
        activePackages.addAll(selectedPackages)
        ioScope.launch {
            // An empty selection sends no query and no event.
            if (activePackages.isNotEmpty()) {
                Log.d("BillingLifecycle", "queryProductDetails")
                val productIdList =
                    activePackages.map { selectedPackage -> selectedPackage.sku }
                val params = SkuDetailsParams.newBuilder()
                    .setSkusList(productIdList)
                    .setType(BillingClient.SkuType.INAPP)
                    .build()


                val productDetailsResult = withContext(Dispatchers.IO) {
                    billingClient.querySkuDetails(params)
                }
                onProductDetailsResponse(productDetailsResult.billingResult, productDetailsResult.skuDetailsList.orEmpty())
            }
        }

    }


    private fun onProductDetailsResponse(
        billingResult: BillingResult,
        productDetailsList: List<SkuDetails>
    ) {

        // The classified code, not the raw store code, is passed to the DeviceInfo checks and the
        // mismatch report.
        val responseCode = DeviceInfo.classify(billingResult.responseCode)
        val debugMessage = billingResult.debugMessage

        when {
            DeviceInfo.isOk(responseCode) -> {

                val productsRequested = activePackages.size
                // An OK result with no details still sends an empty map, so the UI gets an answer
                // before the mismatch is reported.
                if (productDetailsList.isEmpty()) {
                    val productDetails = mapOf<String, SkuDetails>()
                    sendEventToUI(
                        UiEvent.ProductDetailsEvent(
                            mapOfProducts = productDetails,
                        )
                    )
                    reportProductDetailsMismatch(
                        productDetailsList,
                        responseCode,
                        debugMessage
                    )
                } else {
                    // NOTE: It's a strict equality to make sure all
                    // products are found.
                    val productDetails = mutableMapOf<String, SkuDetails>()
                    // Keys are SKUs; if two details share a SKU, the later one replaces the
                    // earlier.
                    for (productDetail in productDetailsList) {
                        productDetails[productDetail.sku] = productDetail
                    }
                    // Product details has changed. Update the UI.
                    sendEventToUI(
                        UiEvent.ProductDetailsEvent(
                            mapOfProducts = productDetails,
                        )
                    )
                    // The map is sent even when some products are missing. Only a count that
                    // differs from the number requested, for example 2 of 3, triggers the report.
                    if (productDetailsList.size != productsRequested) {
                        reportProductDetailsMismatch(
                            productDetailsList,
                            responseCode,
                            debugMessage
                        )
                    }
                }
            }

            else -> {
                // On any non-OK result the UI gets an empty map, and the report lists every active
                // package.
                sendEventToUI(
                    UiEvent.ProductDetailsEvent(
                        mapOfProducts = mapOf(),
                    )
                )
                reportProductDetailsMismatch(
                    productDetailsList = listOf(),
                    code = responseCode,
                    debugMessage = debugMessage
                )
                Log.e(
                    "BillingLifecycle",
                    "onProductDetailsResponse: $responseCode $debugMessage"
                )
            }
        }
    }

    /**
     *
     * Query existing in-app purchases
     *
     **/

    fun queryPurchases(listener: PurchasesResponseListener) {
        // The query runs only on a successful connection; otherwise the listener is never called.
        ensureConnected { connected ->
            if (connected) {
                val queryPurchasesParams =
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP)
                        .build()
                billingClient.queryPurchasesAsync(queryPurchasesParams, listener)
            }
        }
    }

    /**
     *
     *
     * Listener for the Billing library when new purchases are made.
     *
     *
     **/
    override fun onPurchasesUpdated(
        billingResult: BillingResult,
        purchases: List<Purchase>?
    ) {
        // BillingResult Contains
        // Response Code & Debug Message
        val responseCode = billingResult.responseCode
        val debugMessage = billingResult.debugMessage
        // True only for an OK result that carries purchases.
        val isSuccess = responseCode == BillingClient.BillingResponseCode.OK && !purchases.isNullOrEmpty()
        // The UI is told about every result before it is handled, so it can react even to cancels
        // and errors.
        sendEventToUI(UiEvent.PurchaseEvent(billingResult, isSuccess))

        Log.d("BillingLifecycle", "onPurchasesUpdated: $responseCode $debugMessage")

        when (responseCode) {
            BillingClient.BillingResponseCode.OK -> {
                // Only the first purchase in the list is handled; see handlePurchaseResult.
                if (!purchases.isNullOrEmpty())
                    handlePurchaseResult(purchases, TransactionStatus.COMPLETED, null)
                else {
                    // Delay null query
                    Handler(Looper.getMainLooper()).postDelayed({
                        queryPurchases { _, purchaseList ->
                            val nonPendingPurchases =
                                purchaseList.filter { it.purchaseState != Purchase.PurchaseState.PENDING }
                            val error = if (nonPendingPurchases.isEmpty())
                                CoinValidationRequest.Error(
                                    "0",
                                    "Got empty purchase list : ${billingResult.debugMessage}",
                                )
                            else null
                            handlePurchaseResult(nonPendingPurchases, TransactionStatus.COMPLETED, error)
                        }
                    }, 1000)
                }
            }

            BillingClient.BillingResponseCode.USER_CANCELED -> {
                handlePurchaseResult(
                    purchases, TransactionStatus.CANCELLED, CoinValidationRequest.Error(
                        responseCode.toString(),
                        "User canceled the purchase : ${billingResult.debugMessage}",
                    )
                )
            }

            BillingClient.BillingResponseCode.DEVELOPER_ERROR -> {
                handlePurchaseResult(
                    purchases, TransactionStatus.FAILED, CoinValidationRequest.Error(
                        responseCode.toString(),
                        "Developer error ${billingResult.debugMessage}",
                    )
                )
            }

            // Treated as COMPLETED with an attached error, so the owned purchase still goes to
            // server validation and can be consumed.
            BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED -> {
                handlePurchaseResult(
                    purchases, TransactionStatus.COMPLETED, CoinValidationRequest.Error(
                        responseCode.toString(),
                        "The user already owns this item : ${billingResult.debugMessage}",
                    )
                )
            }

            else -> {
                handlePurchaseResult(
                    purchases,
                    TransactionStatus.FAILED,
                    CoinValidationRequest.Error(
                        responseCode.toString(),
                        "Error encountered ${billingResult.debugMessage}",
                    )
                )
            }
        }
    }

    private fun handlePurchaseResult(
        purchases: List<Purchase>?,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?
    ) {
        // Only the first purchase is used; an empty or null list leaves purchase null.
        val purchase = purchases?.firstOrNull()
        val accountId = purchase?.accountIdentifiers?.obfuscatedAccountId
        // Purchases made under another account are ignored
        if (accountId.isNullOrEmpty() || accountId == PrefUtils.instance.currentUser()?.id) {
            var currentPackage: CoinPackage? = null
            if (!purchase?.skus.isNullOrEmpty()) {
                currentPackage = findCoinPackage(purchase?.skus?.get(0).toString())
            }
            // Any error is logged and reported as a finished order here, yet a non-null purchase
            // is still validated with the server below.
            if (error != null) {
                val transactionId =
                    if (purchase?.orderId.isNullOrEmpty()) "" else purchase?.orderId.toString()
                logErrorEvent(
                    errorName = "payment flow",
                    errorCode = error.code.toString(),
                    errorMessage = error.message.toString(),
                    errorType = "billing client",
                    transactionId = transactionId
                )
                logOrderCompleted(currentPackage, transactionStatus, error, transactionId)
            }

            purchase?.let {
                // A pending purchase is saved to preferences before validation so it can be dealt
                // with later.
                if (it.purchaseState == Purchase.PurchaseState.PENDING)
                    savePurchase(purchase)
                val coinPurchase = CoinPurchase(purchase)
                ErrorReporter.getInstance().let { bundle ->
                    // add values to bundle
                    bundle.add("store transaction id", coinPurchase.orderId)
                    bundle.add("store sku id", coinPurchase.sku)
                    bundle.add("store order status", coinPurchase.orderStatus)
                    // record event
                    bundle.log("order processing")
                }
                validateTransaction(
                    coinPurchase,
                    transactionStatus,
                    error,
                )

            } ?: kotlin.run {
                // With no purchase there is nothing to validate, so the flow ends by resetting the
                // active selection.
                activePackages.clear()
            }
        }
    }

    /**
     * Each emission from the repository is handled in turn: LOADING is ignored, a SUCCESS with a
     * value goes to handleValidationResponse, and every other case ends in handleValidationError
     * with a code and message taken from the first source that has them.
     */
    private suspend fun validatePurchaseWithServer(
        coinPurchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        callback: Callback?
    ) {
        coinsRepository.validate(
            coinPurchase,
            transactionStatus,
            error,
            cryptoKeys,
        ).collect {

            if (it?.status == ResourceStatus.LOADING) {
                // Do nothing
            } else if (it?.status == ResourceStatus.SUCCESS && it.data?.value != null) {
                handleValidationResponse(it, coinPurchase, callback)
            } else {
                if (it?.data?.error != null) {
                    handleValidationError(
                        it.data?.error?.body?.code,
                        it.data?.error?.body?.message,
                        coinPurchase, callback
                    )
                } else if (it?.exception is ApiError && !(it.exception as ApiError).message.isNullOrEmpty()) {
                    val errorModel: DataEnvelope<ErrorService>? = try {
                        val type = object : TypeToken<DataEnvelope<ErrorService>>() {}.type
                        Gson().fromJson((it.exception as ApiError).message, type)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                        null
                    }
                    handleValidationError(
                        errorModel?.error?.body?.code,
                        errorModel?.error?.body?.message,
                        coinPurchase, callback
                    )

                } else {
                    handleValidationError(it?.statusCodes ?: 0, it?.message.toString(), coinPurchase, callback)

                }
            }
        }

    }

    private fun handleValidationError(code: Int?, message: String?, coinPurchase: CoinPurchase, callback: Callback?) {
        // Only codes listed in PaymentBusinessCodes change stored purchases: TRANSACTION_PENDING
        // keeps the purchase saved and any other listed code removes it. A null code becomes 0 and
        // is checked the same way.
        if ((code ?: 0) in PaymentBusinessCodes.values().map { it.code }) {
            if (code != PaymentBusinessCodes.TRANSACTION_PENDING.code)
                removePurchase(coinPurchase)
            else
                saveCoinPurchase(coinPurchase)
        }
        sendEventToUI(
            UiEvent.ResultEvent(
                Resource.errorWithMessage(
                    message = message.toString(),
                    statusCodes = code ?: 0
                )
            )
        )

        logErrorEvent(
            "validation flow", "$code", message.toString(),
            "billing client", coinPurchase.orderId,
        )
        // The callback runs and the selection is cleared in every error case, which ends the flow.
        callback?.onComplete()
        activePackages.clear()
    }


    private suspend fun handleValidationResponse(
        it: Resource<DataEnvelope<CoinValidationResponse>>?,
        coinPurchase: CoinPurchase,
        callback: Callback?
    ) {
        // A positive resource status code wins; otherwise the envelope's statusCode is used, which
        // becomes the text "null" when absent.
        val errorCode = if (it?.statusCodes != null && it.statusCodes > 0)
            it.statusCodes.toString()
        else
            it?.data?.statusCode.toString()
        val errorMessage = if (!it?.message.isNullOrEmpty())
            it?.message
        else
            it?.data?.message

        val selectedPackage = findCoinPackage(coinPurchase.sku)
        // CANCELLED, PENDING and FAILED end the flow with an empty error event. Only COMPLETED
        // continues to consumption, and any other status sends no event and does not run the
        // callback.
        when (it?.data?.value?.status) {
            "CANCELLED" -> {
                sendEventToUI(UiEvent.ResultEvent(Resource.errorWithMessage(message = "")))
                logOrderCompleted(
                    selectedPackage,
                    TransactionStatus.CANCELLED,
                    CoinValidationRequest.Error(errorCode, errorMessage.toString()),
                    coinPurchase.orderId,
                    it.data?.value
                )
                callback?.onComplete()
                activePackages.clear()
            }

            "PENDING" -> {
                sendEventToUI(UiEvent.ResultEvent(Resource.errorWithMessage(message = "")))
                logOrderCompleted(
                    selectedPackage,
                    TransactionStatus.PENDING,
                    CoinValidationRequest.Error(errorCode, errorMessage.toString()),
                    coinPurchase.orderId,
                    it.data?.value
                )
                callback?.onComplete()
                activePackages.clear()
            }

            "COMPLETED" -> {
                val wallet = it.data?.value?.wallet
                if (wallet != null) {
                    // The wallet is updated from the server's answer before consumption, so the
                    // balance changes even if consumption then fails.
                    WalletController.updateWallet(wallet)
                }
                consumeProduct(selectedPackage, coinPurchase, it.data?.value, callback)
            }

            "FAILED" -> {
                sendEventToUI(UiEvent.ResultEvent(Resource.errorWithMessage(message = "")))
                logOrderCompleted(
                    selectedPackage,
                    TransactionStatus.FAILED,
                    CoinValidationRequest.Error(errorCode, errorMessage.toString()),
                    coinPurchase.orderId,
                    it.data?.value
                )
                callback?.onComplete()
                activePackages.clear()
            }
        }
    }

    private suspend fun consumeProduct(
        coinPackage: CoinPackage?,
        coinPurchase: CoinPurchase,
        response: CoinValidationResponse?,
        callback: Callback?
    ) {
        // One direct attempt is made; if it fails, exponentialRetry tries again, and its last
        // failure is caught by runCatching.
        var consumeResult = consumeProductAsync(coinPurchase)
        if (consumeResult.isFailure) {
            consumeResult = runCatching {
                exponentialRetry(times = 3, initialDelay = 2000, factor = 2) {
                    consumeProductAsync(coinPurchase).getOrThrow()
                }
            }
        }
        // If every attempt failed, result is null and the code classified is 0.
        val result = consumeResult.getOrNull()?.billingResult
        var success = false
        var errorMessage = ""
        val errorCode = DeviceInfo.classify(result?.responseCode ?: 0)
        when {
            DeviceInfo.isOk(errorCode) -> {
                Log.i("BillingLifecycle", "Acknowledge success - token: ${coinPurchase.purchaseToken}")
                success = true
                errorMessage =
                    "Acknowledge success - token: ${coinPurchase.purchaseToken}"
            }
            DeviceInfo.isAlreadyOwned(errorCode) -> {
                Log.i(
                    "BillingLifecycle",
                    "Token ${coinPurchase.purchaseToken} is already owned."
                )
                errorMessage =
                    "Token ${coinPurchase.purchaseToken} is already owned."
            }
            // Retryable and fatal codes, like already-owned, leave the stored purchase in place.
            DeviceInfo.isRetryable(errorCode) || DeviceInfo.isFatal(errorCode) -> {
                errorMessage =
                    "Failed to acknowledge for token ${coinPurchase.purchaseToken} - code: ${result?.responseCode}, message: ${result?.debugMessage}"
                Log.e("BillingLifecycle", errorMessage)
            }
            DeviceInfo.isUnknown(errorCode) -> {
                // This purchase may be consumed/acknowledged
                removePurchase(coinPurchase)
                errorMessage =
                    "Failed to acknowledge for token ${coinPurchase.purchaseToken} - code: ${result?.responseCode}, message: ${result?.debugMessage}"
                Log.e("BillingLifecycle", errorMessage)

            }

        }
        val validatorError = CoinValidationRequest.Error(
            DeviceInfo.describe(errorCode),
            errorMessage,
        )
        // Only a successful consume removes the stored purchase, records COMPLETED and sends a
        // success event. Every other branch records FAILED.
        val resource = if (success) {
            removePurchase(coinPurchase)
            logOrderCompleted(coinPackage, TransactionStatus.COMPLETED, validatorError, coinPurchase.orderId, response)
            Resource.successWithCacheFlag(data = true)
        } else {
            logOrderCompleted(
                coinPackage,
                TransactionStatus.FAILED,
                validatorError,
                coinPurchase.orderId,
                response
            )
            Resource.errorWithMessage(message = "")
        }
        sendEventToUI(
            UiEvent.ResultEvent(
                resource
            )
        )
        // Wallet Update
        if (resource.status == ResourceStatus.SUCCESS) {
            // Only a successful consume posts this event on the EventBus.
            EventBus.getInstance().post(ApiEvent(null, 209))
        }
        callback?.onComplete()
        activePackages.clear()
    }

    /**
     * A non-OK store code is turned into a failure, so getOrThrow inside exponentialRetry throws
     * and another attempt is made.
     */
    internal suspend fun consumeProductAsync(
        coinPurchase: CoinPurchase
    ): Result<ConsumeResult> {
        val consumeParams =
            ConsumeParams.newBuilder()
                .setPurchaseToken(coinPurchase.purchaseToken)
                .build()

        val consumeResult = withContext(Dispatchers.IO) {
            billingClient.consumePurchase(consumeParams)
        }

        return if (DeviceInfo.isOk(DeviceInfo.classify(consumeResult.billingResult.responseCode)))
            Result.success(consumeResult)
        else
            Result.failure(RuntimeException("Failed"))
    }

    /**
     * Validation needs the server public key. If it is missing, the key is fetched first and
     * validation resumes on mainScope from the fetch callback; if that fetch fails, validation
     * does not run.
     */
    fun validateTransaction(
        purchase: CoinPurchase,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        callback: Callback? = null
    ) {
        ioScope.launch {
            if (cryptoKeys?.serverPublicKey.isNullOrEmpty()) {
                fetchServerPublicKey {
                    mainScope.launch {
                        validatePurchaseWithServer(
                            purchase,
                            transactionStatus,
                            error,
                            callback,
                        )
                    }
                }
            } else {
                validatePurchaseWithServer(
                    purchase,
                    transactionStatus,
                    error,
                    callback,
                )
            }
        }
    }


    /**
     *
     * Save Pending Purchases if in case of failure
     *
     **/
    private fun savePurchase(purchase: Purchase) {
        if (PrefUtils.instance.allPurchases() == null)
            PrefUtils.instance.saveAllPurchases(emptySet())
        PrefUtils.instance.allPurchases()?.toHashSet()?.apply {
            add(CoinPurchase(purchase))
            PrefUtils.instance.saveAllPurchases(this)
        }
    }

    /**
     * Same as savePurchase, but for a purchase that is already a CoinPurchase, as handed back by
     * the server flow.
     */
    private fun saveCoinPurchase(coinPurchase: CoinPurchase) {
        if (PrefUtils.instance.allPurchases() == null)
            PrefUtils.instance.saveAllPurchases(emptySet())
        PrefUtils.instance.allPurchases()?.toHashSet()?.apply {
            add(coinPurchase)
            PrefUtils.instance.saveAllPurchases(this)
        }
    }

    /**
     * Does nothing when no set has been stored yet.
     */
    private fun removePurchase(coinPurchase: CoinPurchase) {
        PrefUtils.instance.allPurchases()?.toHashSet()?.apply {
            remove(coinPurchase)
            PrefUtils.instance.saveAllPurchases(this)
        }
    }

    companion object Builder {

        /**
         * Builds a new instance each time; nothing is cached.
         */
        fun build(applicationContext: Context, coinsRepository: CoinsRepository): BillingClientLifecycle =
            BillingClientLifecycle(applicationContext, coinsRepository)
    }

    private fun sendEventToUI(uiEvent: UiEvent) {
        // Sending is launched on the main scope, so callers never block. A BUFFERED channel holds
        // events until the flow is collected.
        eventChannel?.let { channel ->
            mainScope.launch {
                channel.send(uiEvent)
            }
        }
    }

    /**
     * The same fields are sent to both the error reporter and Firebase. Null package or response
     * values are still passed to add.
     */
    private fun logOrderCompleted(
        coinPackage: CoinPackage?,
        transactionStatus: TransactionStatus,
        error: CoinValidationRequest.Error?,
        storeTransactionId: String?,
        response: CoinValidationResponse? = null
    ) {
        ErrorReporter.getInstance().let { bundle ->
            // add values to bundle
            bundle.add("transaction status", transactionStatus.name.lowercase())
            bundle.add("coin package id", coinPackage?.id)
            bundle.add("coin qty", coinPackage?.quantity)
            bundle.add("free coin qty", coinPackage?.freeQuantity)
            bundle.add("coin package price", coinPackage?.price?.value)
            bundle.add("transaction id", response?.id)
            bundle.add("store transaction id", storeTransactionId)
            bundle.add("transaction remarks", error?.message)
            bundle.add("error code", error?.code)
            bundle.add("transaction amount", coinPackage?.details?.price)
            bundle.add("payment gateway", "google")
            bundle.add("coin balance", response?.wallet?.balance)
            bundle.add("free coin balance", response?.wallet?.freeBalance)
            bundle.add("diamond balance", response?.wallet?.diamondBalance)
            // record event
            bundle.log("order completed")
        }

        // Firebase Track
        FirebaseTracker.log(
            context = context,
            name = "order completed",
            params = Bundle().apply {
                add("transaction status", transactionStatus.name.lowercase())
                add("coin package id", coinPackage?.id)
                add("coin qty", coinPackage?.quantity)
                add("free coin qty", coinPackage?.freeQuantity)
                add("coin package price", coinPackage?.price?.value)
                add("transaction id", response?.id)
                add("store transaction id", storeTransactionId)
                add("transaction remarks", error?.message)
                add("error code", error?.code)
                add("transaction amount", coinPackage?.details?.price)
                add("payment gateway", "google")
                add("coin balance", response?.wallet?.balance)
                add("free coin balance", response?.wallet?.freeBalance)
                add("diamond balance", response?.wallet?.diamondBalance)
            }
        )

    }

    fun getEventFlow(): Flow<UiEvent>? = eventFlow

    fun getContext(): Context = context


    sealed class UiEvent {
        class ProductDetailsEvent(
            val mapOfProducts: Map<String, SkuDetails>,
        ) : UiEvent()

        class PurchaseEvent(
            val billingResult: BillingResult,
            val isSuccess: Boolean,
        ) : UiEvent()

        class ResultEvent(
            val result: Resource<Boolean>,
        ) : UiEvent()
    }

    /**
     * Each call replaces the channel and flow, so collectors of an earlier flow get no further
     * events and the UI should collect getEventFlow again after calling this.
     */
    fun setSource(source: String) {
        this.source = source
        eventChannel = Channel(Channel.BUFFERED)
        eventFlow = eventChannel?.receiveAsFlow()
    }

    /**
     * Waits before each attempt and multiplies the wait by factor after each failure; the last
     * attempt runs without a wait and its exception reaches the caller.
     */
    private suspend fun <T> exponentialRetry(
        times: Int,
        initialDelay: Long,
        factor: Int,
        block: suspend () -> T
    ): T {
        var currentDelay = initialDelay
        // With times 3, initialDelay 2000 and factor 2, two attempts run after waits of 2000 ms
        // and 4000 ms, then the final call runs immediately, for 3 retries in total.
        repeat(times - 1) {
            val attempt = runCatching {
                delay(currentDelay)
                block()
            }
            if (attempt.isSuccess) {
                Log.d("BillingLifecycle", "Retry succeeded")
                return attempt.getOrThrow()
            }
            attempt.exceptionOrNull()?.let { e ->
                Log.e("BillingLifecycle", "Retry Failed -- Cause: ${e.cause} -- Message: ${e.message}")
            }
            currentDelay *= factor
        }
        return block() // last attempt
    }

    /**
     * localKeyPair is fixed at construction; the server key, IV and derived secret key are filled
     * in by fetchServerPublicKey and then passed to validate.
     */
    data class CryptoKeys(
        val localKeyPair: KeyPair,
        var serverPublicKey: String? = null,
        var secretKey: SecretKey? = null,
        var iv: String? = null,
    )
}
