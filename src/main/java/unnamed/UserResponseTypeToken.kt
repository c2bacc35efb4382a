/*
 * Captures the generic type ApiResponse<User> at runtime for Gson deserialization.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.model.user.User

class UserResponseTypeToken : TypeToken<ApiResponse<User>>()
