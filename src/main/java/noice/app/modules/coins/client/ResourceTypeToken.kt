/*
 * Gson type token that captures the generic ApiResponse<Any> type.
 */
package noice.app.modules.coins.client

import com.google.gson.reflect.TypeToken
import unnamed.ApiResponse

internal class ResourceTypeToken : TypeToken<ApiResponse<Any>>()
