/*
 * Captures the generic type ApiResponse<Content>? so Gson can deserialize it.
 */
package unnamed

import com.google.gson.reflect.TypeToken
import noice.app.modules.podcast.model.Content

class ContentResponseType : TypeToken<ApiResponse<Content>?>()
