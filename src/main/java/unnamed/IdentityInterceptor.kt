/*
 * Inspects every OkHttp response for a status code carried in its JSON body and acts on it before
 * the caller sees the response. A body code of 600 leads to retryWithToken, which blocks on
 * makeTokenRequest for a guest or refresh token, stores it and resends the request with it in the
 * Authorization header. A code of 601 logs the user out, and 400 or codes above 401 are written
 * onto the response, with codes of 500 or more retried. Error text comes from extractErrorMessage,
 * and every response that is not returned early updates the server time offset from its Date
 * header.
 */
package unnamed

import android.util.Base64
import android.util.Log
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import java.nio.charset.StandardCharsets
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.HashMap
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.RefreshToken
import noice.app.utils.PrefUtils
import org.json.JSONException
import org.json.JSONObject
import org.json.JSONTokener

class IdentityInterceptor : okhttp3.Interceptor {

    companion object {
        val TAG: String? = IdentityInterceptor::class.simpleName
    }

    /**
     * Matches the HTTP Date header format; SimpleDateFormat is not thread-safe, so every parse
     * below locks on this shared instance.
     */
    private val dateFormat = SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss zzz", Locale.US)
    /**
     * Starting value for each retry count; every call counts its retries in a local copy.
     */
    private val retryCount = 1

    override fun intercept(chain: okhttp3.Interceptor.Chain): okhttp3.Response {
        val originalRequest = chain.request()
        // The request is always sent once before any status handling, and every later retry
        // resends originalRequest or a copy of it.
        var originalResponse = chain.proceed(originalRequest)

        val errorResponse = try {
            // peekBody reads at most 1 MiB without consuming the body, so the caller can still
            // read it; a body that is not a JSON object leaves errorResponse null.
            JSONObject(originalResponse.peekBody(1024L * 1024).string())
        } catch (e: java.lang.Exception) {
            null
        }

        // Takes the top-level statusCode first, then http_status_code inside error_service, else
        // 0; for example, a body whose error_service holds http_status_code 503 gives 503, and a
        // non-JSON body gives 0.
        val statusCode = when {
            errorResponse?.has("statusCode") == true -> errorResponse.getInt("statusCode")
            errorResponse?.has("error_service") == true -> {
                val serviceObj = JSONObject(errorResponse["error_service"].toString())
                if (serviceObj.has("http_status_code")) serviceObj.getInt("http_status_code") else 0
            }

            else -> 0
        }

        // Any failure while looking for the message falls back to an empty string, so errorMessage
        // is never null.
        val errorMessage = try {
            extractErrorMessage(errorResponse)
        } catch (e: Exception) {
            e.printStackTrace()
            ""
        }

        when (statusCode) {
            // Token needs renewing: fetch a new one and repeat the request
            600 -> {
                // A 600 from the token endpoint itself is not answered with another token fetch;
                // its message, if any, is shown and the response is returned as it is.
                if (originalResponse.request.method == "POST" && originalResponse.request
                        .url.toString()
                        .contains("/user-api/v2/auth/token")
                ) {
                    if (errorResponse?.has("message") == true) {
                        // Toasts must be shown on the main thread, while intercept runs on
                        // whatever thread OkHttp calls it from.
                        CoroutineScope(Dispatchers.Main).launch {
                            Toast.makeText(
                                BaseApplication.baseAppContext2,
                                errorResponse["message"].toString(),
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    return originalResponse
                }

                val retriedResponse = try {
                    // Guests and users who are not logged in get a guest token, and logged-in
                    // users refresh theirs; a JSONException while reading the guest token payload
                    // drops back to the original response.
                    if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
                        retryWithToken("guest", originalResponse, originalRequest, chain)
                    } else if (PrefUtils.isLoggedIn()) {
                        retryWithToken("refresh", originalResponse, originalRequest, chain)
                    } else {
                        null
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                    null
                }

                return retriedResponse ?: originalResponse
            }

            // Session is no longer valid: log the user out
            601 -> {
                // Unlike 600, this branch does not return early, so the response still goes
                // through the message and clock steps below.
                PrefUtils.logout(context = BaseApplication.baseAppContext2)
            }

            else -> {
                // 400 and anything above 401 get errorMessage and the body's statusCode (the HTTP
                // code when the body has none) written onto the response.
                if (originalResponse.code > 401 || statusCode > 401 || statusCode == 400) {
                    // Example: HTTP 200 whose body has statusCode 404 becomes code 404 carrying
                    // errorMessage, while HTTP 503 with no body code keeps 503.
                    originalResponse = originalResponse.newBuilder()
                        .message(errorMessage)
                        .code(if (statusCode != 0) statusCode else originalResponse.code)
                        .build()

                    // This test reads the rewritten code, and whenever it passes that code is 500
                    // or more, so isSuccessful is false and the loop always runs at least once.
                    if (originalResponse.code >= 500 || statusCode >= 500) {
                        // With the count starting at 1, this loop retries at most three times
                        // (counts 1, 2, 3) and stops at the first successful answer.
                        var attempt = retryCount
                        while (attempt <= 3 && !originalResponse.isSuccessful) {
                            // Each earlier response is closed before chain.proceed is called
                            // again, as OkHttp expects of an interceptor.
                            originalResponse.close()
                            Log.d("$TAG retry  -$attempt ", "retrying original request")
                            originalResponse = NetworkUtils.processResponse(chain.proceed(originalRequest))
                            Log.d(
                                "$TAG original api retry $attempt: ",
                                originalResponse.peekBody(1024L * 2).string()
                            )
                            attempt++
                        }
                    }
                }
            }
        }

        // errorMessage is added only when message is empty; otherwise the response is returned
        // unchanged.
        val messageResponse = if (originalResponse.message.isEmpty()) {
            // Only the 601 and default paths reach this point, since the 600 path has already
            // returned.
            originalResponse.newBuilder().message(errorMessage).build()
        } else {
            originalResponse
        }

        // Offset between the server clock and the device clock
        try {
            val serverDateStr = messageResponse.headers.get("date")
            val serverDate = serverDateStr?.let { synchronized(dateFormat) { dateFormat.parse(it) } }
            val serverTime = serverDate?.time ?: System.currentTimeMillis()
            // timeDiff is server time minus device time: a device clock at 10,000 ms and a server
            // clock at 9,000 ms give -1,000. With no Date header the device clock is used, so the
            // offset comes out close to 0.
            val timeDiff = (System.currentTimeMillis() - serverTime) * -1
            PlayerSettings.setServerTimeOffset(timeDiff)
        } catch (e: ParseException) {
            Log.d("$TAG date parse  -", e.message.toString())
        } catch (e: Exception) {
            Log.d("$TAG date parse  -", e.message.toString())
        }

        return messageResponse
    }

    /**
     * Looks for a message in this order: the top-level message, the message in error_service, then
     * the message inside the http_body of error_service, else an empty string. For example, an
     * error_service holding only an http_body with message Expired returns Expired. A nested field
     * that is not valid JSON throws, and the caller turns that into an empty string.
     */
    private fun extractErrorMessage(errorResponse: JSONObject?): String {
        return when {
            errorResponse?.has("message") == true -> {
                errorResponse.getString("message")
            }

            errorResponse?.has("error_service") == true -> {
                val serviceObj = JSONObject(errorResponse["error_service"].toString())
                when {
                    serviceObj.has("message") -> serviceObj.getString("message")
                    serviceObj.has("http_body") -> {
                        val bodyObj = JSONObject(serviceObj["http_body"].toString())
                        if (bodyObj.has("message")) bodyObj.getString("message") else ""
                    }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Fetches a token of the given type, stores it and resends the request with it; when no token
     * comes back, originalResponse is returned still open. For guest tokens it also reads the user
     * id from the token and passes it to AppsFlyer and Firebase Analytics.
     */
    private fun retryWithToken(
        tokenType: String,
        originalResponse: okhttp3.Response,
        request: okhttp3.Request,
        chain: okhttp3.Interceptor.Chain
    ): okhttp3.Response {
        Log.d(TAG, "Retrying new request")

        // runBlocking holds this thread until makeTokenRequest finishes on Dispatchers.IO;
        // Retrofit gives a null body for an unsuccessful response, which yields a null token here.
        val newToken = runBlocking {
            makeTokenRequest(tokenType).body()?.data?.token
        }

        if (newToken.isNullOrEmpty()) {
            return originalResponse
        }

        PrefUtils.saveAuthToken(newToken)

        if (tokenType == "guest" && PrefUtils.getAuthToken().isNullOrEmpty() == false
            && PrefUtils.getAuthToken()?.contains(".") == true
        ) {
            // The token is read back from PrefUtils and its second dot-separated part, the JWT
            // payload, is decoded as Base64url JSON; the id field, when present, becomes the
            // stored user id.
            val decodedJwt = Base64.decode(
                PrefUtils.getAuthToken().toString().split(".")[1],
                Base64.URL_SAFE
            )
            val jsonObj = JSONTokener(
                String(decodedJwt, StandardCharsets.UTF_8)
            ).nextValue() as JSONObject

            if (jsonObj.has("id")) {
                PrefUtils.saveUserId(jsonObj.getString("id"))
            }

            AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getUserId())
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(
                PrefUtils.getUser()?.id,
                BaseApplication.baseAppContext2
            )

            val afData = HashMap<String, Any>()
            afData["userId"] = PrefUtils.getUserId().toString()
            afData["buildNumber"] = "3.34"
            AppsFlyerLib.getInstance().setAdditionalData(afData)

            BaseApplication.firebaseAnalytics.setUserProperty(
                "guest_user_id",
                PrefUtils.getUserId() ?: ""
            )
            BaseApplication.firebaseAnalytics.setUserProperty(
                "device_id",
                DeviceInfo.getDeviceId() ?: ""
            )
            BaseApplication.firebaseAnalytics.setUserProperty("appUserType", tokenType)
        }

        // The header value is the stored token exactly as saved, with nothing put in front of it.
        val retryRequest = request.newBuilder()
            .header("Authorization", PrefUtils.getAuthToken()!!)
            .build()

        // From here on originalResponse is closed, so the caller can no longer use it as a
        // fallback.
        originalResponse.close()

        var retriedResponse = chain.proceed(retryRequest)
        Log.d("$TAG original api resp: ", retriedResponse.peekBody(1024L * 2).string())

        // One extra attempt, as retryCount (the starting count) is at most 2.
        if (!retriedResponse.isSuccessful && retryCount <= 2) {
            retriedResponse.close()
            retriedResponse = chain.proceed(retryRequest)
            Log.d("$TAG original api retry $retryCount: ", retriedResponse.peekBody(1024L * 2).string())
        }

        return retriedResponse
    }

    /**
     * Runs the token call on Dispatchers.IO: guest requests are built from device identifiers and
     * the stored device token, and refresh requests from the stored refresh token plus the same
     * device details.
     */
    private suspend fun makeTokenRequest(tokenType: String): retrofit2.Response<ApiResponse<LoginResponse>> {
        return withContext(Dispatchers.IO) {
            if (tokenType == "guest") {
                val guestTokenRequest = GuestTokenRequest(
                    DeviceInfo.getAndroidId(),
                    "abcd",
                    PrefUtils.getDeviceToken(),
                    DeviceInfo.getDeviceId(),
                    DeviceInfo.getDeviceModel(),
                    DeviceInfo.getDeviceName(BaseApplication.baseAppContext2)
                )
                ApiFacade.getGuestToken(guestTokenRequest)
            } else {
                val refreshToken = RefreshToken(
                    PrefUtils.getRefreshToken(),
                    PrefUtils.getDeviceToken(),
                    DeviceInfo.getDeviceId(),
                    DeviceInfo.getDeviceModel(),
                    DeviceInfo.getDeviceName(BaseApplication.baseAppContext2)
                )
                ApiFacade.refreshToken(refreshToken)
            }
        }
    }
}
