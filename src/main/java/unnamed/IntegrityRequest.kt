package unnamed

import com.google.gson.JsonObject

/** Body of POST device/verify-integrity: `{isSupported, integrityToken?}`, built by PlayIntegrityWorker. */
typealias IntegrityRequest = JsonObject
