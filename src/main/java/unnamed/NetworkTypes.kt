/*
 * Alternate names for Retrofit response and Gson JSON and type-token types; each name resolves to
 * one library type.
 */
package unnamed

typealias DataEnvelope<T> = ApiResponse<T>
typealias NetworkResponse<T> = retrofit2.Response<T>
typealias HttpResult<T> = retrofit2.Response<T>
typealias JsonPayload = com.google.gson.JsonObject
typealias TypeToken<T> = com.google.gson.reflect.TypeToken<T>
typealias TypeReference<T> = com.google.gson.reflect.TypeToken<T>
