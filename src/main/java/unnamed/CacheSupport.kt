package unnamed

import android.content.Context
import android.os.StatFs
import com.bumptech.glide.Glide
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication

/** File helpers. */
object FileUtils {
    /** Deletes everything inside [dir], keeping [dir] itself. */
    fun deleteDirectory(dir: File) {
        dir.listFiles()?.forEach { it.deleteRecursively() }
    }
}

/** The app's free storage. */
object MemoryInfo {
    /** Hands the bytes free in the app's storage to [callback] on Main. */
    fun fetchFreeMemory(callback: Callback<Long>) {
        CoroutineScope(Dispatchers.Main).launch {
            val free = withContext(Dispatchers.IO) {
                StatFs(BaseApplication.getBaseAppContext().filesDir.absolutePath).availableBytes
            }
            callback.onResult(free)
        }
    }
}

/** Glide's image cache. */
class ImageCache private constructor(private val glide: Glide) {
    /** Empties the disk cache; call off the main thread. */
    fun clear() = glide.clearDiskCache()

    companion object {
        fun get(context: Context) = ImageCache(Glide.get(context))
    }
}
