package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras
import noice.app.modules.live.stream.common.StreamState
import noice.app.modules.live.stream.feature.gift.GiftViewModel

// BaseFragment and BaseActivity return this from getDefaultViewModelProviderFactory, so every
// `by viewModels()` builds its view model here, with its constructor's repositories and services
// taken from the app's object graph (ComponentFactory).
object AppViewModelFactory : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>, extras: CreationExtras): T =
        ComponentFactory.create(modelClass) { param ->
            if (param == SavedStateHandle::class.java) extras.createSavedStateHandle() else null
        }

    override fun <T : ViewModel> create(modelClass: Class<T>): T = ComponentFactory.create(modelClass)
}

/** Builds a room's GiftViewModel: its stream state is handed in, the rest comes from the graph. */
object GiftViewModelFactory : GiftViewModel.AssistedFactory {
    override fun create2(streamState: StreamState) =
        ComponentFactory.create(GiftViewModel::class.java) { if (it == StreamState::class.java) streamState else null }
}
