/*
 * Gson type token that captures StoredPrefValue for generic deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import unnamed.StoredPrefValue

class StoredPrefValueToken : TypeToken<StoredPrefValue>()
