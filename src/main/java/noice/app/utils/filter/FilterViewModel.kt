/*
 * Loads a page's filters through the repository and keeps the loading flag, filter list and
 * selected filter in one `State` held by `ResourceLiveData`. `getPageFilters` hands the repository
 * flow to `PageFiltersCollector`, which writes back through `setState` and reports outcomes
 * through `onEvent`. `selectFilter` changes the selection by flagging list items in place,
 * replacing the state and emitting `Selected`.
 */
package noice.app.utils.filter

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import unnamed.DashboardApiRepository
import unnamed.ResourceLiveData
import unnamed.ViewUtils

class FilterViewModel(private val repository: DashboardApiRepository) :
    ViewModel() {
    /**
     * Each call launches another collection, and `withSelection` tells the collector whether to
     * preselect a filter and emit `Default`.
     */
    fun getPageFilters(page: String, withSelection: Boolean = true) =
        viewModelScope.launch {
            repository.getPageFilters(page).collect(
                PageFiltersCollector(
                    this@FilterViewModel,
                    this@launch,
                    withSelection
                )
            )
        }

    /**
     * Has no replay, so an event emitted while nobody collects is lost.
     */
    val events = MutableSharedFlow<Event>()

    fun onEvent(event: Event) = viewModelScope.launch {
        events.emit(event)
    }

    sealed class Event {
        object Empty : Event()
        data class Default(val filter: PageFilter?) : Event()
        data class Selected(val filter: PageFilter?) : Event()
    }

    val state = ResourceLiveData<State>(State())

    fun selectFilter(filter: PageFilter?) {
        state.value?.list?.forEach {
            // Mutates the shared items before the state copy, so observers see the new flags even
            // if `state.value` is null.
            it.isSelected = it.id == filter?.id
        }
        setState(state.value?.copy(selected = filter))
        onEvent(Event.Selected(filter))
    }

    fun setState(viewState: State?) {
        state.value = viewState
    }

    // Position of the currently selected filter in [filters], falling back to the first one
    fun indexOfSelected(filters: List<PageFilter>): Int {
        // With no state or no selection this is null, which matches only items whose id is null.
        val selectedId = state.value?.selected?.id
        val index = filters.indexOf(filters.firstOrNull { it.id == selectedId })
        return if (ViewUtils.isNullOrNegative(index)) 0 else index
    }

    data class State(
        val isLoading: Boolean = false,
        val selected: PageFilter? = null,
        val list: List<PageFilter> = arrayListOf()
    )
}
