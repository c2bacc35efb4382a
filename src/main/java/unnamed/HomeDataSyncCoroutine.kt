/*
 * Used by runHomeDataCoroutine: both requests start before either is awaited, each outcome is
 * stored under its own cache key, and the collector receives true once both have settled.
 */
package unnamed

import android.util.Log
import androidx.lifecycle.LiveDataScope
import com.google.gson.Gson
import kotlinx.coroutines.async
import kotlinx.coroutines.CoroutineScope
import noice.app.room.LocalCacheData
import java.util.HashMap

// Fetches home segments and banners concurrently; each result is cached on its own, failures are only logged.
internal suspend fun CoroutineScope.syncHomeData(collector: LiveDataScope<Boolean>) {
    val homeQueryParams = HashMap<String, String>()
    homeQueryParams["page"] = "home"
    homeQueryParams["offset"] = "1"
    homeQueryParams["limit"] = "4"

    val homeSegmentsJob = async { fetchHomeSegments(homeQueryParams) }
    val homeBannersJob = async { fetchHomeBanners() }

    // Awaiting in separate try blocks lets the banner result be cached even if the segments
    // failed.
    try {
        val homeSegments = homeSegmentsJob.await().body()
        if (homeSegments != null) LocalCacheStore.insert(LocalCacheData("buat_kamu", Gson().toJson(homeSegments)))
    } catch (error: Exception) {
        Log.e("HomeSegmentException", error.message.toString())
    }

    try {
        val homeBanners = homeBannersJob.await().body()
        if (homeBanners != null) LocalCacheStore.insert(LocalCacheData("home_banner", Gson().toJson(homeBanners)))
    } catch (error: Exception) {
        error.printStackTrace()
    }

    // Emits true even when both fetches failed, since their exceptions are caught above.
    collector.emit(true)
}
