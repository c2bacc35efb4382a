package unnamed

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import noice.app.rest.Resource

typealias MutableValueState<T> = MutableState<T>

/** The state of one request as a flow reports it: loading, then success or error. */
typealias ResultState<T> = Resource<T>

object StateFactory {
    fun <T> mutableState(value: T): MutableValueState<T> = mutableStateOf(value)
}

object ViewModelScopes {
    fun scopeOf(viewModel: ViewModel): CoroutineScope = viewModel.viewModelScope
}
