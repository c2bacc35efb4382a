/*
 * Turns experiment entries from the cached CDN config in PrefUtils into Variant objects and
 * boolean feature flags. getVariant rejects an empty default name, then resolveVariant reads the
 * entry and falls back to the given default name and payload. The flags are getters, so each read
 * looks up the current config again.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import noice.app.model.LoginDialogData
import noice.app.model.Variant
import noice.app.utils.PrefUtils

object ExperimentManager {
    /**
     * The experiment key is "livevideo", while the default and the checked value are both
     * "live-stream-video".
     */
    val isLiveStreamEnabled get() = getVariant("livevideo", "live-stream-video").matchesValue("live-stream-video")

    private fun resolveVariant(experiment: String, defaultVariantName: String, defaultPayload: JsonObject?): Variant {
        // The as? cast sends a missing config, a missing key and a non-object entry alike to the
        // default variant.
        val variantResponse = PrefUtils.appCDNConfig?.experiments?.get(experiment) as? JsonObject
        return if (variantResponse ==  null) {
            Variant(defaultVariantName, defaultPayload)
        } else
            Variant(
                variantName = variantResponse.get("variant").asString,
                payload = variantResponse.get("payload")
            )
    }

    fun getVariant(experiment: String, defaultVariantName: String, defaultPayload: JsonObject? = null): Variant {
        // A default name is required for every lookup, so an empty one fails fast with a
        // RuntimeException that names the experiment.
        if (defaultVariantName.isEmpty()) throw RuntimeException("For experiment $experiment defaultVariantName is empty")
        return resolveVariant(experiment, defaultVariantName, defaultPayload)
    }

    fun getLoginDialogData(experiment: String): LoginDialogData? {
        val jsonObject = JsonObject().apply {
            addProperty("text", "Anda dapat menggunakan fitur ini setelah masuk");
            addProperty("image", "https://assets.app.example/amp-experiment-assets/login-register-experiment.png");
        };
        // The built-in payload, with the Indonesian text and image URL, is used when the config
        // has no entry for this experiment.
        val variant = getVariant(experiment, defaultVariantName = "a", defaultPayload = jsonObject)
        val data = variant.payload.toString()
        var model: LoginDialogData? = null;
        if (data.isNotEmpty()) {
            try {
                val type = object : TypeToken<LoginDialogData>() {}.type
                // Gson parse errors are printed and swallowed, so the method then returns null.
                model = Gson().fromJson(data, type)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return model
    }

    val isCoinFeatureEnabled get() = getVariant(
        "coin-feature-flag", defaultVariantName = "on"
    ).matchesValue("on")

    val isPayPerContentEnabled get(): Boolean {
        return getVariant(
            "pay-per-content-feature-flag", defaultVariantName = "on"
        ).matchesValue("on")
    }

    /**
     * Unlike the two flags above, the default name "off" differs from the checked value "on".
     */
    val isAdProxyEnabled get(): Boolean {
        return getVariant(
            "ad-proxy-server", defaultVariantName = "off"
        ).matchesValue("on")
    }

}
