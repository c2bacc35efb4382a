/*
 * Turns each `Resource` from the filter request into `FilterViewModel` state changes and events.
 * `LOADING` raises the loading flag, `SUCCESS` clears it and stores the list, optionally
 * preselecting one item, and any other status clears it after emitting `Empty`. Each update copies
 * the current state, so a null state stays null.
 */
package noice.app.utils.filter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import noice.app.rest.Resource
import unnamed.ApiResponse
import unnamed.Status

class PageFiltersCollector(
    private val viewModel: FilterViewModel,
    private val scope: CoroutineScope,
    private val withSelection: Boolean
) : FlowCollector<Resource<ApiResponse<List<PageFilter>>>?> {
    override suspend fun emit(value: Resource<ApiResponse<List<PageFilter>>>?) {
        when (value?.status) {
            Status.LOADING -> viewModel.setState(viewModel.state.value?.copy(isLoading = true))
            Status.SUCCESS -> {
                viewModel.setState(viewModel.state.value?.copy(isLoading = false))
                val list = value.data?.data
                if (list != null) {
                    if (list.isEmpty()) {
                        viewModel.onEvent(FilterViewModel.Event.Empty)
                    } else {
                        // For example, a previous selection with id 3 sitting at position 2 flags
                        // `list[2]`; other items keep whatever flag they arrived with.
                        if (withSelection) {
                            val index = viewModel.indexOfSelected(list)
                            list[index].isSelected = true
                            viewModel.onEvent(FilterViewModel.Event.Default(list[index]))
                        }
                    }
                    // Stored even when empty, replacing the previous list; a null payload leaves
                    // the old list in place.
                    viewModel.setState(
                        viewModel.state.value?.copy(
                            list = list
                        )
                    )
                } else {
                    viewModel.onEvent(FilterViewModel.Event.Empty)
                }
            }
            else -> {
                viewModel.onEvent(
                    FilterViewModel.Event.Empty
                )
                viewModel.setState(viewModel.state.value?.copy(isLoading = false))
            }
        }
    }
}
