package unnamed

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.createSavedStateHandle
import androidx.lifecycle.viewmodel.CreationExtras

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
