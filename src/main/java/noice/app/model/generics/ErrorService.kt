package noice.app.model.generics

import com.google.gson.annotations.SerializedName

/** The "data" of an API error answer: the error body with its code and message. */
class ErrorService(
    @SerializedName("body") val body: ErrorBody? = null
) {
    val httpBody: ErrorBody? get() = body

    fun body(): ErrorBody? = body
}

class ErrorBody(
    @SerializedName("code") val code: Int? = null,
    @SerializedName("message") val message: String? = null
) {
    fun code(): Int? = code
}
