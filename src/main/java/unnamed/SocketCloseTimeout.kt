/*
 * Extends Okio's AsyncTimeout so that when a watched operation overruns, the watchdog thread
 * closes the socket, which unblocks any read or write blocked on it. The failure reaches callers
 * as a SocketTimeoutException that carries the original cause when one exists.
 */
package unnamed

import java.io.IOException
import java.net.Socket
import java.net.SocketTimeoutException
import java.util.logging.Level
import okio.AsyncTimeout

/**
 * This timeout uses a background thread to take care of closing the socket.
 */
class SocketCloseTimeout(
    /**
     * The socket that this timeout watches
     */
    private val socket: Socket
) : AsyncTimeout() {
    override fun newTimeoutException(cause: IOException?): IOException {
        return SocketTimeoutException("timeout").apply {
            if (cause != null) { initCause(cause) }
        }
    }

    override fun timedOut() {
        try {
            // Failures while closing are logged rather than thrown, because this runs on the
            // watchdog thread.
            socket.close()
        } catch (e: Exception) {
            logger().log(
                Level.WARNING,
                "Failed to close timed out socket " + socket,
                e
            )
        } catch (e: AssertionError) {
            // AssertionErrors that isSocketError does not recognise are rethrown; recognised ones
            // are logged like ordinary exceptions.
            if (!isSocketError(e)) throw e
            logger().log(
                Level.WARNING,
                "Failed to close timed out socket " + socket,
                e
            )
        }
    }
}
