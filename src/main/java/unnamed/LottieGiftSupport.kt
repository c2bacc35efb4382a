package unnamed

import android.content.Context
import android.view.View
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieCompositionFactory
import noice.app.R
import noice.app.modules.live.model.gift.slide.GiftSlide

/** Binding of layout/layout_gift_lottie: the premium gift animation and its caption. */
class LottieGiftBinding private constructor(val root: View) {
    val layoutGiftLottie: View = root
    val giftLottie: LottieAnimationView = root.requireViewById(R.id.giftLottie)
    private val caption: TextView = root.requireViewById(R.id.giftLottieText)

    fun setSlide(slide: GiftSlide?) {
        caption.text = slide?.text ?: ""
    }

    companion object {
        @JvmStatic
        fun bind(view: View): LottieGiftBinding = LottieGiftBinding(view)
    }
}

/** Length in ms of the Lottie animation at [url]; 3000 when it cannot be loaded. */
fun Context.getAnimationDuration(url: String): Long {
    if (url.isEmpty()) return 3000L
    val composition = LottieCompositionFactory.fromUrlSync(this, url).value ?: return 3000L
    return composition.duration.toLong().takeIf { it > 0 } ?: 3000L
}
