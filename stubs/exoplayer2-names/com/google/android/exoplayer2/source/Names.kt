// Not a stand-in: the short (obfuscated) names under which the app's code calls ExoPlayer 2.19.1
// media source classes, pointing at the real classes.
package com.google.android.exoplayer2.source

typealias d = ConcatenatingMediaSource
typealias e = DefaultMediaSourceFactory
typealias j = MediaSource
