package noice.app.room

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import noice.app.model.TagData

/** Column conversions: a content's tag list is stored as its JSON text. */
class Converters {
    companion object {
        private val gson = Gson()

        @JvmStatic
        fun fromStringList(list: List<TagData>?): String? = list?.let { gson.toJson(it) }

        @JvmStatic
        fun toStringList(value: String?): List<TagData>? =
            value?.let { gson.fromJson<List<TagData>>(it, object : TypeToken<List<TagData>>() {}.type) }
    }
}
