/*
 * Tracks a cover photo upload for a screen: whether an upload is running and the current image
 * URL, which starts as the stored user's original image. Events sent to onEvent go to resetUrl or
 * uploadCoverPhoto. The upload sends the file as a multipart part and updates the shared state
 * flow on each status the repository emits.
 */
package noice.app.modules.live.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import noice.app.utils.PrefUtils
import unnamed.ResourceStatus
import unnamed.UploadRepository
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File

class UploadViewModel constructor(private val repository: UploadRepository) : ViewModel() {
    val state = MutableStateFlow(State())

    /**
     * The url default is read from PrefUtils each time a State is built without one.
     */
    data class State(
        val uploading: Boolean = false,
        val url: String? = PrefUtils.user()?.originalImage
    )

    sealed class Event {
        data class UploadCoverPhoto(val file: File) : Event()
        data class ResetUrl(val url: String?) : Event()
    }

    fun getCurrentUrl(): String? = state.value.url

    /**
     * With no argument, this compares the stored user's image to the state URL, so a successful
     * upload or a different resetUrl makes it true.
     */
    fun isUrlChanged(url: String? = PrefUtils.user()?.originalImage): Boolean =
        url != state.value.url

    fun onEvent(event: Event) {
        when (event) {
            is Event.UploadCoverPhoto -> uploadCoverPhoto(event.file)
            is Event.ResetUrl -> resetUrl(event.url)
        }
    }

    fun resetUrl(url: String?) {
        setState(state.value.copy(url = url))
    }

    /**
     * A null state is ignored.
     */
    private fun setState(newState: State?) = newState?.let {
        state.update { newState }
    }

    fun uploadCoverPhoto(file: File): Job = viewModelScope.launch {
        // Multipart form field "cover" carrying the image file
        val part = MultipartBody.Part.createFormData(
            "cover",
            file.name,
            file.asRequestBody("image/*".toMediaType())
        )
        repository.upload(part).collect {
            // A null resource or any status other than LOADING or SUCCESS only clears the
            // uploading flag.
            when (it?.status) {
                ResourceStatus.LOADING -> {
                    setState(state.value.copy(uploading = true))
                }
                ResourceStatus.SUCCESS -> {
                    setState(state.value.copy(uploading = false))
                    it?.data?.value?.let {
                        setState(state.value.copy(url = it))
                    }

                    // The local file is removed only after success and stays on disk on failure.
                    if (file.exists()) {
                        file.delete()
                    }
                }
                else -> {
                    setState(state.value.copy(uploading = false))
                }
            }
        }
    }
}
