package noice.app.exoplayer

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.offline.StreamKey
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.material.bottomsheet.BottomSheetBehavior

// Short (obfuscated) member names under which the player and download code of this package calls
// ExoPlayer 2.19.1 and Material, over the real members.

fun Player.a0(): Long = currentPosition
fun Player.M(): Boolean = playWhenReady
fun Player.b(): Long = duration

// the download's cache key: the player (MediaItemFactory) and ContentCacheEvictor key media by content id
fun MediaItem.Builder.f(cacheKey: String): MediaItem.Builder = setCustomCacheKey(cacheKey)
val MediaItem.c: MediaItem.LocalConfiguration? get() = localConfiguration
val MediaItem.LocalConfiguration.c: MediaItem.DrmConfiguration? get() = drmConfiguration
val MediaItem.DrmConfiguration.c: android.net.Uri? get() = licenseUri
val MediaItem.DrmConfiguration.h: Boolean get() = forceDefaultLicenseUri
val MediaItem.DrmConfiguration.e: Map<String, String> get() = licenseRequestHeaders
val Format.p: DrmInitData? get() = drmInitData
val DrmInitData.e: Int get() = schemeDataCount
fun DrmInitData.g(index: Int): DrmInitData.SchemeData = get(index)
fun DrmInitData.SchemeData.d(): Boolean = hasData()
fun OfflineLicenseHelper.n() = release()
val DownloadRequest.e: List<StreamKey> get() = streamKeys

fun DownloadHelper.G(callback: DownloadHelper.Callback) = prepare(callback)
fun DownloadHelper.t(): Int = periodCount
fun DownloadHelper.m(periodIndex: Int) = clearTrackSelections(periodIndex)
fun DownloadHelper.j(periodIndex: Int, parameters: TrackSelectionParameters) = addTrackSelection(periodIndex, parameters)
fun DownloadHelper.H() = release()

fun <V : android.view.View> BottomSheetBehavior<V>.A0(hideable: Boolean) { isHideable = hideable }
fun <V : android.view.View> BottomSheetBehavior<V>.G0(skip: Boolean) { skipCollapsed = skip }
