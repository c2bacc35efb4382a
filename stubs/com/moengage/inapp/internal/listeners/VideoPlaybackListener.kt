// Stand-in for MoEngage in-app's video playback listener (the MoEngage SDK is not on Maven Central).
package com.moengage.inapp.internal.listeners

interface VideoPlaybackListener {
    fun onVideoPlay()

    fun onPause()

    /** Called when playback starts. */
    fun onStart() = onVideoPlay()
}
