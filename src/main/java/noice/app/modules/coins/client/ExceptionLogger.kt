/*
 * Works as a no-argument function. When invoked, it reports a failed connection to the listener
 * and logs the stored exception's message with the fixed code "-1".
 */
package noice.app.modules.coins.client

import noice.app.modules.coins.client.BillingClientLifecycle.ConnectionListener

/**
 * Logs exception details when a connection attempt fails.
 */
internal class ExceptionLogger(
    private val connectionListener: ConnectionListener,
    private val lifecycle: BillingClientLifecycle,
    private val exception: Exception
) : () -> Unit {
    override fun invoke() {
        connectionListener.onConnectionResult(false)
        lifecycle.logFailure(
            "Connection failed",
            "-1",
            exception.message.toString(),
            "billing client"
        )
    }
}
