/*
 * Converts between JSON and objects with Gson, returning null for null input in either direction
 * and for malformed JSON when parsing.
 */
package unnamed

import com.google.gson.Gson
import com.google.gson.JsonSyntaxException

object JsonUtils{

    fun <T> fromJson(json: String?, classe: Class<T>?): T?{
        return if(json != null) {
            try {
                // A new Gson instance is built on every call.
                val gson = Gson()
                gson.fromJson(json, classe)
            }catch (ex: JsonSyntaxException){
                null
            }
        }else {
            null
        }

    }

    fun <T> toJson(data: T?): String? {
        return if (data != null) {
            val gson = Gson()
            gson.toJson(data)
        }else{
            null
        }
    }
}
