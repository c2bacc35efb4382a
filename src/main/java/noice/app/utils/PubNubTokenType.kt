/*
 * Gson type token that captures PubNubToken for generic deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.modules.live.model.PubNubToken

class PubNubTokenType : TypeToken<PubNubToken>() {}
