/*
 * Drives the onboarding and login screens under Robolectric against an in-process BackendServer,
 * asserting both on-screen results and the server's stored state. Tests click real views, then
 * take each started intent from the shadow activity and build the next screen from it by hand,
 * since Robolectric records intents instead of launching them. Asynchronous work is awaited with
 * waitFor, which repeatedly drains the main looper and polls a check that returns non-null once a
 * condition holds. The server is replaced before each test, and the OTP codes are read from its
 * "otpRequests" collection rather than from the UI.
 */
package noice.app.modules.onboarding.activity

import android.app.Activity
import android.app.DatePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.gson.JsonObject
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.util.Base64

@RunWith(RobolectricTestRunner::class)
class LoginFlowTest {
    /**
     * Assigned in setUp, which runs before every test, so each test works against the server
     * returned by its own TestBackend.fresh call.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = TestBackend.fresh()
        // Gives the active network the internet capability, so code that checks the current
        // network's capabilities sees it as online.
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        val caps = ShadowNetworkCapabilities.newInstance()
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, caps)
    }

    @Test
    fun guestOnProfileTabGetsLoginThenPhoneLoginLandsOnHome() {
        // Seeds a user that already finished onboarding, so a phone login with this number should
        // go straight to Home rather than to profile completion.
        server.state.users[KNOWN] = JsonObject().apply {
            addProperty("id", KNOWN); addProperty("type", "user"); addProperty("displayName", "Sari")
            addProperty("phoneNumber", "81234567890"); addProperty("countryCode", "+62"); addProperty("isOnboardingComplete", true)
        }
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        idle()
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_profile
        // findText returns the row that holds the matching label, so the click lands on the
        // clickable container.
        val guestRow = waitFor("the guest row") { findText(home.window.decorView, home.getString(R.string.page_guest_profile)) }
        guestRow.performClick()
        val loginIntent = shadowOf(home).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, loginIntent.component!!.className)

        val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
        // Google's and Facebook's sign-in screens open; their answer never comes, so nobody logs in.
        login.findViewById<View>(R.id.googleLoginButton).performClick()
        login.findViewById<View>(R.id.facebookButton).performClick()
        idle()
        // generateSequence stops at the first null, so this drains every started intent; comparing
        // as a set ignores the order the two sign-in screens were started in.
        val signIns = generateSequence { shadowOf(login).nextStartedActivity }.map { it.component?.className }.toList()
        assertEquals(setOf("com.google.android.gms.auth.api.signin.internal.SignInHubActivity", "com.facebook.FacebookActivity"), signIns.toSet())
        assertFalse(PrefUtils.isLoggedIn())
        login.findViewById<View>(R.id.mobileLoginButton).performClick()
        val mobile = startNext(login, MobileLoginActivity::class.java)

        requestOtp(mobile, "81234567890")
        // single() also asserts that exactly one OTP request exists at this point.
        val code = server.state.collection("otpRequests").single().get("otp").asString
        mobile.findViewById<TextView>(R.id.otpInput).text = code
        mobile.findViewById<View>(R.id.verifyButton).performClick()
        val next = waitFor("Home to open") { shadowOf(mobile).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, next.component!!.className)

        assertTrue(PrefUtils.isLoggedIn())
        assertFalse(PrefUtils.isGuest())
        assertEquals("Sari", PrefUtils.getUser()?.displayName)
        // Strips the "Bearer " prefix, takes the middle dot-separated JWT segment (the payload)
        // and base64url-decodes it to check that the token carries the seeded user's id.
        val payload = String(Base64.getUrlDecoder().decode(PrefUtils.getAuthToken()!!.removePrefix("Bearer ").split(".")[1]))
        assertTrue(payload, payload.contains("\"id\":\"$KNOWN\""))
        // The code is used up.
        assertTrue(server.state.collection("otpRequests").isEmpty())
        // Home now shows the user's own profile instead of the guest row.
        val after = Robolectric.buildActivity(HomeActivity::class.java, next).setup().get()
        idle()
        after.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_profile
        waitFor("the user's profile") { findText(after.window.decorView, "Sari") }
        // The guest label must be gone once a real user is logged in.
        assertNull(findText(after.window.decorView, after.getString(R.string.page_guest_profile)))
    }

    @Test
    fun guestButtonGoesHomeAsGuest() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        login.findViewById<View>(R.id.guestLoginButton).performClick()
        idle()
        // The guest button must start Home and mark the session as guest without logging anyone
        // in.
        assertEquals(HomeActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)
        assertTrue(PrefUtils.isGuest())
        assertFalse(PrefUtils.isLoggedIn())
    }

    @Test
    fun wrongOtpShowsTheServersErrorAndLogsNobodyIn() {
        val mobile = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        // The country code comes from the CDN's country list (its first entry).
        waitFor("the country list") { true.takeIf { mobile.findViewById<TextView>(R.id.countryCode).text.toString() == "+62" } }
        requestOtp(mobile, "81200001111")
        val code = server.state.collection("otpRequests").single().get("otp").asString
        // Picks whichever of the two codes differs from the real one, so the entered code is
        // always wrong.
        mobile.findViewById<TextView>(R.id.otpInput).text = if (code == "000000") "000001" else "000000"
        mobile.findViewById<View>(R.id.verifyButton).performClick()
        val message = mobile.findViewById<TextView>(R.id.message)
        waitFor("the error") { message.text.toString().takeIf { it == "Wrong OTP code" } }
        // A failed verification must start no activity and create no user for the number.
        assertNull(shadowOf(mobile).nextStartedActivity)
        assertFalse(PrefUtils.isLoggedIn())
        assertTrue(server.state.users.values.none { it.get("phoneNumber")?.asString == "81200001111" })
    }

    @Test
    fun fourthOtpRequestInADayIsRefusedUntilTheDayIsOver() {
        val mobile = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        // A four-digit number is rejected locally: the message is checked without idling, and no
        // request reaches the server.
        mobile.findViewById<TextView>(R.id.phoneNumber).text = "8123"
        mobile.findViewById<View>(R.id.sendOtpButton).performClick()
        assertEquals(mobile.getString(R.string.phone_invalid), mobile.findViewById<TextView>(R.id.message).text.toString())
        repeat(3) { requestOtp(mobile, "81233334444") }
        // After three successful requests, this fourth send is refused, and the server count stays
        // at 3.
        mobile.findViewById<View>(R.id.sendOtpButton).performClick()
        idle()
        assertEquals(mobile.getString(R.string.otp_limit_reached), mobile.findViewById<TextView>(R.id.message).text.toString())
        assertEquals(3, server.state.collection("otpRequests").size)

        // A day after the last request the count starts again.
        PrefUtils.otpAttempt = Pair(3, System.currentTimeMillis() - 86_400_001)
        requestOtp(mobile, "81233334444")
        assertEquals(1, PrefUtils.otpAttempt!!.first)
        assertEquals(4, server.state.collection("otpRequests").size)
    }

    @Test
    fun newPhoneUserCompletesProfileAndChoosesGenresWhichTheServerKeeps() {
        val mobile = Robolectric.buildActivity(MobileLoginActivity::class.java).setup().get()
        requestOtp(mobile, "81355556666")
        mobile.findViewById<TextView>(R.id.otpInput).text = server.state.collection("otpRequests").single().get("otp").asString
        mobile.findViewById<View>(R.id.verifyButton).performClick()
        // An unknown number is created as a user whose onboarding is incomplete, which routes it
        // to CompleteProfileActivity.
        val next = waitFor("the profile screen") { shadowOf(mobile).nextStartedActivity }
        assertEquals(CompleteProfileActivity::class.java.name, next.component!!.className)
        val user = server.state.users.values.single { it.get("phoneNumber")?.asString == "81355556666" }
        assertFalse(user.get("isOnboardingComplete").asBoolean)

        val profile = Robolectric.buildActivity(CompleteProfileActivity::class.java, next).setup().get()
        profile.findViewById<TextView>(R.id.nameInput).text = "Budi"
        profile.findViewById<View>(R.id.saveButton).performClick()
        // Saving with only a name shows the missing-field message, so a date of birth is also
        // required.
        assertEquals(profile.getString(R.string.complete_profile_missing), profile.findViewById<TextView>(R.id.message).text.toString())

        profile.findViewById<View>(R.id.dobButton).performClick()
        val picker = ShadowDialog.getLatestDialog() as DatePickerDialog
        // DatePicker months are zero-based, so month 4 here is stored as the fifth month in the
        // user's "dob".
        picker.updateDate(2001, 4, 17)
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        profile.findViewById<View>(R.id.saveButton).performClick()
        val toOnboarding = waitFor("the onboarding screen") { shadowOf(profile).nextStartedActivity }
        assertEquals(OnBoardingActivity::class.java.name, toOnboarding.component!!.className)
        assertEquals("Budi", user.get("displayName").asString)
        assertEquals("2001-05-17", user.get("dob").asString)
        assertTrue(user.get("isOnboardingComplete").asBoolean)

        // Onboarding: the genres chosen there are kept as the user's, then Home opens.
        val onboarding = Robolectric.buildActivity(OnBoardingActivity::class.java, toOnboarding).setup().get()
        val genres = onboarding.findViewById<ViewGroup>(R.id.genreList)
        // Waits until all three genre checkboxes are present; every one except "Horor" is then
        // clicked, leaving comedy and news as the expected ids in that order.
        waitFor("the genres") { true.takeIf { genres.childCount == 3 } }
        (0 until genres.childCount).map { genres.getChildAt(it) as CheckBox }.filter { it.text != "Horor" }.forEach { it.performClick() }
        onboarding.findViewById<View>(R.id.saveButton).performClick()
        val home = waitFor("Home to open") { shadowOf(onboarding).nextStartedActivity }
        assertEquals(HomeActivity::class.java.name, home.component!!.className)
        assertEquals(listOf("genre-comedy", "genre-news"), user.getAsJsonArray("genreIds").map { it.asString })
    }

    /**
     * Sets the country code each time and waits until the OTP group is visible and the send button
     * is enabled again, which marks the end of one request; the count assertion proves exactly one
     * new server request was made.
     */
    private fun requestOtp(mobile: Activity, phone: String) {
        val before = server.state.collection("otpRequests").size
        mobile.findViewById<TextView>(R.id.countryCode).text = "+62"
        mobile.findViewById<TextView>(R.id.phoneNumber).text = phone
        mobile.findViewById<View>(R.id.sendOtpButton).performClick()
        waitFor("the code to be sent") {
            true.takeIf { mobile.findViewById<View>(R.id.otpGroup).isShown && mobile.findViewById<View>(R.id.sendOtpButton).isEnabled }
        }
        assertEquals(before + 1, server.state.collection("otpRequests").size)
    }

    private fun <T : Activity> startNext(from: Activity, type: Class<T>): T {
        // Takes the next intent the source activity started, checks its target class, and builds
        // the new activity from that same intent so any extras carry over.
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull(intent)
        assertEquals(type.name, intent.component!!.className)
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    private fun findText(view: View, text: String): View? = when {
        // Only visible TextViews whose whole text matches count; the parent view is returned when
        // there is one, otherwise the TextView itself.
        view is TextView && view.isShown && view.text.toString() == text -> view.parent as? View ?: view
        // Depth-first over children, returning the first match.
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { findText(view.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    private fun <T : Any> waitFor(what: String, check: () -> T?): T {
        // Ten-second deadline; the check runs after each idle, and the 20 ms sleep gives other
        // threads time to finish before the next poll.
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            idle()
            check()?.let { return it }
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(20)
        }
    }

    /**
     * Runs every task queued on the main looper, including callbacks posted from background work.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    companion object {
        // One id shared by the seeded user and the token payload check, so both refer to the same
        // account.
        const val KNOWN = "5b0e1d2c-0000-4000-8000-0000000000aa"
    }
}
