package noice.app.exoplayer

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import noice.app.model.LoginDialogData
import noice.app.modules.radio.model.Radio
import noice.app.rest.Resource
import unnamed.ApiFacade
import unnamed.LoginDialog
import unnamed.PlayQueue
import unnamed.PlayerEventBus
import unnamed.PlayerSettings

/**
 * The activity base under the player host: the shared media view model (radio channels), the
 * login dialog every screen can open, and the switch to the fullscreen video player.
 */
abstract class BaseMediaActivity : AppCompatActivity() {
    private val baseMediaViewModel by viewModels<BaseMediaViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A video turned to landscape goes on in the fullscreen player.
        PlayerEventBus.events().subscribePlayerEvents(this, listOf("ENABLE_FULL_SCREEN_MODE")) {
            if (!PlayerSettings.isFullScreen()) {
                PlayerSettings.setFullScreen(true)
                FullscreenPlayerActivity.start(this, PlayQueue.getCurrentItem())
            }
        }
    }

    override fun onResume() {
        super.onResume()
        PlayerSettings.setFullScreen(false)
    }

    fun getBaseViewModel(): BaseMediaViewModel = baseMediaViewModel

    /** Opens the login dialog (once); the parameters are the different ways callers describe it. */
    fun showLoginDialog(
        source: String? = null,
        message: String? = null,
        cta: String? = null,
        dialog: LoginDialogData? = null,
        pageSource: String? = null,
        loginDialogData: LoginDialogData? = null
    ) {
        LoginDialog.show(
            supportFragmentManager,
            source = source ?: pageSource,
            message = message,
            cta = cta,
            loginDialogData = loginDialogData ?: dialog
        )
    }

    fun handleUserNotLoggedIn(source: String? = null) = showLoginDialog(source = source)
}

class BaseMediaViewModel : ViewModel() {
    /** The radio channels for the player's channel grid: the radios the user follows. */
    fun getRadios(): LiveData<Resource<List<Radio>>> = liveData(Dispatchers.IO) {
        emit(Resource.loading(emptyList()))
        val result = try {
            val response = ApiFacade.getCollectionRadio(hashMapOf("page" to "1", "limit" to "50", "entityType" to "catalog", "entitySubType" to "radio"))
            if (response.isSuccessful) {
                Resource.success(response.body()?.data ?: emptyList())
            } else {
                Resource.error(response.message(), null, response.code())
            }
        } catch (e: Exception) {
            Resource.error(e.message, e, -1)
        }
        emit(result)
    }
}
