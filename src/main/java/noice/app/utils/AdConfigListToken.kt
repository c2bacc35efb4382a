/*
 * Gson type token that captures List<AdConfig> for generic deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.AdConfig

class AdConfigListToken: TypeToken<List<AdConfig>>() {}
