/*
 * Reacts to the outcome of a billing client connection attempt. An OK setup result reports success
 * to the connection listener at once. Any other result, or a service disconnect, hands the
 * listener, this attempt number and the maximum to the lifecycle's retryConnection, together with
 * a block that reports false.
 */
package noice.app.modules.coins.client

import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

/**
 * Handles the results of a billing client connection setup.
 */
class BillingSetupListener(
    private val connectionListener: ConnectionListener,
    private val lifecycle: BillingClientLifecycle,
    private val attempt: Int,
    private val maxAttempts: Int
) : BillingClientStateListener {

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        if (billingResult.responseCode == BillingResponseCode.OK) {
            connectionListener.onConnectionResult(true)
        } else {
            // Only this failed-setup block also logs the response code and the billing debug
            // message; the disconnect block below only reports false.
            lifecycle.retryConnection(connectionListener, attempt, maxAttempts) {
                connectionListener.onConnectionResult(false)
                val errMsg = "Billing client connection failed. : ${billingResult.debugMessage}"
                lifecycle.logFailure(
                    "Connection failed",
                    billingResult.responseCode.toString(),
                    errMsg,
                    "billing client"
                )
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        lifecycle.retryConnection(connectionListener, attempt, maxAttempts) {
            connectionListener.onConnectionResult(false)
        }
    }
}
