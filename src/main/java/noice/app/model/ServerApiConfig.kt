package noice.app.model

import com.google.gson.annotations.SerializedName

/** The server's public key material for encrypting purchase payloads. */
data class ServerApiConfig(
    @SerializedName("publicKey") val publicKey: String? = null,
    @SerializedName("iv") val iv: String? = null
)
