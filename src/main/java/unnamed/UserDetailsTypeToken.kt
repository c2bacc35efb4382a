/*
 * Captures the generic ApiResponse<User> type for Gson deserialization of cached JSON.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.model.user.User

class UserDetailsTypeToken : TypeToken<ApiResponse<User>>()
