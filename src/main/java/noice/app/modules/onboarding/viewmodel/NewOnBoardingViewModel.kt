/*
 * Coordinates onboarding steps: screens post the current step and a success result through
 * LiveData. Genre lookup, onboarding completion and preference updates go to the repositories. The
 * reason field is read at posting time, so changing it later does not alter a result that has
 * already been posted.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.OnBoardingSuccessData
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.rest.Resource
import unnamed.BaseViewModel
import unnamed.DashboardApiRepository
import unnamed.OnBoardingApiRepository
import unnamed.ProfileRepository
import unnamed.ResourceLiveData

class NewOnBoardingViewModel(
    private val onBoardingRepository: OnBoardingApiRepository,
    private val repository: ProfileRepository,
    private val dashBoardRepository: DashboardApiRepository
) : BaseViewModel() {
    private val _stepLiveData = ResourceLiveData<Int>()
    val stepLiveData: LiveData<Int>
        get() = _stepLiveData
    private val _successData = ResourceLiveData<OnBoardingSuccessData>()
    val successData: LiveData<OnBoardingSuccessData>
        get() = _successData
    /**
     * Stays -1 until a caller sets it, and is copied into each posted success result.
     */
    var reason: Int = -1

    fun getGenres(orderBy: String) = onBoardingRepository.getGenres(orderBy = orderBy)

    fun setStep(int: Int) {
        _stepLiveData.postValue(int)
    }

    fun postSuccess(genreList: List<Genre>) {
        _successData.postValue(OnBoardingSuccessData(reason, genreList))
    }

    fun postEmptySuccess() {
        // Uses the default empty genre list.
        _successData.postValue(OnBoardingSuccessData(reason))
    }

    fun completeOnBoarding(request: OnBoardingComplete) =
        onBoardingRepository.updateOnBoardingFlag(request)

    fun updateUserPreferences(request: UserPreferenceRequest): ResourceLiveData<Resource<Any>> {
        return repository.updateUserPreference(request)
    }

}
