package unnamed

import androidx.lifecycle.LiveData
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import noice.app.modules.onboarding.models.Country
import noice.app.rest.Resource
import noice.app.rest.apiinterfaces.CDNConfigApiInterface

/** The phone country codes from the CDN's countries.json. */
class CountryRepository(private val cdnApi: CDNConfigApiInterface) {

    fun fetchCountries(): LiveData<Resource<List<Country>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(emptyList()))
        try {
            val response = cdnApi.getCountries()
            val body = response.body()
            if (response.isSuccessful && body != null) {
                emit(Resource.successWithCacheFlag(body))
            } else {
                emit(Resource.errorWithMessage(response.message().ifEmpty { Resource.DEFAULT_MESSAGE }, statusCodes = response.code()))
            }
        } catch (e: Exception) {
            emit(Resource.errorWithMessage(e.message ?: Resource.DEFAULT_MESSAGE, e))
        }
    }
}
