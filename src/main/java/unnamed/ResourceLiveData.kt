package unnamed

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/** MutableLiveData that can be set from any thread. */
open class ResourceLiveData<T> : MutableLiveData<T> {
    constructor() : super()
    constructor(value: T) : super(value)

    fun publish(value: T) {
        if (Looper.myLooper() == Looper.getMainLooper()) setValue(value) else postValue(value)
    }

    fun updateValue(value: T) = publish(value)
}

/** Publishes a successful answer's data, with the cache flag. */
fun <X> ResourceLiveData<noice.app.rest.Resource<X>>.onSuccess(response: ApiResponse<X>, isFromCache: Boolean) =
    publish(noice.app.rest.Resource.successWithCacheFlag(response.data, isFromCache))

/** Publishes an API error with its message and code. */
fun <X> ResourceLiveData<noice.app.rest.Resource<X>>.onApiError(error: noice.app.rest.ApiError) =
    publish(noice.app.rest.Resource.errorWithMessage(error.message, error, error.code ?: 0))
