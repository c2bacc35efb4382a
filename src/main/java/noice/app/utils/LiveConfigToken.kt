/*
 * Gson type token that captures a nullable LiveConfig for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.LiveConfig

class LiveConfigToken : TypeToken<LiveConfig?>() {}
