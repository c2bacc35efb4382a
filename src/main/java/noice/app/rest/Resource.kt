package noice.app.rest

import noice.app.BaseApplication
import noice.app.R
import unnamed.Status

data class Resource<out T>(
    val status: Status,
    val data: T?,
    val message: String?,
    val wasCacheAvailable: Boolean? = false,
    val statusCodes: Int = 0,
    val exception: Exception? = null
)  {

    /**
     * Gives a null message, a false cache flag, a status code of 0 and no exception.
     */
    constructor(
        status: Status,
        data: T?
    ) : this(status, data, null)

    /**
     * For example, status ERROR, a null message and IOException("timeout") give message "timeout"
     * with null data and a false cache flag.
     */
    constructor(
        status: Status,
        message: String?,
        exception: Exception?,
        statusCodes: Int
    ) : this(status, null, message ?: exception?.message, false, statusCodes, exception)

    companion object {
        // Both strings are resolved once, at companion initialization, so a later locale change is
        // not reflected in them.
        val DEFAULT_MESSAGE: String = BaseApplication.getBaseAppContext().getString(R.string.general_error)
        val CONNECTION_ERROR: String = BaseApplication.getBaseAppContext().getString(R.string.this_action_requires_internet)

        fun <T> errorWithMessage(
            message: String,
            exception: Exception? = null,
            statusCodes: Int = 0
        ): Resource<T> {
            return Resource(Status.ERROR, message, exception, statusCodes)
        }

        fun <T> error(exception: Exception): Resource<T> {
            return Resource(Status.ERROR, null, exception, 0)
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data)
        }

        fun <T> successWithCacheFlag(data: T, wasCacheAvailable: Boolean = false): Resource<T> {
            return Resource(Status.SUCCESS, data, null, wasCacheAvailable)
        }

        fun <T> successWithMessage(data: T, message: String?, wasCacheAvailable: Boolean): Resource<T> {
            return Resource(Status.SUCCESS, data, message, wasCacheAvailable)
        }

        // A call such as success(data, true) picks the Boolean overload below, because the second
        // argument does not match String?.
        fun <T> success(data: T?, message: String? = null, wasCacheAvailable: Boolean? = false): Resource<T> {
            return Resource(Status.SUCCESS, data, message, wasCacheAvailable)
        }

        fun <T> success(data: T?, wasCacheAvailable: Boolean): Resource<T> {
            return Resource(Status.SUCCESS, data, null, wasCacheAvailable)
        }

        fun <T> error(message: String?, exception: Exception? = null, code: Int = 0): Resource<T> {
            return Resource(Status.ERROR, message, exception, code)
        }

        // Wraps a Throwable that is not an Exception, so the exception field always keeps the
        // Exception type.
        fun <T> errorWithCode(message: String?, throwable: Throwable?, code: Int): Resource<T> {
            return Resource(Status.ERROR, message, throwable.asException(), code)
        }

        fun <T> exception(throwable: Throwable): Resource<T> {
            return Resource(Status.ERROR, null, throwable.asException(), 0)
        }

        // For example, a StackOverflowError becomes an Exception with that error as its cause. An
        // Exception passes through unchanged.
        private fun Throwable?.asException(): Exception? = when (this) {
            null -> null
            is Exception -> this
            else -> Exception(this)
        }

        // The JvmName keeps this getter from clashing with getDefaultMessage() on the JVM.
        // connectionError below uses the same approach.
        val defaultMessage: String
            @JvmName("defaultMessageValue") get() = DEFAULT_MESSAGE

        val generalError: String
            get() = DEFAULT_MESSAGE

        fun getDefaultMessage(): String = DEFAULT_MESSAGE

        val connectionError: String
            @JvmName("connectionErrorValue") get() = CONNECTION_ERROR

        fun getConnectionError(): String = CONNECTION_ERROR
    }

    /**
     * Mirrors wasCacheAvailable, which is nullable.
     */
    val isCached: Boolean?
        get() = wasCacheAvailable

}
