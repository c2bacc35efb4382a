/*
 * Exposes Retrofit Response getters as properties. Each read calls the underlying method again.
 */
package unnamed

import okhttp3.Request
import okhttp3.ResponseBody
import retrofit2.Response

// Retrofit Response members read as properties.
internal val Response<*>.message: String get() = message()
internal val <T> Response<T>.data: T? get() = body()
internal val Response<*>.code: Int get() = code()
internal val Response<*>.errorBody: ResponseBody? get() = errorBody()
/**
 * This is the OkHttp request behind the raw response, which can differ from the one first built,
 * for example after a redirect.
 */
internal val Response<*>.request: Request get() = raw().request
