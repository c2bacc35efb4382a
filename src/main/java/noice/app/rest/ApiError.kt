/*
 * An Exception that carries an optional numeric code, a message and a raw details string, and that
 * can be passed through Android Parcels. The errorService getter parses details as JSON into an
 * ApiResponse wrapping an ErrorService and keeps the first non-null result. The companion supplies
 * the Parcel CREATOR and two factories with fixed codes, whose messages come from Resource.
 */
package noice.app.rest

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import noice.app.model.generics.ErrorService
import unnamed.ApiResponse
import unnamed.TypeToken

class ApiError(
    var code: Int? = 0,
    override val message: String = "",
    var details: String? = null
) : Exception(message), Parcelable {

    /**
     * Takes the message first and reorders it into the primary constructor, so a code passed here
     * is never null.
     */
    constructor(message: String, code: Int, details: String?) : this(code, message, details)

    // Parsed from the JSON in details; parsing is retried on each access while the result is still null
    var errorService: ErrorService? = null
        private set
        get() {
            if (field == null) {
                val json = details
                // Null or empty details skips Gson entirely and leaves the result null.
                val response: ApiResponse<ErrorService>? = if (json.isNullOrEmpty()) {
                    null
                } else {
                    try {
                        // The anonymous TypeToken subclass keeps the nested generic type at
                        // runtime, so Gson can build ApiResponse<ErrorService> rather than a raw
                        // map.
                        Gson().fromJson<ApiResponse<ErrorService>>(
                            json,
                            object : TypeToken<ApiResponse<ErrorService>>() {}.type
                        )
                    } catch (e: Exception) {
                        // Malformed JSON is printed and turned into null, so reading errorService
                        // never throws.
                        e.printStackTrace()
                        null
                    }
                }
                field = response?.data
            }
            return field
        }

    override fun describeContents() = 0
    /**
     * The layout is a flag int (0 for a null code, 1 for a present one), then the code if present,
     * then message, then details; createFromParcel must read in exactly this order. The parsed
     * errorService is not written and is parsed again from details after unparcelling.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        val code = code
        if (code == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(code)
        }
        out.writeString(message)
        out.writeString(details)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ApiError> = object : Parcelable.Creator<ApiError> {
            override fun createFromParcel(parcel: Parcel): ApiError {
                // Kotlin evaluates the arguments left to right, so the flag is read before the
                // code, message and details.
                return ApiError(
                    if (parcel.readInt() == 0) null else parcel.readInt(),
                    parcel.readString() ?: "",
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<ApiError?> {
                return arrayOfNulls(size)
            }
        }

        /**
         * Reading Resource.CONNECTION_ERROR initializes Resource's companion, which needs the
         * application context to be available.
         */
        fun connectionError(): ApiError {
            return ApiError(8080, Resource.CONNECTION_ERROR)
        }

        fun fromMessage(message: String): ApiError {
            return ApiError(8081, message)
        }
    }
}
