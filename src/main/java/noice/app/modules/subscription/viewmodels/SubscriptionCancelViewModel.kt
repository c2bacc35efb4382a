/*
 * Holds the state for cancelling a user subscription and hands each result from the repository's
 * unsubscribe flow to a callback supplied by the caller, running the collection in the view
 * model's coroutine scope.
 */
package noice.app.modules.subscription.viewmodels

import kotlinx.coroutines.launch
import noice.app.modules.coins.model.UserSubscription
import unnamed.ApiResponse
import unnamed.BaseViewModel
import unnamed.MutableValueState
import unnamed.ResultState
import unnamed.StateFactory
import unnamed.SubscriptionRepository
import unnamed.ViewModelScopes

class SubscriptionCancelViewModel(
    private val repository: SubscriptionRepository
) : BaseViewModel() {

    val cancelState: MutableValueState<Boolean> = StateFactory.mutableState(false)
    var subscription: UserSubscription? = null

    /**
     * Each state the flow emits reaches the listener in the order it was emitted.
     */
    fun unsubscribe(listener: (ResultState<ApiResponse<UserSubscription>>) -> Unit) {
        ViewModelScopes.scopeOf(this).launch {
            repository.unsubscribe().collect {
                listener(it)
            }
        }
    }
}
