/*
 * Drives phone sign-in as a chain of server calls, each started only from the success branch of
 * the one before. requestOtp("otp") yields a requestId, requestOtp("verify") trades the code for a
 * token, loginUser trades that token for a session, and submitLogin loads the user. The send step
 * clears the busy state as soon as it answers. The verify step keeps it set through login and user
 * loading, clearing it on any failure or once the user arrives. The user's onboarding flag then
 * picks Home or CompleteProfileActivity.
 */
package noice.app.modules.onboarding.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.viewmodel.MobileLoginViewModel
import noice.app.utils.PrefUtils
import unnamed.ActivityMobileLoginBinding
import unnamed.BaseActivity
import unnamed.Status

/**
 * Phone login: asks the server for a one-time code (at most three requests a day), verifies the
 * code, logs in with the token the verification returns, then loads the user.
 */
class MobileLoginActivity : BaseActivity() {

    private val viewModel: MobileLoginViewModel by viewModels()
    private lateinit var binding: ActivityMobileLoginBinding
    /**
     * Set by a successful code request and sent back with the code. verifyOtp refuses to run while
     * it is null, so a code cannot be checked before one was requested.
     */
    private var requestId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMobileLoginBinding.inflate(layoutInflater)
        setContentView(binding.root)
        binding.otpGroup.visibility = View.GONE
        binding.sendOtpButton.setOnClickListener { sendOtp() }
        binding.verifyButton.setOnClickListener { verifyOtp() }
        loadCountries()
    }

    private fun loadCountries() {
        viewModel.getCountriesResponse().observe(this) {
            if (it?.status == Status.SUCCESS && !it.data.isNullOrEmpty()) {
                viewModel.countries.clear()
                viewModel.countries.addAll(it.data)
                // Keeps the dial code already typed when some country has it, otherwise takes the
                // list's first entry. The emptiness check above means first() cannot throw.
                val country = it.data.firstOrNull { c -> c.countryCode == binding.countryCode.text.toString() }
                    ?: it.data.first()
                viewModel.selectedCountry.value = country
                binding.countryCode.setText(country.countryCode)
            }
        }
    }

    private fun countryCode(): String = binding.countryCode.text.toString().trim()

    private fun sendOtp() {
        // Only digits are kept, so "0812-3456 78" becomes "0812345678", ten digits, which passes
        // the eight-digit minimum.
        val phone = binding.phoneNumber.text.toString().filter { it.isDigit() }
        if (phone.length < 8 || countryCode().isEmpty()) {
            showMessage(getString(R.string.phone_invalid))
            return
        }
        // The limit is checked before the call, but an attempt is recorded only after the server
        // returns a requestId, so a failed request does not count.
        if (!viewModel.canRequestOtp()) {
            showMessage(getString(R.string.otp_limit_reached))
            return
        }
        viewModel.phoneNumber = phone
        setBusy(true)
        viewModel.requestOtp("otp", MobileLoginRequest(phone, countryCode())).observe(this) {
            if (it?.status == Status.LOADING) return@observe
            setBusy(false)
            if (it?.status == Status.SUCCESS && it.data?.data?.requestId != null) {
                viewModel.recordOtpAttempt()
                requestId = it.data.data?.requestId
                binding.otpGroup.visibility = View.VISIBLE
                showMessage(getString(R.string.otp_sent, "${countryCode()} ${viewModel.phoneNumber}"))
            } else {
                showMessage(it?.message ?: getString(R.string.general_error))
            }
        }
    }

    private fun verifyOtp() {
        val otp = binding.otpInput.text.toString().trim()
        if (otp.isEmpty() || requestId == null) {
            showMessage(getString(R.string.otp_invalid))
            return
        }
        setBusy(true)
        // The phone number is the one stored at send time, not the field's current text, while the
        // country code is read from the field again.
        viewModel.requestOtp("verify", MobileLoginRequest(viewModel.phoneNumber, countryCode(), otp, requestId))
            .observe(this) {
                if (it?.status == Status.LOADING) return@observe
                val token = it?.data?.data?.token
                // A SUCCESS status without a token is treated as a failed verification.
                if (it?.status == Status.SUCCESS && !token.isNullOrEmpty()) {
                    login(token)
                } else {
                    setBusy(false)
                    showMessage(it?.message ?: getString(R.string.otp_invalid))
                }
            }
    }

    private fun login(token: String) {
        viewModel.loginUser(LoginRequest(token, LOGIN_TYPE, PrefUtils.getAppsFlyerId())).observe(this) {
            if (it?.status == Status.LOADING) return@observe
            val response = it?.data
            // A session needs a response with a non-empty token. Otherwise busy is cleared and the
            // error is shown.
            if (it?.status == Status.SUCCESS && response != null && !response.token.isNullOrEmpty()) {
                onLoggedIn(response)
            } else {
                setBusy(false)
                showMessage(it?.message ?: getString(R.string.general_error))
            }
        }
    }

    private fun onLoggedIn(response: LoginResponse) {
        // The login response and flags are stored, and the repository reset, before the user
        // request starts.
        PrefUtils.saveLoginResponse(response, LOGIN_TYPE)
        PrefUtils.setLoggedIn(true)
        PrefUtils.setGuest(false)
        PrefUtils.setLoginType(LOGIN_TYPE)
        viewModel.resetRepository()
        viewModel.submitLogin(hashMapOf("includeEntities" to "userActions")).observe(this) {
            if (it?.status == Status.LOADING) return@observe
            setBusy(false)
            val user = it?.data?.data
            if (it?.status == Status.SUCCESS && user != null) {
                PrefUtils.saveUser(user)
                openNext(user)
            } else {
                showMessage(it?.message ?: getString(R.string.general_error))
            }
        }
    }

    private fun openNext(user: User) {
        // A null flag counts as incomplete. Status 1 marks the profile step as pending and opens
        // CompleteProfileActivity, while 0 means done and opens Home on a cleared task.
        if (user.isOnboardingComplete == true) {
            PrefUtils.setOnboardingStatus(0)
            startActivity(Intent(this, HomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
        } else {
            PrefUtils.setOnboardingStatus(1)
            CompleteProfileActivity.start(this, "Mobile_Login_Page")
        }
        // Both branches finish this screen, so back does not return to the login form.
        finish()
    }

    /**
     * Disables both buttons while a request is pending, so a second tap cannot start a parallel
     * chain.
     */
    private fun setBusy(busy: Boolean) {
        binding.progress.visibility = if (busy) View.VISIBLE else View.GONE
        binding.sendOtpButton.isEnabled = !busy
        binding.verifyButton.isEnabled = !busy
    }

    private fun showMessage(message: String) {
        binding.message.text = message
        binding.message.visibility = View.VISIBLE
    }

    companion object {
        private const val LOGIN_TYPE = "phone"

        fun start(context: Context) {
            context.startActivity(Intent(context, MobileLoginActivity::class.java))
        }
    }
}
