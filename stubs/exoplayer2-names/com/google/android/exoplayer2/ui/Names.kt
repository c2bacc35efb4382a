// Not a stand-in: the short (obfuscated) name under which the app's code calls ExoPlayer 2.19.1's
// PlayerControlView, pointing at the real class.
package com.google.android.exoplayer2.ui

typealias b = PlayerControlView
