package unnamed

import noice.app.rest.ApiError

/**
 * Outcome of a server call: onSuccess with the body (and whether it came from the cache),
 * onFailure/onApiError for an error answer, onError for anything thrown.
 */
interface ResultCallback<T> {
    fun onSuccess(data: T, isFromCache: Boolean) = onResult(data)

    fun onResult(result: T) {}

    fun onApiError(error: ApiError) {}

    fun onFailure(error: ApiError) = onApiError(error)

    fun onError(throwable: Throwable) {}
}

typealias ApiCallback<T> = ResultCallback<T>
