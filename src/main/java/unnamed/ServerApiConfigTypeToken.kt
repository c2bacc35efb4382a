/*
 * Supplies Gson the generic type for a server configuration envelope.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.model.ServerApiConfig

internal class ServerApiConfigTypeToken : TypeToken<DataEnvelope<ServerApiConfig>>() {
}
