/*
 * Relays comment reports to the repository and lets screens publish and observe an integer delete
 * result.
 */
package noice.app.modules.onboarding.viewmodel

import androidx.lifecycle.LiveData
import noice.app.modules.chat.report.ReportCommentData
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.rest.Resource
import unnamed.BaseViewModel
import unnamed.ReportCommentRepository
import unnamed.ResourceLiveData

class DeleteAccountViewModel(private val repository: ReportCommentRepository) : BaseViewModel() {

    private val _deleteResult = ResourceLiveData<Int>()
    val deleteResult: LiveData<Int>
        get() = _deleteResult

    fun reportComment(request: ReportCommentRequest):
            ResourceLiveData<Resource<ReportCommentData>> {
        return repository.report(request)
    }

    fun postDeleteResult(value: Int) {
        // postValue may be called from background threads, and observers see only the latest value
        // if several are posted quickly.
        _deleteResult.postValue(value)
    }
}
