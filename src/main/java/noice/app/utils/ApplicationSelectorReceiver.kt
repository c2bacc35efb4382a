/*
 * Handles the callback the Android share chooser sends after the user picks a target app and turns
 * it into two kinds of reporting. For each extra on the intent it reads a ComponentName, looks up
 * that app's label and, when a user is signed in, launches a ShareRequest through
 * GuestAuthService. It then reads EXTRA_CHOSEN_COMPONENT and the bundle under "intent_bundle_data"
 * and passes the share type, radio flag, Share data and chosen package to trackShare, which picks
 * analytics events by share type. Each stage catches its own exceptions, so a failure in one does
 * not stop the other.
 */
package noice.app.utils

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import noice.app.BaseApplication
import noice.app.modules.media.model.Share
import noice.app.modules.onboarding.models.ShareRequest
import unnamed.AnalyticsLogger
import unnamed.FirebaseTracker
import unnamed.GuestAuthService

class ApplicationSelectorReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {

        // With no extras the set is empty and the loop is skipped.
        val extrasKeySet = intent.extras?.keySet()?: arrayListOf()
        for (key in extrasKeySet) {
            try {
                val extraValue = intent.extras?.get(key)
                val pm = context.packageManager
                // Label of the chosen app; a missing package throws and is skipped
                val selectedApp = pm.getApplicationLabel(
                    pm.getApplicationInfo((extraValue as? ComponentName)?.packageName ?: "", PackageManager.GET_META_DATA))
                        // The label is a CharSequence; if it is not a String this cast yields
                        // null, and the request is still sent with a null app name.
                        as? String
                // Without a signed-in user id no request is sent for this key.
                PrefUtils.getUser()?.id?.let { userId ->
                    val request = ShareRequest(
                        userId,
                        "user",
                        "user",
                        selectedApp
                    )
                    BaseApplication.launchRequest({ GuestAuthService.shareContent(request) }, null)
                }
            } catch (e: Exception) {
                // The exception is only printed, and the loop moves on to the next key.
                e.printStackTrace()
            }
        }
        // API 33 and above use the typed lookup; older releases use the untyped overload.
        val extra = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName::class.java)
        } else {
            intent.getParcelableExtra<ComponentName>(Intent.EXTRA_CHOSEN_COMPONENT)
        }
        extra?.let {
            try {
                // The shared data may be missing and becomes null, but shareType and isRadio use
                // non-null casts, so a missing bundle or value throws here, is caught below, and
                // nothing is tracked.
                val bundleExtra = intent.extras?.get("intent_bundle_data") as Bundle?
                val shareData = bundleExtra?.get("intent_shared_data") as Share?

                val shareType = bundleExtra?.get("intent_share_type") as Int
                val isRadio = bundleExtra?.get("intent_is_radio") as Boolean



                // Only the package name of the chosen component is reported, as the native
                // channel.
                val nativeAPP = it.packageName
                trackShare(context, shareData, shareType, isRadio, nativeAPP)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Handles share types 1 to 4; any other value logs nothing. Every event records "more" as the
     * selected channel.
     */
    private fun trackShare(
        context: Context?,
        shareData: Share?,
        shareType: Int,
        isRadio: Boolean,
        nativeAPP: String
    ) {
        when (shareType) {
            1 -> {
                // Notification data takes precedence when present; otherwise fields come from
                // shareData.content. Here radio is decided by shareData.isRadio, while type 3
                // uses the isRadio extra.
                if (shareData != null && shareData.exoNotificationData!=null) {
                    if (shareData.isRadio) {
                        AnalyticsLogger.logRadioEvent(
                            shareData?.exoNotificationData?.catalogId, "radio_shared",
                            shareData?.exoNotificationData?.catalogTitle?:"",
                            shareData?.exoNotificationData?.id?:"",
                            shareData?.exoNotificationData?.title?: "",
                            "more", nativeChannel = nativeAPP
                        )
                        FirebaseTracker.trackRadioShare(context, "radio shared", "more",shareData, nativeAPP)
                    } else {
                        AnalyticsLogger.logContentEvent(
                            shareData?.exoNotificationData?.entitySubType, "content_shared",
                            shareData?.exoNotificationData?.catalogId?: "",
                            shareData?.exoNotificationData?.catalogTitle?: "", "more", shareData?.exoNotificationData?.title?: "", nativeAPP
                        )
                        FirebaseTracker.trackContentShare(
                            context,"content shared", shareData?.content?.type?: "", "more", shareData, shareType, nativeAPP
                        )
                    }
                } else {
                // Without notification data, content fields are used and the share is always
                // logged as content, never radio.
                AnalyticsLogger.logContentEvent(
                        shareData?.content?.entitySubType, "content_shared",
                        shareData?.content?.catalog?.id?: "",
                        shareData?.content?.catalog?.title?: "", "more", shareData?.content?.title?: "", nativeAPP
                    )
                    FirebaseTracker.trackContentShare(
                       context,"content shared", shareData?.content?.type?: "", "more", shareData, shareType, nativeAPP
                    )
                }
            }
            2 -> {
                // Type 2 logs only the playlist event, with no FirebaseTracker call.
                AnalyticsLogger.logPlaylistEvent("playlist", "playlist_shared", shareData?.playlist?.title?: "", shareData?.playlist?.id?: "", shareData?.playlist?.user?.displayName?: "", "more", nativeAPP)
            }
            3 -> {
                // Type 3 takes the radio decision from the extra, choosing between the
                // radio_shared and catalog_shared events.
                if (isRadio) {
                    AnalyticsLogger.logCatalogEvent("radio_shared", shareData?.channel?.id,
                        shareData?.channel?.title?: "", "more", nativeChannel = nativeAPP)

                    FirebaseTracker.trackRadioShare(context, "radio shared", "more", shareData, nativeAPP)
                } else {
                    AnalyticsLogger.logCatalogEvent("catalog_shared", shareData?.channel?.id,
                        shareData?.channel?.title?: "", "more", nativeChannel = nativeAPP)

                    FirebaseTracker.trackContentShare(context,"content shared", shareData?.channel?.type?: "", "more", shareData, shareType, nativeAPP)
                }

            }
            4 -> {
                AnalyticsLogger.logEvent(
                    "live_room_shared", Bundle().apply {
                        putString("roomName", shareData?.liveRoom?.title?: "")
                        putString("roomId", shareData?.liveRoom?.id?: "")
                        putString("hostUserId", shareData?.liveRoom?.roomHost?.user?.id?: "")
                        putString("schedule", shareData?.liveRoom?.scheduledTime?: "")
                        putString("channelSelected", "more")
                        putString("hostName", shareData?.liveRoom?.roomHost?.user?.userName?: "")
                        putString("nativeChannel", nativeAPP)
                    }
                )
                FirebaseTracker.trackLiveRoomShare(context, "live room shared", "more",shareData, nativeAPP)
            }
        }
    }
}
