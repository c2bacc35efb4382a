/*
 * Exercises BaseApplication.doServerCall end to end against a freshly reset test backend. The
 * tests check the token it stores, the user it fetches, the logout after a refused refresh, and
 * the ApiError it returns. Each request goes through call, which hands a request lambda and an
 * Outcome callback to doServerCall and then waits in Outcome.await while draining the main looper.
 * A location route that always answers 500 is added on the first setUp that finds the static flag
 * unset, and it counts its hits in a shared counter.
 */
package noice.app

import android.os.Looper
import com.google.gson.Gson
import java.util.concurrent.atomic.AtomicInteger
import noice.app.model.user.User
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ApiCallback
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.HttpResult

/** BaseApplication.doServerCall against the backend stand-in: guest token, token renewal, logout, error answers. */
@RunWith(RobolectricTestRunner::class)
class ServerCallTest {
    private lateinit var server: BackendServer

    companion object {
        /** Calls of the location endpoint, which the test makes fail with 500. */
        private val locationCalls = AtomicInteger()
        @Volatile private var outageRegistered = false
    }

    @Before
    fun setUp() {
        server = TestBackend.fresh()
        if (!outageRegistered) {
            // Each request to this route increments the counter before answering 500, so a test
            // can count how many times the call was retried.
            server.route("GET", "/user-api/location") {
                locationCalls.incrementAndGet()
                server.error(500, "Location service is down")
            }
            outageRegistered = true
        }
    }

    /**
     * Records whichever of the three callbacks fires. The fields are volatile because answers may
     * be written on another thread while await polls them.
     */
    private class Outcome<T> : ApiCallback<T> {
        @Volatile var data: T? = null
        @Volatile var error: ApiError? = null
        @Volatile var thrown: Throwable? = null

        override fun onSuccess(data: T, isFromCache: Boolean) { this.data = data }
        override fun onFailure(error: ApiError) { this.error = error }
        override fun onError(throwable: Throwable) { thrown = throwable }

        /**
         * Polls every 20 ms for up to 10 s and idles the main looper each round, so callbacks
         * posted there run. A timeout or a thrown exception becomes an AssertionError; a success
         * or a failure returns normally.
         */
        fun await(): Outcome<T> {
            val end = System.currentTimeMillis() + 10_000
            while (data == null && error == null && thrown == null) {
                if (System.currentTimeMillis() > end) throw AssertionError("no answer from doServerCall")
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            thrown?.let { throw AssertionError("the call threw", it) }
            return this
        }
    }

    /**
     * The callback is passed before waiting starts, so any answer lands in the Outcome that await
     * then polls.
     */
    private fun <T> call(method: suspend () -> HttpResult<T>): Outcome<T> =
        Outcome<T>().also { BaseApplication.doServerCall(method, it) }.await()

    private fun userDetails(): Outcome<ApiResponse<User>> =
        call { ApiFacade.userApi.getUserDetails(PrefUtils.getAuthToken(), HashMap<String, String>()) }

    @Test
    fun firstCallGetsAGuestTokenStoresItThenFetchesTheUser() {
        // No access token is stored at the start, so the guest-token path is the one exercised.
        assertNull(PrefUtils.getAccessToken())

        val user = userDetails().data!!.data

        val token = PrefUtils.getAccessToken()!!
        val claims = server.tokens.verify(token)
        assertNotNull("stored token is one the backend issued: $token", claims)
        // single() also asserts that exactly one device was registered, meaning one guest was
        // created.
        val guestId = server.state.devices.values.single()
        assertEquals(guestId, claims!!.get("id").asString)
        assertEquals(guestId, PrefUtils.getGuestUserId())
        assertEquals(guestId, user.id)
        assertEquals("guest", server.state.users.getValue(guestId).get("type").asString)
    }

    @Test
    fun tokenTheBackendNoLongerKnowsIsRenewedAndTheCallRepeated() {
        // A guest session from an earlier run of the backend: its user is gone, so the backend answers 600.
        PrefUtils.setAccessToken(server.tokens.issue("gone-guest", "guest"))
        // This token names a user the backend no longer has, so the first answer is the 600 that
        // triggers renewal.
        PrefUtils.setGuestUserId("gone-guest")

        // The call still succeeds, and the user returned is the newly created guest, not
        // gone-guest.
        val user = userDetails().data!!.data

        val token = PrefUtils.getAccessToken()!!
        val newId = server.tokens.verify(token)!!.get("id").asString
        assertNotEquals("gone-guest", newId)
        assertEquals(server.state.devices.values.single(), newId)
        assertEquals(newId, user.id)
        // After renewal the new id is also stored as the user id, which getUserId reads.
        assertEquals(newId, PrefUtils.getUserId())
    }

    @Test
    fun signedInSessionWhoseRefreshIsRefusedIsLoggedOut() {
        val login = Gson().fromJson(
            """{"token":"${server.tokens.issue("gone-user", "user")}","refreshToken":"revoked"}""",
            LoginResponse::class.java
        )
        // The saved session has a token for an unknown user and a refresh token the backend
        // refuses, so renewal cannot succeed.
        PrefUtils.saveLoginResponse(login, "phone")
        PrefUtils.setLoggedIn(true)

        // The !! fails the test unless the failure callback fired.
        val error = userDetails().error!!

        assertEquals(401, error.code)
        assertFalse(PrefUtils.isLoggedIn())
        assertNull(PrefUtils.getAccessToken())
        assertNull(PrefUtils.getRefreshToken())
        // No device is registered, which shows the logout did not start a new guest session.
        assertEquals(0, server.state.devices.size)
    }

    @Test
    fun errorAnswersReachTheCallbackAsApiError() {
        // This first call sets up a guest token, so the calls below reach their endpoints with a
        // valid token.
        userDetails()

        // A 404 keeps the server's message and code, and its body is read as ErrorService.
        val missing = call { ApiFacade.userApi.getUserDetails(PrefUtils.getAuthToken(), "nobody", HashMap<String, Any>()) }.error!!
        assertEquals("User not found", missing.message)
        assertEquals(404, missing.code)
        assertEquals(404, missing.errorService?.body?.code)
        assertEquals("User not found", missing.errorService?.body?.message)

        // A 500 is asked again three times, then shown with the general message.
        locationCalls.set(0)
        // Four hits are the first request plus three repeats. The final ApiError keeps code 500,
        // but its message is the app's general error text rather than the server's.
        val down = call { ApiFacade.userApi.getLocations(PrefUtils.getAuthToken(), HashMap<String, Any>()) }.error!!
        assertEquals(4, locationCalls.get())
        assertEquals(500, down.code)
        assertEquals(BaseApplication.getBaseAppContext().getString(R.string.general_error), down.message)
    }
}
