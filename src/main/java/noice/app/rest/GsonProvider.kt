package noice.app.rest

import com.google.gson.Gson

/** Hands out the app's one Gson instance. */
class GsonProvider {
    val gson: Gson get() = GSON

    fun gson(): Gson = GSON

    fun get(): Gson = GSON

    companion object {
        private val GSON = Gson()
    }
}
