/*
 * Gson type token that captures a nullable FirebaseVariant for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.FirebaseVariant

class FirebaseVariantToken : TypeToken<FirebaseVariant?>() {}
