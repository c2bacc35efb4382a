/*
 * Gson type token that captures a nullable AppConfig for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.AppConfig

class AppConfigToken : TypeToken<AppConfig?>() {}
