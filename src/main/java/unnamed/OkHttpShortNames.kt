package unnamed

import okhttp3.Headers
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody

// OkHttp and Retrofit members under the short names IdentityInterceptor calls them by.

/** Response.peekBody */
fun Response.S(byteCount: Long): ResponseBody = peekBody(byteCount)
/** Response.request */
fun Response.l0(): Request = request
/** Response.code */
fun Response.k(): Int = code
/** Response.message */
fun Response.v(): String = message
/** Response.headers */
fun Response.t(): Headers = headers
/** Response.newBuilder */
fun Response.x(): Response.Builder = newBuilder()

/** Response.Builder.message */
fun Response.Builder.n(message: String): Response.Builder = message(message)
/** Response.Builder.code */
fun Response.Builder.g(code: Int): Response.Builder = code(code)
/** Response.Builder.build */
fun Response.Builder.c(): Response = build()

/** Request.method */
fun Request.g(): String = method
/** Request.url */
fun Request.j(): HttpUrl = url
/** Request.newBuilder */
fun Request.h(): Request.Builder = newBuilder()

/** Request.Builder.header */
fun Request.Builder.f(name: String, value: String): Request.Builder = header(name, value)
/** Request.Builder.build */
fun Request.Builder.b(): Request = build()

/** Headers.get */
fun Headers.a(name: String): String? = get(name)

/** Interceptor.Chain.proceed */
fun Interceptor.Chain.a(request: Request): Response = proceed(request)

/** retrofit2.Response.body */
fun <T> retrofit2.Response<T>.a(): T? = body()
