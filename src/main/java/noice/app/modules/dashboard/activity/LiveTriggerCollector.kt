/*
 * Turns each live-feature event collected from a flow into a HomeActivity action. Most events
 * replace the home fragment with a newly built screen under a class-name tag, and some first log a
 * screen_view analytics event. Others open a dialog, join a room or expand the sheet. Event types
 * with no branch reach the empty else and are ignored. Because emit works on fragments and dialogs
 * directly, the flow must be collected on the main thread.
 */
package noice.app.modules.dashboard.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.details.RoomDetailsFragment
import noice.app.modules.profile.fragment.SelfProfileFragment
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.BlockListFragment
import unnamed.JelajahFragment
import unnamed.LiveDialog
import unnamed.LiveRoomTracker
import unnamed.ManageParticipantsFragment
import unnamed.ParticipantsFragment
import unnamed.SpeakerRequestFragment
import unnamed.UpdateDialog
import unnamed.ViewAllFragment
import unnamed.ViewUtils

class LiveTriggerCollector(private val activity: HomeActivity) :
    FlowCollector<LiveTrigger.Event> {
    override suspend fun emit(value: LiveTrigger.Event) {

        when (value) {
            is LiveTrigger.Event.JoinLiveRoom -> activity.loadLiveRoomFor(value.roomId)

            is LiveTrigger.Event.OpenSpeakerRequest ->
                activity.replaceHomeFragmentFor(
                    SpeakerRequestFragment.newInstance(
                        value.room.id ?: "",
                        value.room.title ?: ""
                    ), SpeakerRequestFragment::class.java.simpleName
                )

            is LiveTrigger.Event.OpenAllParticipants -> {
                // Only the first quadruple element is checked; second is passed as its string
                // form, third and fourth unchanged, plus the event's source.
                val roomId = value.quadruple.first
                // A null or empty room id ends emit here, so no screen opens.
                if (roomId.isNullOrEmpty())
                    return

                activity.replaceHomeFragmentFor(
                    ParticipantsFragment.newInstance(
                        roomId,
                        value.quadruple.second.toString(),
                        value.quadruple.third,
                        value.quadruple.fourth,
                        value.source
                    ), ParticipantsFragment::class.java.simpleName
                )
            }

            is LiveTrigger.Event.OpenLiveBlockList ->
                activity.replaceHomeFragmentFor(BlockListFragment.newInstance(value.roomId as String), BlockListFragment::class.java.simpleName)

            is LiveTrigger.Event.OpenManageParticipantsPage -> {
                val manageParticipantsFragment = ManageParticipantsFragment()
                // The fragment itself takes no arguments; previousScreen only reaches analytics.
                val bundle = Bundle()
                bundle.putString("screen_name", "Manage_Participants_Page")
                bundle.putString("previousScreen", value.previousScreen)
                AnalyticsLogger.logEvent("screen_view", bundle)
                activity.replaceHomeFragmentFor(
                    manageParticipantsFragment,
                    ManageParticipantsFragment::class.java.simpleName
                )
            }

            is LiveTrigger.Event.OpenUserPage -> {
                val id = value.userId
                val fragment: Fragment
                val screenName: String

                // Kotlin == on nullable strings is true when both sides are null, so a missing
                // userId with no saved user, or with a saved user without an id, opens the self
                // profile.
                if (id == PrefUtils.getUser()?.id) {
                    screenName = SelfProfileFragment::class.java.simpleName
                    fragment = ProfileSelfFragment.newInstance(value.previousScreen, value.extraData)
                } else {
                    // Any other user opens this screen; a null id, which can only reach here when
                    // a saved user id exists, is passed as an empty string.
                    fragment = UserProfileFragment.newInstance(
                        id ?: "",
                        value.previousScreen,
                        value.extraData
                    )
                    screenName = UserProfileFragment::class.java.simpleName
                }
                // Both profile branches log the same Profile_Page screen view before navigating.
                val bundle = Bundle()
                bundle.putString("screen_name", "Profile_Page")
                bundle.putString("previousScreen", value.previousScreen)
                AnalyticsLogger.logEvent("screen_view", bundle)
                activity.replaceHomeFragmentFor(fragment, screenName)
            }

            is LiveTrigger.Event.OpenHomeEvent -> activity.expandSheet()

            is LiveTrigger.Event.UpdateAvailableEvent -> {
                // The new dialog replaces any earlier reference held in activity.updateDialog and
                // is then shown with the tag UpdateDialog.
                activity.updateDialog = UpdateDialog.newInstance()
                activity.updateDialog?.apply {
                    // Inside apply, this is the dialog, so reaching the collector's activity needs
                    // the labelled this.
                    ViewUtils.showDialog(
                        this,
                        this@LiveTriggerCollector.activity.supportFragmentManager,
                        "UpdateDialog"
                    )
                }
            }

            is LiveTrigger.Event.OpenLiveDetailPage -> {
                // This branch logs through LiveRoomTracker, using the event's screenName as target
                // page, instead of AnalyticsLogger.
                val tracker = LiveRoomTracker()
                tracker.logScreenView(targetPageId = value.screenName)
                val fragment = RoomDetailsFragment.newInstance(
                    value.roomId as String,
                    value.roomTitle,
                    value.previousScreen,
                    value.extraData,
                )
                // The tag comes from the built fragment's runtime class rather than a fixed class
                // literal.
                activity.replaceHomeFragmentFor(
                    fragment,
                    fragment.javaClass.simpleName
                )
            }

            is LiveTrigger.Event.OpenViewAll -> {
                val fragment: Fragment
                val screenName: String
                // Only the exact source "Home_Jelajah" opens JelajahFragment; any other value,
                // null included, opens ViewAllFragment.
                if (value.sourceScreen == "Home_Jelajah") {
                    screenName = JelajahFragment::class.java.simpleName
                    fragment =
                        JelajahFragment.newInstance(value.previousScreen, value.extraData)
                } else {
                    screenName = ViewAllFragment::class.java.simpleName
                    fragment =
                        ViewAllFragment.newInstance(value.previousScreen, value.extraData)
                }
                // Both view-all screens log the same Live_AllRoom screen name.
                val bundle = Bundle()
                bundle.putString("screen_name", "Live_AllRoom")
                bundle.putString("previousScreen", value.previousScreen)
                AnalyticsLogger.logEvent("screen_view", bundle)
                activity.replaceHomeFragmentFor(fragment, screenName)
            }

            is LiveTrigger.Event.OpenDialogEvent -> LiveDialog.show(activity.supportFragmentManager)

            else -> {}
        }
    }
}
