/*
 * Exposes onboarding and account calls to the UI by forwarding each one to the injected
 * OnBoardingApiRepository and returning its LiveData or ResourceLiveData unchanged. The view model
 * holds no state of its own, so callers observe the returned streams directly.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData

import java.util.HashMap

import noice.app.model.AppCDNConfig
import noice.app.model.user.User
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.onboarding.models.Address
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.rest.Resource

import unnamed.DataEnvelope
import unnamed.LandingData
import unnamed.OnBoardingApiRepository
import unnamed.ResourceLiveData
import androidx.lifecycle.ViewModel
import okhttp3.MultipartBody
import okhttp3.RequestBody

class OnBoardingViewModel(private val repository: OnBoardingApiRepository) : ViewModel() {

    /**
     * Returns nothing, so nothing from loadQueue reaches the caller through this method.
     */
    fun refresh() {
        repository.loadQueue()
    }

    fun getCdnConfig(): LiveData<Resource<AppCDNConfig>> {
        return repository.getAppCdnConfig()
    }

    fun getConfigResource(): LiveData<Resource<LandingData>> {
        // The let block only hands back the repository's stream; it adds no mapping or caching,
        // the same as the other let-based getters below.
        repository.getLandingData().let {
            return it
        }
    }

    fun getGenres(): ResourceLiveData<Resource<List<Genre>>> {
        repository.getGenres().let {
            return it
        }
    }

    fun getOnboardingComplete(): LiveData<Boolean> {
        // Despite the getter name, this starts the repository's background flow, and the caller
        // observes the Boolean stream that call returns.
        return repository.startBackgroundFlow()
    }

    /**
     * The query map is passed through untouched, so its keys and value types must be whatever the
     * repository expects.
     */
    fun getAddresses(query: HashMap<String, Any>): ResourceLiveData<Resource<List<Address>>> {
        repository.getLocations(query).let {
            return it
        }
    }

    fun fetchUser(query: HashMap<String, String>): LiveData<Resource<DataEnvelope<User>>> {
        repository.getUser(query).let {
            return it
        }
    }

    fun getPreferences(): ResourceLiveData<Resource<PreferenceData>> {
        repository.getUserPreference().let {
            return it
        }
    }

    fun login(payload: LoginRequest, userEmail: String): ResourceLiveData<Resource<LoginResponse>> {
        return repository.login(payload, userEmail)
    }

    fun updateGenres(payload: GenreUpdateRequest): ResourceLiveData<Resource<Any>> {
        return repository.updateGenre(payload)
    }

    fun completeOnboarding(payload: OnBoardingComplete): ResourceLiveData<Resource<Boolean>> {
        return repository.updateOnBoardingFlag(payload)
    }

    /**
     * driverName is nullable and forwarded as is, so a caller can send only the text parts in
     * meta.
     */
    fun savePreferences(
        driverName: MultipartBody.Part?, meta: HashMap<String, RequestBody>
    ): ResourceLiveData<Resource<Boolean>> {
        return repository.updateUserDetails(driverName, meta)
    }

    fun checkName(name: String): ResourceLiveData<Resource<Boolean>> {
        return repository.validateUserName(name)
    }
}
