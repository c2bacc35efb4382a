/*
 * Sorts incoming gift messages into premium and basic queues and shows each gift in turn on the
 * bound views. bind must run first, because it stores the binding and scope and starts both
 * collectors; until then onGiftMessage does nothing and returns null. Each collector starts a show
 * coroutine and then delays past its animation, which holds back the next emit.
 */
package unnamed

import android.view.View
import androidx.databinding.ObservableArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.gift.pubnub.GiftMessage
import noice.app.modules.live.model.gift.slide.GiftSlide

class PlayerGifts {

	inner class SlideBinder {

		fun bind(binding: GiftsBinding, scope: CoroutineScope) {
			this@PlayerGifts.bind(binding, scope)
		}

	}

	private val slides = ObservableArrayList<GiftSlide>()
	private var scope: CoroutineScope? = null
	/**
	 * With no replay or buffer, emit suspends until the collector returns, so later gifts wait
	 * their turn.
	 */
	private val premiumFlow = MutableSharedFlow<GiftSlide>()
	private val basicFlow = MutableSharedFlow<GiftSlide>()
	private var binding: GiftsBinding? = null
	private var giftView: View? = null
	private var lottieBinding: LottieGiftBinding? = null

	fun observeBasicAnimation(): Job? = scope?.launch {
		basicFlow.collect(BasicSlideCollector(this@PlayerGifts))
	}

	fun observePremiumAnimation(): Job? = scope?.launch {
		premiumFlow.collect(PremiumSlideCollector(this@PlayerGifts))
	}

	private fun bind(binding: GiftsBinding, scope: CoroutineScope) {
		this.binding = binding
		this.scope = scope
		binding.setSlides(slides)
		// If nothing is inflated, giftView and lottieBinding stay null and premium animations are
		// skipped.
		giftView = binding.giftStub.viewStub?.inflate()
		lottieBinding = giftView?.findViewById<View>(R.id.layout_gift_lottie)?.toBinding<LottieGiftBinding>()
		binding.slideList.adapter = GiftSlideAdapter<GiftSlide>(R.layout.item_gift_slide)
		observePremiumAnimation()
		observeBasicAnimation()
	}

	private class PremiumSlideCollector(
			private val player: PlayerGifts
	) : FlowCollector<GiftSlide> {

		override suspend fun emit(value: GiftSlide) {
			val context = player.binding?.root?.context ?: BaseApplication.getContext()
			val duration =
					context.getAnimationDuration(value.animationUrl ?: "")
			player.showPremiumAnimation(value, duration)
			// The extra 300 ms keeps premium gifts apart: a 2000 ms animation holds the next one
			// back for 2300 ms.
			delay(duration + 300L)
		}

	}

	fun onGiftMessage(message: GiftMessage?): Job? = scope?.launch {
		message?.let {
			val slide = it.toGiftSlide()
			// Any type other than exactly "premium", including a null animation, goes to the basic
			// queue.
			if (it.animation?.type == "premium") {
				premiumFlow.emit(slide)
			} else {
				basicFlow.emit(slide)
			}
		}
	}

	@Synchronized
	private fun showPremiumAnimation(slide: GiftSlide, duration: Long) = scope?.launch(Dispatchers.Main) {
		if (giftView == null) return@launch
		lottieBinding?.setSlide(slide)
		val binding = lottieBinding ?: return@launch
		binding.layoutGiftLottie.setVisible(true)
		val lottieView = binding.giftLottie
		// load failures are ignored
		lottieView.setFailureListener { }
		lottieView.setAnimationFromUrl(slide.animationUrl)
		lottieView.playAnimation()
		delay(duration)
		lottieView.clearAnimation()
		binding.layoutGiftLottie.setVisible(false)
	}?.invokeOnCompletion {
		lottieBinding?.layoutGiftLottie?.setVisible(false)
	}

	@Synchronized
	private fun showBasicAnimation(
		slide: GiftSlide,
		duration: Long
	) = scope?.launch(Dispatchers.Main) {
		binding?.slideList?.setVisible(true)
		slides.add(slide)
		// With the default 3000 ms, the slide is shown for 4000 ms before it animates out, and the
		// list visibility is updated 1000 ms after that.
		delay(1000L)
		delay(duration)
		(binding?.slideList?.adapter as? GiftSlideAdapter<*>)?.animateOut()
		delay(1000L)
		if (slides.isNotEmpty()) {
			ac1.M(slides)
		}
		binding?.slideList?.setVisible(slides.isNotEmpty())
	}?.invokeOnCompletion {
		if (slides.isNotEmpty()) {
			slides.clear()
		}
	}

	private class BasicSlideCollector(private val player: PlayerGifts) : FlowCollector<GiftSlide> {

		override suspend fun emit(value: GiftSlide) {
			val duration = DurationUtils.durationOrDefault(value.giftMessage?.animation?.duration, 3000L)
			// With the default 3000 ms, the wait below lasts 5300 ms, which is 300 ms past
			// showBasicAnimation's 5000 ms run.
			player.showBasicAnimation(value, duration)
			// wait until the slide has left before showing the next one
			delay(duration + 2000L + 300L)
		}

	}

}
