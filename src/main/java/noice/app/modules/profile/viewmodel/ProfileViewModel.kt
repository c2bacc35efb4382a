package noice.app.modules.profile.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.onboarding.models.Genre
import noice.app.rest.Resource
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.ProfileRepository

class ProfileViewModel(private val repository: ProfileRepository) : BaseViewModel() {

    /**
     * Loads one profile list: "genre" is the user's genres (userId null: the signed-in user). The
     * type also names the cache entry.
     */
    fun fetchData(type: String, userId: Any?): LiveData<Resource<ApiResponse<List<Genre>>?>?> =
        repository.getGenres(userId?.toString(), type)
}
