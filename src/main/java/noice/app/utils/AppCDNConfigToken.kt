/*
 * Gson type token that captures a nullable AppCDNConfig for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.AppCDNConfig

class AppCDNConfigToken : TypeToken<AppCDNConfig?>() {}
