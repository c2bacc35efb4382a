/*
 * Gson type token for a nullable FirebaseVariant, identical to FirebaseVariantToken.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.appconfig.FirebaseVariant

class FirebaseVariantSecondToken : TypeToken<FirebaseVariant?>() {}
