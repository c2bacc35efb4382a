// Not a stand-in: the short (obfuscated) entry `com.google.android.exoplayer2.j.b(context)` the
// app's code uses for ExoPlayer 2.19.1's ExoPlayer.Builder, over the real class. The type itself
// is imported as `ExoPlayer as j`.
package com.google.android.exoplayer2

import android.content.Context

object j {
    fun b(context: Context): ExoPlayer.Builder = ExoPlayer.Builder(context)
}
