package unnamed

import noice.app.rest.ApiError
import noice.app.rest.Resource
import retrofit2.Response

/**
 * A Retrofit answer as a Resource: a 2xx answer with a body is a success; anything else is an
 * error carrying the HTTP code and an ApiError with the raw error body.
 */
fun <T : Any> Response<out T?>.toResource(): Resource<T> {
    val body = body()
    if (isSuccessful && body != null) {
        return Resource.successWithMessage(body, message(), false)
    }
    val raw = errorBody()?.string()
    val error = ApiError(message(), code(), raw)
    val message = error.errorService?.body?.message ?: message().ifEmpty { Resource.DEFAULT_MESSAGE }
    return Resource.errorWithMessage(message, error, code())
}
