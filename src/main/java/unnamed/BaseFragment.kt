package unnamed

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Base of the app's fragments: `by viewModels()` builds view models through AppViewModelFactory,
 * so view models with constructor arguments get their real repositories.
 */
open class BaseFragment : Fragment() {
    override val defaultViewModelProviderFactory: ViewModelProvider.Factory
        get() = AppViewModelFactory
}
