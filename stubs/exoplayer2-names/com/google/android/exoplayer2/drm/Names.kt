// Not a stand-in: short (obfuscated) names under which the app's code calls ExoPlayer 2.19.1 DRM
// classes, pointing at the real classes.
package com.google.android.exoplayer2.drm

typealias b = DrmInitData

object c {
    @Suppress("FunctionName")
    fun EventDispatcher(): DrmSessionEventListener.EventDispatcher = DrmSessionEventListener.EventDispatcher()
}
