package noice.app.exoplayer

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import org.greenrobot.eventbus.EventBus
import unnamed.ApiEvent

/**
 * Receives the app's notification broadcasts while the home screen is up and hands the link they
 * carry to HomeActivity as a deep link (event 205).
 */
class NotificationBroadcast : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action != ACTION || intent.data == null) return
        EventBus.getDefault().post(ApiEvent(Intent(Intent.ACTION_VIEW, intent.data).putExtras(intent), 205))
    }

    companion object {
        const val ACTION = "noice.app.NOTIFICATION_BROADCAST"

        fun getIntentFilter(): IntentFilter = IntentFilter(ACTION)

        fun create(): IntentFilter = getIntentFilter()
    }
}
