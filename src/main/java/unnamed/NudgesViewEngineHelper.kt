/*
 * Builds the video and resizable-image views for a nudge campaign and drives the controls drawn
 * over them. createVideoView and createResizeableImageContainer each wrap the media in a
 * FrameLayout and put a controller FrameLayout on top of it. createControllerButton makes the
 * controller's buttons: play and pause, mute and unmute (only when videoMeta.b() is true), and
 * fullscreen and minimise. Tapping fullscreen or minimise runs createResizeAnimator, which resizes
 * the primary container, the media container's parent and the media view together over 300 ms.
 * mediaPlayer is the one piece of shared mutable state; it is assigned when a video is prepared,
 * and setVolume has no effect before that.
 */
package unnamed

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.Context
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.net.Uri
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.moengage.inapp.internal.exceptions.CouldNotCreateViewException
import com.moengage.inapp.internal.exceptions.VideoNotFoundException
import com.moengage.inapp.internal.model.MediaMeta
import noice.app.R

/**
 * densityScale converts the dp constants in the companion object to pixels for controller buttons.
 * viewCreationMeta supplies the device size and system bar heights that the dimension calculations
 * read.
 */
internal class NudgesViewEngineHelper(
  private val context: Context,
  private val sdkInstance: SdkInstance,
  private val viewCreationMeta: ViewCreationMeta,
  private val payload: CampaignPayload,
  private val mediaManager: MediaManager,
  private val densityScale: Float,
) {
  /**
   * Prefix put on this helper's log messages.
   */
  private val tag = "InApp_7.1.0_NudgesViewEngineHelper"

  /**
   * Set only in onVideoPrepared, so it holds the player from the most recent prepare callback.
   * setVolume checks isInitialized and does nothing until this is set.
   */
  private lateinit var mediaPlayer: MediaPlayer

  /**
   * Wraps an image in a FrameLayout and draws an image controller above it. The controller carries
   * only the fullscreen and minimise buttons, sized from imageStyle width and height truncated to
   * Int. It is shown once right away and again on each tap, and each showing hides itself after
   * 1.5 s.
   */
  fun createResizeableImageContainer(
    primaryContainerLayout: RelativeLayout,
    imageView: ImageView,
    imageStyle: ImageStyle,
    displaySize: DisplaySize
  ): FrameLayout {
    sdkInstance.logger.log(message = { "$tag createContainerForResizeableImageView() : will create image view" })

    val imageContainer = FrameLayout(context).also {
      it.addView(imageView)
    }

    val imageController = createImageController(
      primaryContainerLayout,
      imageContainer,
      Dimensions(imageStyle.width.toInt(), imageStyle.height.toInt()),
      displaySize,
      imageView
    )
    // Added after the image, so the FrameLayout draws the controller on top of it.
    imageContainer.addView(imageController)

    // A tap anywhere on the container fades the controller back in. showMediaController ignores
    // taps while the controller is already visible.
    imageContainer.setOnClickListener {
      showMediaController(imageController, true)
    }

    showMediaController(imageController, true)

    sdkInstance.logger.log(message = { "$tag createContainerForResizeableImageView() : completed" })
    return imageContainer
  }

  /**
   * ToExclude: excluded dimensions from existing view
   */
  fun createVideoView(
    widget: Widget,
    parentOrientation: Orientation,
    primaryContainerLayout: RelativeLayout,
    toExclude: Dimensions
  ): View {
    // Builds the video widget. It resolves the video URI, reads the metadata, sizes the
    // CustomVideoView to keep a().width by a().height proportions, then wires the prepare, attach,
    // click and completion listeners. It throws CouldNotCreateViewException when the primary
    // container, its displaySize or the metadata is missing, and VideoNotFoundException when the
    // media manager returns no URI.
    sdkInstance.logger.log(message = { "$tag createVideoView() : Will create this widget: $widget" })

    val primaryContainer = payload.primaryContainer
      ?: throw CouldNotCreateViewException("Primary container is not defined.")
    // The cast throws ClassCastException when the primary container's style is not a
    // ContainerStyle.
    val primaryContainerStyle = primaryContainer.style as ContainerStyle

    if (primaryContainerStyle.displaySize == null) {
      throw CouldNotCreateViewException("'displaySize' is not defined for primary container.")
    }

    val mediaContainer = FrameLayout(context)
    val videoView = CustomVideoView(context)

    // Content is looked up together with the campaign id; a null URI aborts creation.
    val videoUri = mediaManager.getMediaUri(widget.component.content, payload.campaignId)
      ?: throw VideoNotFoundException("Error while fetching video from url: ${widget.component.content}")
    videoView.setVideoURI(videoUri)

    // Reads the metadata synchronously, before the view is sized. Any failure surfaces as
    // CouldNotCreateViewException.
    val videoMeta = fetchVideoMeta(videoUri)

    val campaignDimension = NudgeViewUtils.calculateDimensions(
      viewCreationMeta.deviceDimensions,
      primaryContainerStyle
    )
    sdkInstance.logger.log(message = { "$tag createVideoView(): Campaign Dimension: $campaignDimension" })

    sdkInstance.logger.log(message = { "$tag createVideoView(): Video Dimension: ${videoMeta.a()}" })

    // Height is scaled from a().height / a().width at the chosen width, multiplying before
    // dividing to keep integer precision. Example: width 1000 with a() of 1920 x 1080 gives 1080 *
    // 1000 / 1920 = 562. FULLSCREEN first replaces the width with the full container width.
    when (primaryContainerStyle.displaySize) {
      DisplaySize.FULLSCREEN -> {
        val containerDimension = getPrimaryContainerDimensions(primaryContainerStyle)
        sdkInstance.logger.log(message = { "$tag createVideoView(): fullScreen dimension: $containerDimension" })
        campaignDimension.width = containerDimension.width
        campaignDimension.height = videoMeta.a().height * campaignDimension.width / videoMeta.a().width
      }

      DisplaySize.MINIMISED -> {
        campaignDimension.height =
          videoMeta.a().height * campaignDimension.width / videoMeta.a().width
      }
    }
    sdkInstance.logger.log(message = { "$tag createVideoView(): final computed dimension: $campaignDimension" })

    // The exclusion is subtracted only after the height is fixed, so the height still matches the
    // full width. Example: 1000 wide with 100 excluded gives a 900 x 562 view.
    campaignDimension.width -= toExclude.width
    val videoViewLayoutParam = FrameLayout.LayoutParams(campaignDimension.width, campaignDimension.height)
    videoViewLayoutParam.gravity = Gravity.CENTER
    videoView.layoutParams = videoViewLayoutParam
    mediaContainer.addView(videoView)

    // The controller receives the view and both containers so that its fullscreen and minimise
    // buttons can animate them later.
    val videoController = createVideoController(
      videoView,
      primaryContainerLayout,
      mediaContainer,
      videoMeta,
      primaryContainerStyle.displaySize
    )

    // Prepare video on load
    videoView.setOnPreparedListener {
      // Recomputes the layout size from the player's own videoWidth and videoHeight once the video
      // is ready.
      onVideoPrepared(videoMeta, videoController, primaryContainerStyle, videoView, it)
    }

    // Start when view is attached to window
    videoView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
      override fun onViewAttachedToWindow(v: View) {
        sdkInstance.logger.log(message = { "$tag createVideoView(): view attached to window now playing video" })
        // Playback starts on attach, so a view that is built but never shown does not play.
        // Detaching pauses the video and attaching again resumes it.
        videoView.start()
      }

      override fun onViewDetachedFromWindow(v: View) {
        sdkInstance.logger.log(message = { "$tag createVideoView(): view detached from window now pausing video" })
        videoView.pause()
      }
    })

    // Any tap on the container shows the controller again, with the 1.5 s auto-hide.
    mediaContainer.setOnClickListener {
      onVideoContainerClick(videoController, it)
    }

    // video completion listener
    videoView.setOnCompletionListener {
      // Pauses the video and leaves the controller visible, with no auto-hide.
      onVideoCompletion(videoView, videoController, it)
    }

    // Added last, so the controller draws above the video.
    mediaContainer.addView(videoController)

    val videoContainerLayoutParam = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.WRAP_CONTENT
    )
    // The weight applies only when the parent is a LinearLayout.
    videoContainerLayoutParam.weight = 0.9f

    NudgeViewUtils.applyOrientation(videoContainerLayoutParam, parentOrientation)

    mediaContainer.layoutParams = videoContainerLayoutParam

    sdkInstance.logger.log(message = { "$tag createVideoView() : created widget: $widget" })
    return mediaContainer
  }

  /**
   * Called once the player is ready. It sets the cropping scale mode, stores the player, applies
   * the initial volume, shows the controller and resizes the video view. The layout param fields
   * are changed in place, so the new size takes effect when the view is next laid out.
   */
  private fun onVideoPrepared(
    mediaMeta: MediaMeta,
    videoController: FrameLayout,
    primaryContainerStyle: ContainerStyle,
    videoView: CustomVideoView,
    it: MediaPlayer,
  ) {
    sdkInstance.logger.log(message = {
      "$tag createVideoView(): onPrepareListener(): " +
          "currentPosition= ${it.currentPosition} videoHeight= ${it.videoHeight} " +
          "videoWidth= ${it.videoWidth} aspectRatio= ${it.videoWidth.toFloat() / it.videoHeight}"
    })

    it.setVideoScalingMode(
      MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    )
    // Must be assigned before the setVolume call below, which does nothing while the lateinit
    // mediaPlayer is unassigned.
    this.mediaPlayer = it

    // The player is muted when mediaMeta.b() is false. With b() true it plays at full volume,
    // which matches the mute button that createVideoController shows by default.
    setVolume(!mediaMeta.b())
    showMediaController(videoController, true)

    if (primaryContainerStyle.displaySize == DisplaySize.FULLSCREEN) {
      val containerDimensions = getPrimaryContainerDimensions(primaryContainerStyle)
      videoView.layoutParams.width = containerDimensions.width
      // Example: container width 1048 and a 1280 x 720 player give a height of 1048 * 720 / 1280 =
      // 589.
      videoView.layoutParams.height = containerDimensions.width.times(it.videoHeight).div(it.videoWidth)
    } else if (primaryContainerStyle.displaySize == DisplaySize.MINIMISED) {
      // MINIMISED uses the campaign width, with the height keeping the video's aspect ratio.
      val campaignDimension = NudgeViewUtils.calculateDimensions(
        viewCreationMeta.deviceDimensions,
        primaryContainerStyle
      )
      videoView.layoutParams.width = campaignDimension.width
      videoView.layoutParams.height = campaignDimension.width.times(it.videoHeight).div(it.videoWidth)
    }
  }

  // -----------------------------------------------------------------------------------------
  // DisplaySize handling functions
  // -----------------------------------------------------------------------------------------

  /**
   * @param controllersContainer: This is the layout that contains all the controllers for media.
   * @param mediaDimension: This is the dimension for the media, i.e. height and width of the media.
   */
  private fun addScreenControllers(
    primaryLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    displaySize: DisplaySize,
    controllersContainer: FrameLayout,
    mediaView: View
  ) {
    // Both buttons share END|BOTTOM gravity and sit in the same spot. The when below shows one and
    // hides the other for each listed displaySize, and the resize animations swap them when they
    // end.
    sdkInstance.logger.log(message = { "$tag addScreenControllers(): Will try to add displaySize controllers to media controller" })
    // add fullscreen controller
    val fullscreenController = createControllerButton(Gravity.END or Gravity.BOTTOM, R.drawable.moengage_inapp_fullscreen)
    val minimiseController = createControllerButton(
      Gravity.END or Gravity.BOTTOM,
      R.drawable.moengage_inapp_minimise
    )

    // Each click builds a new AnimatorSet from the layouts' current sizes, so repeated toggles
    // start from wherever the views are at that moment.
    fullscreenController.setOnClickListener {
      onFullscreenClick(
        primaryLayout,
        mediaContainer,
        mediaDimension,
        mediaView,
        fullscreenController,
        minimiseController,
        it
      )
    }
    controllersContainer.addView(fullscreenController)

    minimiseController.setOnClickListener {
      onMinimiseClick(primaryLayout, mediaContainer, mediaDimension, mediaView, minimiseController, fullscreenController, it)
    }
    controllersContainer.addView(minimiseController)

    when (displaySize) {
      DisplaySize.FULLSCREEN -> {
        minimiseController.visibility = View.VISIBLE
        fullscreenController.visibility = View.GONE
      }

      DisplaySize.MINIMISED -> {
        minimiseController.visibility = View.GONE
        fullscreenController.visibility = View.VISIBLE
      }
    }
    sdkInstance.logger.log(message = { "$tag addScreenControllers(): displaySize controllers added successfully. Default displaySize: $displaySize" })
  }

  /**
   * @param primaryContainerLayout: this contains the entire campaign.
   * @param mediaContainer: media container
   * @param mediaDimension: Dimension for the media, this represents the dimension of the media.
   * */
  private fun createImageController(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    displaySize: DisplaySize,
    imageView: ImageView
  ): FrameLayout {
    // Holds only the fullscreen and minimise buttons. The controller fills its parent and starts
    // GONE, so the first showMediaController call fades it in.
    sdkInstance.logger.log(message = { "$tag createImageController(): Will create the image/gif controller" })

    val mediaController = FrameLayout(context)

    addScreenControllers(
      primaryContainerLayout,
      mediaContainer,
      mediaDimension,
      displaySize,
      mediaController,
      imageView
    )

    val mediaControllerLayoutParam = LinearLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT
    )
    mediaControllerLayoutParam.gravity = Gravity.CENTER
    mediaController.layoutParams = mediaControllerLayoutParam
    mediaController.visibility = View.GONE

    sdkInstance.logger.log(message = { "$tag createImageController(): Will create the image/gif controller" })
    return mediaController
  }

  private fun createResizeAnimator(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    displaySize: DisplaySize,
    mediaView: View
  ): AnimatorSet {
    // Builds two animators that run from 0 to 1 together. One moves the primary container, the
    // media container and that container's parent from their current size to the target size. The
    // other moves the media view between its minimised and fullscreen sizes.
    sdkInstance.logger.log(message = {
      "$tag getResizeValueAnimator(): will try build animator according " +
          "to displaySize=$displaySize"
    })

    val primaryContainer = payload.primaryContainer
      ?: throw CouldNotCreateViewException("primary container not defined")

    // get initial view dimension
    val initialViewDimension = Dimensions(
      primaryContainerLayout.layoutParams.width,
      primaryContainerLayout.layoutParams.height
    )
    // WRAP_CONTENT is a negative constant, not a pixel size, so the real height is measured to
    // give the animation a numeric starting point.
    if (initialViewDimension.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
      initialViewDimension.height = LayoutUtils.measure(primaryContainerLayout).height
    }
    sdkInstance.logger.log(message = { "$tag getResizeValueAnimator(): initial view dimension=$initialViewDimension" })

    // At fullscreen, the media keeps mediaDimension's ratio at the full container width. Example:
    // width 1048 with media of 1920 x 1080 gives 1048 * 1080 / 1920 = 589.
    val fullScreenMediaDimension = getPrimaryContainerDimensions(primaryContainer.style)
    fullScreenMediaDimension.height =
      fullScreenMediaDimension.width * mediaDimension.height / mediaDimension.width
    sdkInstance.logger.log(message = { "$tag getResizeValueAnimator(): fullscreen video dimension=$fullScreenMediaDimension" })

    val minimisedMediaDimension = NudgeViewUtils.calculateDimensions(
      viewCreationMeta.deviceDimensions,
      primaryContainer.style
    )
    sdkInstance.logger.log(message = { "$tag getResizeValueAnimator(): minimised video dimension=$minimisedMediaDimension" })
    // Minimised media likewise keeps the ratio, at the campaign width from calculateDimensions.
    minimisedMediaDimension.height =
      mediaDimension.height * minimisedMediaDimension.width / mediaDimension.width

    // get final view dimension
    val finalViewDimension = when (displaySize) {
      DisplaySize.FULLSCREEN -> getPrimaryContainerDimensions(primaryContainer.style)
      DisplaySize.MINIMISED -> NudgeViewUtils.calculateDimensions(
        viewCreationMeta.deviceDimensions,
        primaryContainer.style
      )
    }
    sdkInstance.logger.log(message = { "$tag getResizeValueAnimator(): target view dimension=$finalViewDimension" })

    // Each update reads animatedFraction. Because both animators run from 0 to 1 on the same
    // timing, the container and the media view stay in step.
    val containerValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
      addUpdateListener {
        onContainerAnimationUpdate(
          primaryContainerLayout,
          mediaContainer,
          initialViewDimension,
          finalViewDimension,
          displaySize,
          it
        )
      }
    }

    val mediaViewValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
      addUpdateListener {
        onMediaAnimationUpdate(
          displaySize,
          mediaView,
          minimisedMediaDimension,
          fullScreenMediaDimension,
          it
        )
      }
    }

    sdkInstance.logger.log(message = { "$tag getResizeValueAnimator(): completed" })

    return AnimatorSet().apply {
      playTogether(containerValueAnimator, mediaViewValueAnimator)
      interpolator = AccelerateDecelerateInterpolator()
      // The duration and interpolator set on the AnimatorSet apply to both child animators.
      duration = 300L
    }
  }

  /**
   * Picks the direction. FULLSCREEN grows the media view from its minimised size to its fullscreen
   * size, and MINIMISED shrinks it the other way. The start size is fixed when the animator is
   * built and is not read from the view.
   */
  private fun onMediaAnimationUpdate(
    displaySize: DisplaySize,
    mediaView: View,
    minimisedMediaDimension: Dimensions,
    fullScreenMediaDimension: Dimensions,
    animation: ValueAnimator
  ) {
    when (displaySize) {
      DisplaySize.FULLSCREEN -> {
        updateViewAnimatedDimension(
          mediaView,
          minimisedMediaDimension,
          fullScreenMediaDimension,
          animation.animatedFraction
        )
      }

      DisplaySize.MINIMISED -> {
        updateViewAnimatedDimension(
          mediaView,
          fullScreenMediaDimension,
          minimisedMediaDimension,
          animation.animatedFraction
        )
      }
    }
  }

  /**
   * Forwards only the fraction. The initial and target sizes are captured once, when the animator
   * is built.
   */
  private fun onContainerAnimationUpdate(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    initialContainerDimension: Dimensions,
    targetContainerDimension: Dimensions,
    displaySize: DisplaySize,
    animation: ValueAnimator
  ) {
    updateContainerAnimatedDimension(
      primaryContainerLayout,
      mediaContainer,
      initialContainerDimension,
      targetContainerDimension,
      animation.animatedFraction,
      displaySize
    )
  }

  /**
   * Fades the controller in over 300 ms and, when hide is true, posts hideMediaController after
   * 1.5 s. It returns early when the controller is already visible, so repeat taps neither restart
   * the fade nor queue more hide callbacks. A hide posted earlier still fires on schedule.
   */
  private fun showMediaController(mediaControllerFrameLayout: View, hide: Boolean) {
    sdkInstance.logger.log(message = { "$tag showMediaController(): " })

    if (mediaControllerFrameLayout.visibility == View.VISIBLE) {
      return
    }

    val animation = AnimationUtils.loadAnimation(context, R.anim.fade_in).also {
      it.duration = 300L
      // fillAfter keeps the animation's final frame applied after it ends.
      it.fillAfter = true
    }
    mediaControllerFrameLayout.animation = animation
    mediaControllerFrameLayout.visibility = View.VISIBLE

    if (hide) {
      // Failures from postDelayed are logged and swallowed, and the controller then stays visible.
      try {
        // hide the controller again after a delay
        mediaControllerFrameLayout.postDelayed(
          {
            hideMediaController(mediaControllerFrameLayout)
          }, 1500L
        )
      } catch (e: Throwable) {
        sdkInstance.logger.log(logLevel = 1, throwable = e, message = { "$tag showMediaController(): " })
      }
    }

    sdkInstance.logger.log(message = { "$tag showMediaController(): completed" })
  }

  // -----------------------------------------------------------------------------------------
  // Click Listeners
  // -----------------------------------------------------------------------------------------

  private fun onVideoCompletion(
    videoView: CustomVideoView,
    videoController: FrameLayout,
    it: MediaPlayer,
  ) {
    // Pauses first, then shows the controller without auto-hide, so it stays on screen after
    // playback ends.
    videoView.pause()
    // for completion listener
    showMediaController(videoController, false)
  }

  private fun onVideoContainerClick(
    videoController: FrameLayout,
    it: View
  ) {
    // Auto-hide is on, so a tap shows the controls for 1.5 s.
    showMediaController(videoController, true)
  }

  private fun onFullscreenClick(
    primaryLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    mediaView: View,
    fullscreenController: ImageView,
    minimiseController: ImageView,
    it: View
  ) {
    // Animates to FULLSCREEN. When the animation ends, the listener pins the container to the top
    // with MATCH_PARENT height, replacing the last pixel height the animation set, and swaps the
    // buttons.
    val containerAnimation = createResizeAnimator(
      primaryLayout,
      mediaContainer,
      mediaDimension,
      DisplaySize.FULLSCREEN,
      mediaView
    )

    with(containerAnimation) {
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
        }

        override fun onAnimationEnd(animation: Animator) {
          // The cast expects the primary layout to sit in a FrameLayout; any other parent throws
          // ClassCastException.
          val primaryContainer = primaryLayout.layoutParams as FrameLayout.LayoutParams
          primaryContainer.gravity = primaryContainer.gravity or Gravity.TOP
          primaryContainer.height = ViewGroup.LayoutParams.MATCH_PARENT
          primaryLayout.layoutParams = primaryContainer

          // parent layout
          (mediaContainer.parent as View).let {
            it.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            // Reassigning the same params makes the view request a new layout, so the height
            // change is applied.
            it.layoutParams = it.layoutParams
          }

          fullscreenController.visibility = View.GONE
          minimiseController.visibility = View.VISIBLE

          // Removes itself so it runs only once.
          removeListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
      })
    }

    containerAnimation.start()
  }

  private fun onMinimiseClick(
    primaryLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    mediaDimension: Dimensions,
    mediaView: View,
    minimiseController: ImageView,
    fullscreenController: ImageView,
    it: View
  ) {
    // Animates to MINIMISED. The gravity from payload.position is applied again when the animation
    // starts, before the size shrinks, and the buttons swap when it ends.
    val containerAnimation = createResizeAnimator(
      primaryLayout,
      mediaContainer,
      mediaDimension,
      DisplaySize.MINIMISED,
      mediaView
    )
    with(containerAnimation) {
      addListener(object : Animator.AnimatorListener {
        override fun onAnimationStart(animation: Animator) {
          NudgeViewUtils.applyPosition(
            sdkInstance,
            primaryLayout.layoutParams as FrameLayout.LayoutParams,
            payload.position
          )
        }

        override fun onAnimationEnd(animation: Animator) {
          // for self handle: make controller appropriate visible and invisible

          minimiseController.visibility = View.GONE
          fullscreenController.visibility = View.VISIBLE
          removeListener(this)
        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationRepeat(animation: Animator) {
        }
      })
    }
    containerAnimation.start()
  }

  /**
   * Sets full volume and shows the mute button. Before the player is prepared, only the buttons
   * change, because setVolume returns early.
   */
  private fun onUnmuteClick(
    muteButton: ImageView,
    unmuteButton: ImageView,
    it: View
  ) {
    setVolume(false)
    updateMuteButtons(false, muteButton, unmuteButton)
  }

  /**
   * Silences the player and shows the unmute button in place of the mute button.
   */
  private fun onMuteClick(
    muteButton: ImageView,
    unmuteButton: ImageView,
    it: View
  ) {
    setVolume(true)
    updateMuteButtons(true, muteButton, unmuteButton)
  }

  /**
   * This handler changes no buttons. Swapping play and pause is left to the videoPlaybackListener
   * set in createVideoController.
   */
  private fun onVideoPauseClick(videoView: CustomVideoView, it: View) {
    videoView.pause()
  }

  private fun onVideoPlayClick(videoView: CustomVideoView, it: View) {
    videoView.start()
  }

  // -----------------------------------------------------------------------------------------
  // Controllers common code
  // -----------------------------------------------------------------------------------------

  /**
   * @param videoView: CustomVideoView from which VideoView created.
   * @param primaryContainerLayout: primary container layout.
   * Used by animator to change the dimension on fly.
   * @param mediaContainer: container which contains all the video media controller, media view
   * @param videoMeta: Meta of the video: dimension and audio presence
   * @param displaySize: DisplaySize for the video
   * */
  private fun createVideoController(
    videoView: CustomVideoView,
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    videoMeta: MediaMeta,
    displaySize: DisplaySize
  ): FrameLayout {
    // Builds the overlay for a video. It has centred play and pause buttons that start hidden,
    // mute and unmute buttons at START|BOTTOM only when videoMeta.b() is true, and the fullscreen
    // and minimise pair sized from videoMeta.a(). It is returned GONE, so the first
    // showMediaController call fades it in.
    sdkInstance.logger.log(message = { "$tag getVideoController() : Will create video controller" })

    val mediaController = FrameLayout(context)

    // Create play button
    val playButton = createControllerButton(
      Gravity.CENTER,
      R.drawable.moengage_inapp_play
    )
    playButton.setOnClickListener {
      onVideoPlayClick(videoView, it)
    }
    playButton.visibility = View.GONE
    mediaController.addView(playButton)

    // Create pause button
    val pauseButton = createControllerButton(Gravity.CENTER, R.drawable.moengage_inapp_pause)
    pauseButton.setOnClickListener { onVideoPauseClick(videoView, it) }
    pauseButton.visibility = View.GONE
    mediaController.addView(pauseButton)

    videoView.videoPlaybackListener = object : PlaybackStateListener {
      override fun onVideoPlay() {
        // The isPlaying checks drop callbacks that disagree with the view's actual state, so the
        // buttons follow what the player is really doing.
        if (!videoView.isPlaying) return

        playButton.visibility = View.GONE
        pauseButton.visibility = View.VISIBLE
      }

      override fun onPause() {
        if (videoView.isPlaying) return

        pauseButton.visibility = View.GONE
        playButton.visibility = View.VISIBLE
      }
    }

    if (videoMeta.b()) {
      // Create mute button
      val muteButton = createControllerButton(Gravity.START or Gravity.BOTTOM, R.drawable.moengage_inapp_mute)
      val unmuteButton = createControllerButton(Gravity.START or Gravity.BOTTOM, R.drawable.moengage_inapp_unmute)

      muteButton.setOnClickListener {
        onMuteClick(muteButton, unmuteButton, it)
      }
      unmuteButton.setOnClickListener {
        onUnmuteClick(muteButton, unmuteButton, it)
      }
      mediaController.addView(muteButton)
      mediaController.addView(unmuteButton)

      // Starts in the unmuted state, with the mute button visible and the unmute button hidden, in
      // line with setVolume(!b()) on prepare.
      updateMuteButtons(false, muteButton, unmuteButton)
    }

    addScreenControllers(
      primaryContainerLayout,
      mediaContainer,
      videoMeta.a(),
      displaySize,
      mediaController,
      videoView
    )

    // Uses FrameLayout params because the controller is added to the FrameLayout media container,
    // which it fills.
    val mediaControllerLayoutParam = FrameLayout.LayoutParams(
      LinearLayout.LayoutParams.MATCH_PARENT,
      LinearLayout.LayoutParams.MATCH_PARENT
    )
    mediaControllerLayoutParam.gravity = Gravity.CENTER
    mediaController.layoutParams = mediaControllerLayoutParam
    mediaController.visibility = View.GONE

    sdkInstance.logger.log(message = { "$tag getVideoController() : completed" })
    return mediaController
  }

  /**
   * Makes a square, clickable ImageView from a drawable through createControllerBitmap, and throws
   * IllegalStateException when no bitmap comes back. Size is 48 dp and padding is 8 dp, both
   * converted with densityScale. Example: a scale of 2.75 gives 132 px with 22 px padding,
   * truncated toward zero.
   */
  private fun createControllerButton(gravity: Int, drawable: Int): ImageView {
    sdkInstance.logger.log(message = { "$tag getControllerButton() : " })

    val imageBitmap = NudgeViewUtils.createControllerBitmap(sdkInstance, context, drawable)
      ?: throw IllegalStateException("getControllerButton() : Couldn't create controller button, imageBitmap is null.")

    val controllerButton = ImageView(context)
    val controllerButtonDimension = Dimensions(
      (MEDIA_CONTROLLER_BUTTON_DP * densityScale).toInt(),
      (MEDIA_CONTROLLER_BUTTON_DP * densityScale).toInt()
    )
    controllerButton.setImageBitmap(imageBitmap)
    val buttonLayoutParams =
      FrameLayout.LayoutParams(controllerButtonDimension.width, controllerButtonDimension.height)
    buttonLayoutParams.gravity = gravity
    val padding = (MEDIA_CONTROLLER_BUTTON_PADDING_DP * densityScale).toInt()
    controllerButton.setPadding(padding, padding, padding, padding)
    controllerButton.layoutParams = buttonLayoutParams
    controllerButton.isClickable = true

    sdkInstance.logger.log(message = { "$tag getControllerButton() : completed" })
    return controllerButton
  }

  /**
   * Uses the same level on both channels: 0 mutes and 1 is full volume. Before onVideoPrepared
   * assigns mediaPlayer it returns without any change, so calls made earlier are not remembered.
   */
  private fun setVolume(isMute: Boolean) {
    sdkInstance.logger.log(message = { "$tag setVolume(): will try to update the media state to isMute=$isMute" })
    if (!::mediaPlayer.isInitialized) return
    if (isMute) {
      mediaPlayer.setVolume(0f, 0f)
    } else {
      mediaPlayer.setVolume(1f, 1f)
    }
    sdkInstance.logger.log(message = { "$tag setVolume(): updated media state to isMute=$isMute" })
  }

  /**
   * Device dimensions less the primary container margins and the status bar height.
   * */
  fun getPrimaryContainerDimensions(primaryContainerStyle: Style): Dimensions {
    // Example: a 1080 x 2340 device, insets of 16 on each side and a 63 px status bar give 1048 x
    // 2245. Each call returns a new Dimensions, so callers such as createResizeAnimator can modify
    // the result.
    val deviceDimensions = viewCreationMeta.deviceDimensions
    val margin = primaryContainerStyle.margin
    val insets = NudgeViewUtils.calculateInsets(sdkInstance, deviceDimensions, margin)
    return Dimensions(
      width = (deviceDimensions.width - insets.left - insets.right),
      height = (deviceDimensions.height - insets.top - insets.bottom) - viewCreationMeta.statusBarHeight,
    )
  }

  private fun updateViewAnimatedDimension(
    mediaView: View,
    initialDimension: Dimensions,
    finalDimension: Dimensions,
    dimensionFraction: Float
  ) {
    // Interpolates each axis linearly and truncates to Int. Example: from 600 to 1000 at fraction
    // 0.25 gives 600 + 400 * 0.25 = 700. Reassigning the params makes the view request a layout.
    val currentWidth =
      (initialDimension.width + (finalDimension.width - initialDimension.width) * dimensionFraction).toInt()
    val currentHeight =
      (initialDimension.height + (finalDimension.height - initialDimension.height) * dimensionFraction).toInt()

    sdkInstance.logger.log(message = { "$tag updateViewAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight" })
    val mediaLayoutParams = mediaView.layoutParams
    mediaLayoutParams.width = currentWidth
    mediaLayoutParams.height = currentHeight
    mediaView.layoutParams = mediaLayoutParams
  }

  private fun updateContainerAnimatedDimension(
    primaryContainerLayout: RelativeLayout,
    mediaContainer: FrameLayout,
    initialContainerDimension: Dimensions,
    targetContainerDimension: Dimensions,
    dimensionFraction: Float,
    displaySize: DisplaySize
  ) {
    sdkInstance.logger.log(message = { "$tag updateContainerAnimatedDimension(): will update the dimension for fraction=$dimensionFraction and animating to displaySize: $displaySize" })

    // Uses the same linear interpolation as for the media view.
    val currentWidth = (initialContainerDimension.width
        + (targetContainerDimension.width - initialContainerDimension.width) * dimensionFraction).toInt()
    val currentHeight = (initialContainerDimension.height
        + (targetContainerDimension.height - initialContainerDimension.height) * dimensionFraction).toInt()
    sdkInstance.logger.log(message = { "$tag updateContainerAnimatedDimension(): currentWidth= $currentWidth currentHeight=$currentHeight" })

    mediaContainer.layoutParams.also { it.width = currentWidth; it.height = currentHeight }

    (mediaContainer.parent as View).let {
      // When minimising, the parent and primary layout heights become WRAP_CONTENT, so they follow
      // the shrinking media container instead of keeping a fixed pixel height.
      it.layoutParams.width = currentWidth
      it.layoutParams.height = if (displaySize == DisplaySize.FULLSCREEN) {
        currentHeight
      } else {
        ViewGroup.LayoutParams.WRAP_CONTENT
      }
    }

    primaryContainerLayout.layoutParams.also { params ->
      params.width = currentWidth
      params.height = if (displaySize == DisplaySize.FULLSCREEN) {
        currentHeight
      } else {
        ViewGroup.LayoutParams.WRAP_CONTENT
      }
    }
    sdkInstance.logger.log(message = { "$tag updateContainerAnimatedDimension(): updated dimensions for fraction=$dimensionFraction and animating to displaySize: $displaySize" })
  }

  /**
   * Sets the primary container's FrameLayout params. FULLSCREEN takes the full container width
   * with MATCH_PARENT height and also overwrites the caller's campaignDimensions. Other sizes keep
   * campaignDimensions.width with WRAP_CONTENT height. transformMarginForPosition throws
   * CouldNotCreateViewException for positions other than TOP and the bottom variants.
   */
  fun setPrimaryContainerDimensions(
    containerLayout: RelativeLayout,
    containerStyle: ContainerStyle,
    campaignDimensions: Dimensions
  ) {
    sdkInstance.logger.log(message = { "$tag setPrimaryContainerDimensions() : will set primary container dimensions for nudges." })

    val params: FrameLayout.LayoutParams
    if (containerStyle.displaySize == DisplaySize.FULLSCREEN) {
      val fullScreenDimension = getPrimaryContainerDimensions(containerStyle)
      sdkInstance.logger.log(message = { "$tag setPrimaryContainerDimensions() : fullScreen dimension: $fullScreenDimension" })
      campaignDimensions.width = fullScreenDimension.width
      campaignDimensions.height = fullScreenDimension.height
      params = FrameLayout.LayoutParams(campaignDimensions.width, ViewGroup.LayoutParams.MATCH_PARENT)
    } else {
      params = FrameLayout.LayoutParams(campaignDimensions.width, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val margin = containerStyle.margin
    val insets = transformMarginForPosition(margin, payload.position)
    // Position gravity is applied before the displaySize branch, so FULLSCREEN adds TOP to it
    // instead of replacing it.
    NudgeViewUtils.applyPosition(sdkInstance, params, payload.position)

    when (containerStyle.displaySize) {
      DisplaySize.FULLSCREEN -> {
        params.gravity = params.gravity or Gravity.TOP
        params.setMargins(
          insets.left,
          insets.top + viewCreationMeta.statusBarHeight,
          insets.right,
          insets.bottom
        )
      }

      DisplaySize.MINIMISED -> {
        params.setMargins(
          insets.left,
          insets.top + viewCreationMeta.statusBarHeight,
          insets.right,
          insets.bottom
        )
      }

      else -> {
        // Any other displaySize gets the insets without the status bar offset.
        params.setMargins(insets.left, insets.top, insets.right, insets.bottom)
      }
    }
    containerLayout.layoutParams = params
    sdkInstance.logger.log(message = { "$tag setPrimaryContainerDimensions() : " })
  }

  /**
   * Reads the width, height and audio flag from the media. Any error, including missing keys or
   * size strings that are not numbers, is logged and rethrown as CouldNotCreateViewException. The
   * retriever is released in every case.
   */
  private fun fetchVideoMeta(videoUri: Uri): MediaMeta {
    sdkInstance.logger.log(message = { "$tag getVideoMeta() : " })
    val retriever = MediaMetadataRetriever()
    return try {
      retriever.setDataSource(context, videoUri)

      val videoWidth = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)
        ?: throw CouldNotCreateViewException("unable to parse video width")
      val videoHeight = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)
        ?: throw CouldNotCreateViewException("unable to parse video height")
      // A missing audio key gives false, because Kotlin's nullable equals returns false for a null
      // receiver compared with "yes". The match ignores case.
      val audioPresence =
        retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_HAS_AUDIO).equals("yes", true)

      val metaData = MediaMeta(
        Dimensions(videoWidth.toInt(), videoHeight.toInt()),
        audioPresence
      )
      sdkInstance.logger.log(message = { "$tag getVideoMeta() : metadata: $metaData" })
      metaData
    } catch (throwable: Throwable) {
      sdkInstance.logger.log(
        logLevel = 1,
        throwable = throwable,
        message = { "$tag unable to fetch video dimensions" }
      )
      throw CouldNotCreateViewException("unable to fetch video dimensions")
    } finally {
      retriever.release()
    }
  }

  /**
   * Converts the margin into pixel insets, then adds a system bar height depending on position.
   * TOP adds the status bar height to marginInsets.top, and BOTTOM, BOTTOM_LEFT and BOTTOM_RIGHT
   * add the navigation bar height to marginInsets.bottom. Any other position throws
   * CouldNotCreateViewException.
   */
  fun transformMarginForPosition(margin: Margin, position: InAppPosition): Insets {
    val marginInsets = NudgeViewUtils.calculateInsets(sdkInstance, viewCreationMeta.deviceDimensions, margin)
    sdkInstance.logger.log(message = { "$tag transformMarginForInAppPosition() : viewCreationMeta: $viewCreationMeta" })
    return when (position) {
      InAppPosition.TOP -> Insets(
        marginInsets.left,
        marginInsets.right,
        marginInsets.top + viewCreationMeta.statusBarHeight,
        marginInsets.bottom
      )

      InAppPosition.BOTTOM, InAppPosition.BOTTOM_LEFT, InAppPosition.BOTTOM_RIGHT -> Insets(
        marginInsets.left,
        marginInsets.right,
        marginInsets.top,
        marginInsets.bottom + viewCreationMeta.navigationBarHeight
      )

      else -> {
        throw CouldNotCreateViewException("Unsupported InApp position: $position")
      }
    }
  }

  /**
   * The visible button is the action currently available: when muted only unmute shows, otherwise
   * only mute shows.
   */
  private fun updateMuteButtons(isMute: Boolean, muteButton: View, unmuteButton: View) {
    if (isMute) {
      muteButton.visibility = View.GONE
      unmuteButton.visibility = View.VISIBLE
    } else {
      muteButton.visibility = View.VISIBLE
      unmuteButton.visibility = View.GONE
    }
  }

  /**
   * Counterpart of showMediaController. It returns when the controller is already GONE, so a
   * delayed hide after an earlier hide does nothing. The fade-out lasts 300 ms, and fillAfter is
   * off so no faded state stays applied afterwards.
   */
  private fun hideMediaController(mediaControllerFrameLayout: View) {
    if (mediaControllerFrameLayout.visibility == View.GONE) {
      return
    }
    val animation = AnimationUtils.loadAnimation(context, R.anim.fade_out).also {
      it.duration = 300L
      it.fillAfter = false
    }
    mediaControllerFrameLayout.animation = animation
    mediaControllerFrameLayout.visibility = View.GONE
  }

  private companion object {
    /**
     * Sizes in dp; createControllerButton multiplies them by densityScale.
     */
    const val MEDIA_CONTROLLER_BUTTON_DP = 48
    const val MEDIA_CONTROLLER_BUTTON_PADDING_DP = 8
  }
}
