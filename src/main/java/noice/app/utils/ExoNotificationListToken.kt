/*
 * Gson type token for a nullable MutableList of ExoNotificationData.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.ExoNotificationData

class ExoNotificationListToken : TypeToken<MutableList<ExoNotificationData>?>() {}
