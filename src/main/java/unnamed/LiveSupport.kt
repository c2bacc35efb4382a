package unnamed

import android.content.Context
import android.os.Bundle
import androidx.compose.ui.graphics.Color
import androidx.databinding.BaseObservable
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ProcessLifecycleOwner
import noice.app.exoplayer.BasePlayerActivity
import noice.app.modules.live.model.block.ModeratedUser
import noice.app.modules.live.model.gift.Gift
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/** A blocked user is an entry of the room's moderation list. */
typealias BlockedUser = ModeratedUser

/** One gift in the gift sheet's grid. */
class GiftItemViewState(val gift: Gift?)

typealias GiftHolder = GiftItemViewState

/**
 * The block list screen's state. Setters stage changes; commit publishes them together to
 * [state].
 */
class BlockListUiState {
    data class Snapshot(
        val items: List<ModeratedUser> = emptyList(),
        val pageCount: Int? = null,
        val loading: Boolean = false
    )

    private var pending = Snapshot()
    private val published = kotlinx.coroutines.flow.MutableStateFlow(Snapshot())
    val state: kotlinx.coroutines.flow.StateFlow<Snapshot> = published

    fun setPageCount(total: Int?) {
        pending = pending.copy(pageCount = total)
    }

    fun setItems(items: List<ModeratedUser>) {
        pending = pending.copy(items = items)
    }

    fun setLoading(loading: Boolean) {
        pending = pending.copy(loading = loading)
    }

    fun commit() {
        published.value = pending
    }
}

fun Int?.orZero(): Int = this ?: 0

/** Puts a value under its own Bundle type; null is stored as a null String. */
fun Bundle.put(key: String, value: Any?) {
    when (value) {
        null -> putString(key, null)
        is String -> putString(key, value)
        is Int -> putInt(key, value)
        is Long -> putLong(key, value)
        is Boolean -> putBoolean(key, value)
        is Double -> putDouble(key, value)
        is Float -> putFloat(key, value)
        else -> putString(key, value.toString())
    }
}

/** Logs an event whose properties are already in a Bundle. */
fun FirebaseTracker.logEvent(context: Context?, name: String, params: Bundle) = log(context, name, params)

/** True while no activity of the app is started. */
fun BasePlayerActivity.Companion.isAppInBackground(): Boolean =
    !ProcessLifecycleOwner.get().lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)

/** Data-binding ids of the observable live states. */
object BR {
    const val _all = 0
    const val items = 1
    const val selectedItem = 2
    const val selectedIndex = 3
    const val defaultItem = 4
    const val loading = 5
    const val buttonActionLoading = 6
    const val sendGiftQuantity = 7
    const val totalApiMetaCount = 8
    const val wallet = 9
    const val walletCoins = 10
    const val sendingGiftTriplet = 11
    const val slides = 12
    const val slide = 13
}

/** A property of an observable that notifies [id] whenever it is set. */
fun <T> BaseObservable.bindableDelegate(id: Int, initial: T): ReadWriteProperty<Any?, T> =
    object : ReadWriteProperty<Any?, T> {
        private var value = initial
        override fun getValue(thisRef: Any?, property: KProperty<*>): T = value
        override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
            this.value = value
            notifyPropertyChanged(id)
        }
    }

object DateUtils {
    /** Re-formats a UTC date text; gives "" when it is null or does not match [inFormat]. */
    fun formatDate(text: String?, inFormat: String, outFormat: String): String {
        if (text.isNullOrEmpty()) return ""
        return try {
            val parser = SimpleDateFormat(inFormat, Locale.US).apply { timeZone = TimeZone.getTimeZone("UTC") }
            val date = parser.parse(text) ?: return ""
            SimpleDateFormat(outFormat, Locale.getDefault()).format(date)
        } catch (e: ParseException) {
            ""
        }
    }
}

typealias ColorValue = Color

/** Transparent fill of outlined buttons. */
fun Color.Companion.outlineFill(): Color = Color.Transparent

/** The app's palette for live screens. */
object ThemeColors {
    fun primary(): Color = Color(0xFFFAD810)
    fun onPrimary(): Color = Color(0xFF000000)
    fun accentBorder(): Color = Color(0xFFFAD810)
    fun neutral(): Color = Color(0xFF8A8A8A)
}

/**
 * A live action the backend refused (403) from a user whose saved profile is banned: shows the ban
 * notice instead of an error text. Gives whether it did.
 */
fun androidx.fragment.app.FragmentManager.showBanNotice(resource: noice.app.rest.Resource<*>): Boolean {
    if (resource.statusCodes != 403 || (noice.app.utils.PrefUtils.getUser()?.getBanLevel() ?: 0) <= 0) return false
    BanNoticeSheet.create().show(this, "BanNoticeSheet")
    return true
}
