// Not a stand-in: the short (obfuscated) entry `com.google.android.exoplayer2.audio.a.e()` the
// app's code uses for ExoPlayer 2.19.1's AudioAttributes.Builder, over the real class.
package com.google.android.exoplayer2.audio

object a {
    fun e(): AudioAttributes.Builder = AudioAttributes.Builder()
}
