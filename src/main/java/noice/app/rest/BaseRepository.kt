package noice.app.rest

import com.google.gson.Gson

/** Base of the app's repositories. */
open class BaseRepository {
    val gson: Gson = GsonProvider().gson

    fun gson(): Gson = gson
}
