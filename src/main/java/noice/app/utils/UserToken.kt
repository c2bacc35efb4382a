/*
 * Gson type token that captures a nullable User for deserialization.
 */
package noice.app.utils

import com.google.gson.reflect.TypeToken
import noice.app.model.user.User

class UserToken : TypeToken<User?>() {}
