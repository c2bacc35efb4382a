/*
 * Backs the profile completion screen by holding the entered name and birth date and turning them
 * into a request. Profile and username checks go straight to the repository. String events pass
 * from callers to a lifecycle-bound subscriber through a shared flow.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import noice.app.modules.onboarding.models.CompleteProfileRequest
import noice.app.rest.Resource
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.OnBoardingApiRepository
import unnamed.ResourceLiveData
import unnamed.TimeFormatter
import java.util.Date

class CompleteProfileViewModel constructor(private val repository: OnBoardingApiRepository) : BaseViewModel() {
    var name: String = ""
    var dateOfBirth: Date? = null
    private val eventFlow = MutableSharedFlow<String>()
    /**
     * A separate IO scope, so invokeEvent returns at once and emits in the background.
     */
    private val scope = CoroutineScope(Dispatchers.IO)

    fun buildRequest(): CompleteProfileRequest {
        // The birth date is sent as yyyy-MM-dd, so 2 March 1995 becomes "1995-03-02".
        val dob = TimeFormatter.format(dateOfBirth, "yyyy-MM-dd")
        return CompleteProfileRequest(dob, name, true)
    }

    fun invokeEvent(event: String) {
        scope.launch {
            // The flow has no replay, so an event emitted before subscribeEvents starts collecting
            // never reaches it.
            eventFlow.emit(event)
        }
    }

    fun subscribeEvents(lifecycleOwner: LifecycleOwner, action: suspend (value: String) -> Unit) {
        lifecycleOwner.lifecycleScope.launch {
            // collectLatest cancels a still-running action when a newer event arrives, and
            // collection ends with the owner's lifecycle scope.
            eventFlow.collectLatest(action)
        }
    }

    fun completeProfile(completeProfileRequest: CompleteProfileRequest): LiveData<Resource<ApiResponse<Boolean>>> {
        return repository.completeProfile(completeProfileRequest)
    }

    fun checkUsername(name: String): ResourceLiveData<Resource<Boolean>> {
        return repository.validateUserName(name)
    }

    companion object
}
