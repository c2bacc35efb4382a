package unnamed

import android.content.Context

/**
 * Asks the device's reCAPTCHA service for a token before an OTP is requested. No reCAPTCHA client
 * is on this build's class path, so the check reports that the service is unavailable and carries
 * no token.
 */
class ReCaptchaHelper(private val context: Context) {

    data class Result(
        val isSuccess: Boolean,
        val token: String? = null,
        val message: String? = null,
    )

    fun verify(source: String, phoneNumber: String, listener: Callback<Result>) {
        listener.onResult(Result(false, null, "reCAPTCHA service unavailable on ${context.packageName} ($source)"))
    }
}
