/*
 * Plays one video full screen in an embedded player, using a video id and a source tag read from
 * the launching intent. onCreate inflates the binding first, then setupViews wires back handling,
 * the player, fullscreen callbacks, status-bar insets handling and a sensor-driven rotation
 * helper, so the binding must exist before any of them runs. Fullscreen and the requested
 * orientation are kept in step: entering fullscreen locks landscape and leaving it locks portrait.
 * Play and pause events are reported with the video link and source attached.
 */
package noice.app.modules.themedpages.fragment

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.View
import android.view.WindowInsets
import androidx.appcompat.app.AppCompatActivity
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import unnamed.ActivityVideoPlayerBinding
import androidx.activity.OnBackPressedCallback as BackCallback
import androidx.core.view.WindowInsetsCompat as CompatWindowInsets
import unnamed.CustomPlayerUiController
import unnamed.ErrorReporter
import unnamed.FullScreenListener
import androidx.core.view.WindowCompat as InsetsCompat
import unnamed.LifecycleScopes
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer as PlayerController
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener as PlayerListenerAdapter
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions as PlayerOptions
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState as PlayerState
import unnamed.PlayerUtils

class VideoPlayerActivity : AppCompatActivity() {
    private lateinit var binding: ActivityVideoPlayerBinding
    private var videoId: String? = null
    private var source: String? = null
    /**
     * Holds the orientation constant of a rotation still waiting for its 700 ms settle check, or
     * -1 when none is pending. Only the coroutine in handleRotate reads and writes it.
     */
    private var pendingOrientation = -1
    private var orientationListener: OrientationEventListener? = null

    /**
     * The attributes are set before sending, so every event carries the current video id and
     * source. The source may be null when the intent had no such extra.
     */
    private fun logPlayerEvent(action: String) {
        val reporter = ErrorReporter.getInstance()
        reporter.putAttribute("video ad link", "https://www.youtube.com/embed/$videoId")
        reporter.putAttribute("source", source)
        reporter.sendEvent(action)
    }

    /**
     * Besides switching to fullscreen, this locks the activity to landscape. Only handleRotate's
     * settle check releases that lock back to sensor control.
     */
    private fun enterLandscape() {
        binding.youtubePlayerView.enterFullScreen()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
    }

    private fun enterPortrait() {
        binding.youtubePlayerView.exitFullScreen()
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

    }

    private fun setupPlayer() {
        lifecycle.addObserver(binding.youtubePlayerView)

        val listener = object : PlayerListenerAdapter() {
            // Once the player is ready, the custom controls view is installed first, and then the
            // video id is passed to PlayerUtils. The id becomes an empty string when the intent
            // had none.
            override fun onReady(youTubePlayer: PlayerController) {
                // create view and add
                CustomPlayerUiController(
                    binding.youtubePlayerView,
                    youTubePlayer
                ).also {
                    binding.youtubePlayerView.setCustomPlayerUi(it.rootView())
                }
                PlayerUtils.loadOrCueVideo(youTubePlayer, lifecycle, videoId.orEmpty(), 0f)
            }

            override fun onStateChange(
                youTubePlayer: PlayerController,
                state: PlayerState
            ) {
                // Only the playing and paused states are reported; every other state is ignored.
                when (state) {
                    PlayerState.PLAYING -> {
                        logPlayerEvent("video played")
                    }
                    PlayerState.PAUSED -> {
                        logPlayerEvent("video paused")
                    }
                    else -> Unit
                }
            }
        }

        PlayerOptions.Builder()
            .controls(0)
            .rel(0)
            .build()
            .also { binding.youtubePlayerView.initialize(listener, it) }
    }

    private fun setupListeners() {
        binding.youtubePlayerView.addFullScreenListener(object : FullScreenListener() {
            override fun onExitFullScreen() {
                enterPortrait()
            }

            override fun onEnterFullScreen() {
                enterLandscape()
            }
        })
    }

    /**
     * Mirrors a device rotation into the player: landscape enters fullscreen, and any other
     * orientation leaves it.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        when (newConfig.orientation) {
            Configuration.ORIENTATION_LANDSCAPE -> {
                binding.youtubePlayerView.enterFullScreen()
            }
            else -> {
                binding.youtubePlayerView.exitFullScreen()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityVideoPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        videoId = intent.extras?.getString("video_id")
        source = intent.extras?.getString("source")
        setupViews()
        hideStatusBars()
    }

    /**
     * The orientation listener is disabled so that sensor callbacks stop once the activity is
     * destroyed. A final paused event is logged after the player is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        orientationListener?.disable()
        binding.youtubePlayerView.release()
        logPlayerEvent("video paused")
    }

    /***
     *
     * Handle status bars
     */

    private fun showStatusBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.show(WindowInsets.Type.statusBars())
        }
    }

    /**
     * From API 30 the insets controller hides the status bar. Earlier versions assign the
     * fullscreen system UI flag instead, and that assignment replaces any other flags already set
     * on the decor view.
     */
    private fun hideStatusBars() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.decorView.windowInsetsController?.hide(WindowInsets.Type.statusBars())
        } else {
            window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN
        }
    }

    private fun setupInsetsListener() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            InsetsCompat.getInsetsController(window, window.decorView).apply {
                setSystemBarsBehavior(2)
            }
        }
        window.decorView.apply {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // On API 30 and later, whether the status or navigation bars are visible decides
                // if the status bar is hidden or shown. The insets are still passed on to the
                // decor view's default handling.
                setOnApplyWindowInsetsListener { decorView, windowInsets ->
                    if (windowInsets.isVisible(CompatWindowInsets.Type.statusBars()) || windowInsets.isVisible(
                            CompatWindowInsets.Type.navigationBars()
                        )
                    ) {
                        hideStatusBars()
                    } else {
                        showStatusBars()
                    }
                    decorView.onApplyWindowInsets(windowInsets)
                }
            } else {
                setOnSystemUiVisibilityChangeListener {
                    // Before API 30, the callback receives the new visibility flags. When the
                    // fullscreen bit is zero, the status bar has reappeared, so it is hidden
                    // again.
                    if ((it and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                        hideStatusBars()
                    } else {
                        showStatusBars()
                    }
                }
            }
        }
    }

    /**
     * Lets the physical position of the device release a manual orientation lock. The sensor
     * reports degrees from 0 to 359, or -1 when unknown, which matches no range here. A reading
     * only counts when it agrees with the orientation currently requested.
     */
    private fun handleRotate() {
        orientationListener = object : OrientationEventListener(this) {
            override fun onOrientationChanged(orientation: Int) {
                var shouldChangeTo = -1
                // For example, a reading of 10 while locked to portrait gives isPortrait true. A
                // reading of 95 while locked to portrait matches neither case, so nothing happens.
                val isPortrait = (orientation > 340 || orientation < 20 || orientation in 160..200) &&
                        requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                val isLandscape =
                    (orientation in 250..290 || orientation in 70..110) && requestedOrientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                if (isPortrait || isLandscape) {
                    shouldChangeTo =
                        if (isPortrait)
                            ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        else
                            ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                    // Each matching reading launches its own coroutine, so several can overlap
                    // within the 700 ms window. Only the first one writes pendingOrientation;
                    // later ones find it already set.
                    LifecycleScopes.scopeOf(this@VideoPlayerActivity).launch {
                        if (pendingOrientation == -1) // check if there is a pending change
                            pendingOrientation =
                                if (isPortrait)
                                    ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                                else
                                    ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

                        if(isPortrait) {
                            enterPortrait()
                        } else {
                            enterLandscape()
                        }

                        // After the delay, the lock is swapped for SCREEN_ORIENTATION_SENSOR only
                        // if the pending change still equals this reading's target, for example
                        // both PORTRAIT. Resetting to -1 lets the next matching reading start a
                        // new cycle.
                        delay(700)
                        if (pendingOrientation == shouldChangeTo) {
                            pendingOrientation = -1
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR)
                        }
                    }
                }
            }
        }.apply {
            // The listener runs only when the system auto-rotate setting equals 1. If the setting
            // is missing it reads as 0, and the listener stays disabled.
            if (Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1) {
                enable()
            } else {
                disable()
            }
        }
    }

    private fun setupViews() {
        onBackPressedDispatcher.addCallback(this, object : BackCallback(true) {
            override fun handleOnBackPressed() {
                // In landscape, back returns to portrait and shows the status bars instead of
                // closing; in portrait, back finishes the activity.
                if (resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    enterPortrait()
                    showStatusBars()
                } else {
                    finish()
                }
            }
        })
        binding.backButton.setOnClickListener {
            finish()
        }

        // The player is set up first, then the fullscreen listener, insets handling and rotation.
        // onCreate hides the status bars only after all of these are in place.
        setupPlayer()
        setupListeners()
        setupInsetsListener()
        handleRotate()
    }

    companion object
}
