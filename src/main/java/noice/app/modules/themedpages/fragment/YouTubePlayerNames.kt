package noice.app.modules.themedpages.fragment

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerFullScreenListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.YouTubePlayerListener
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView

// Short (obfuscated) member names under which the video screen calls android-youtube-player 11.1
// and the lifecycle, over the real members.

fun Lifecycle.a(observer: LifecycleObserver) = addObserver(observer)
fun YouTubePlayerView.f(listener: YouTubePlayerListener, options: IFramePlayerOptions) = initialize(listener, options)
fun YouTubePlayerView.b(listener: YouTubePlayerFullScreenListener) = addFullScreenListener(listener)
fun YouTubePlayerView.d() = enterFullScreen()
fun YouTubePlayerView.e() = exitFullScreen()
fun IFramePlayerOptions.Builder.relatedVideos(value: Int): IFramePlayerOptions.Builder = rel(value)
