package unnamed

import okhttp3.Interceptor
import okhttp3.Response

/** Sets the Accept header of [category] on requests that have none. */
class ContentTypeInterceptor(private val category: RequestCategory) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (request.header("Accept") != null) return chain.proceed(request)
        return chain.proceed(request.newBuilder().header("Accept", category.accept).build())
    }
}
