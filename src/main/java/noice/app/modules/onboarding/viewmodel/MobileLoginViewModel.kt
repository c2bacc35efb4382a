/*
 * Drives phone login by holding the entered number and the chosen country, limiting OTP requests
 * with a persisted attempt counter, and running reCAPTCHA checks on the number. Login, OTP and
 * country calls are forwarded to the repositories. reCaptchaHelper must be assigned before
 * verifyReCaptcha runs, and canRequestOtp counts only the attempts stored by recordOtpAttempt.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import noice.app.model.user.User
import noice.app.modules.onboarding.models.Country
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.MobileLoginRequest
import noice.app.modules.onboarding.models.OtpResponse
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.Callback
import unnamed.CountryRepository
import unnamed.OnBoardingApiRepository
import unnamed.ReCaptchaHelper
import unnamed.ResourceLiveData

class MobileLoginViewModel constructor(
    private val repository: OnBoardingApiRepository, private val countryRepository: CountryRepository
) : BaseViewModel() {
    var phoneNumber: String = ""
    var countries = ArrayList<Country>()
    var selectedCountry = ResourceLiveData<Country>()

    lateinit var reCaptchaHelper: ReCaptchaHelper

    var loginChangeEvent: LoginChangeEvent? = null

    fun recordOtpAttempt() {
        val currentOtpAttempt = PrefUtils.otpAttempt
        // Starts the count at 1 or adds one, stamping the current time each time, so the 24-hour
        // window runs from the latest attempt.
        PrefUtils.otpAttempt = if (currentOtpAttempt == null) {
            Pair(1, System.currentTimeMillis())
        } else {
            Pair(first = currentOtpAttempt.first + 1, second = System.currentTimeMillis())
        }
    }

    fun canRequestOtp(): Boolean {
        var currentOtpAttempt: Pair<Int, Long>? = PrefUtils.otpAttempt
        // 86400000 ms is 24 hours, and once that much time has passed since the last recorded
        // attempt the stored counter is cleared.
        if (currentOtpAttempt != null && System.currentTimeMillis() > currentOtpAttempt.second + 86400000) {
            //Day has complete no need to take into account previous requests
            PrefUtils.otpAttempt = null
            currentOtpAttempt = null
        }
        // At most three attempts are allowed per window: counts 0, 1 and 2 return true, and 3
        // returns false.
        return (currentOtpAttempt?.first ?: 0) < 3
    }

    fun verifyReCaptcha(source: String, completeListener: Callback<ReCaptchaHelper.Result>) {
        reCaptchaHelper.verify(source, phoneNumber, completeListener)
    }

    fun resetRepository() {
        repository.loadQueue()
    }

    fun getCountriesResponse(): LiveData<Resource<List<Country>>> {
        return countryRepository.fetchCountries()
    }

    fun getCountryCode(): String {
        // With no selected country this returns the text "null", because toString is called on a
        // nullable value.
        return selectedCountry.value?.countryCode.toString()
    }

    fun getEvUrlResponse(url: String): LiveData<Resource<String>> {
        // The fetch runs on the IO dispatcher when the returned LiveData becomes active, and its
        // result is emitted once.
        return liveData(Dispatchers.IO) {
            val responseBody = repository.fetchUrlContent(url)
            emit(responseBody)
        }
    }

    // Splits the number into blocks of four characters
    fun formatPhoneNumber(): String {
        // For example, code "+62" and number "81234567890" give "+62 8123 4567 890", and trim
        // drops the space left after a final full block.
        return "${getCountryCode()} ${phoneNumber.replace("....".toRegex(), "$0 ").trim()}"
    }

    fun submitLogin(map: HashMap<String, String>): LiveData<Resource<ApiResponse<User>>> {
        return repository.getUser(map)
    }

    fun loginUser(request: LoginRequest, userEmail: String = ""): ResourceLiveData<Resource<LoginResponse>> {
        return repository.login(request, userEmail)
    }

    fun requestOtp(method: String, request: MobileLoginRequest): LiveData<Resource<ApiResponse<OtpResponse>>> {
        return repository.mobileLogin(method, request)
    }
}
