package noice.app.modules.live.feature.createroom

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.viewmodel.UploadViewModel
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.AppViewModelFactory
import unnamed.ImageUtils
import unnamed.LiveRoomTracker
import unnamed.Status
import unnamed.liveApiFlow
import unnamed.showBanNotice
import java.io.File

/**
 * Creates a live room from a title and a cover (the user's image unless another one is picked and
 * uploaded through UploadViewModel). On success the room is logged as created, opened through
 * LiveTrigger and this screen closes. Extra "SOURCE_SCREEN" names the page it was opened from.
 */
class CreateRoomPlusActivity : AppCompatActivity() {

    private lateinit var titleInput: EditText
    private lateinit var message: TextView
    private lateinit var progress: ProgressBar
    private lateinit var createButton: Button
    private val upload: UploadViewModel by viewModels { AppViewModelFactory }
    // The picked image, scaled down and saved as a file, is what is uploaded.
    private val pickCover = registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        ImageUtils.getBitmapFromUri(this, uri).observe(this) { bitmap ->
            ImageUtils.saveBitmapToFile(this, bitmap).observe(this) { file -> file?.let(::uploadCover) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_room)
        titleInput = requireViewById(R.id.createRoomTitleInput)
        message = requireViewById(R.id.createRoomMessage)
        progress = requireViewById(R.id.createRoomProgress)
        createButton = requireViewById(R.id.createRoomButton)
        createButton.setOnClickListener { create() }
        val cover = requireViewById<ImageView>(R.id.createRoomCover)
        val coverButton = requireViewById<Button>(R.id.createRoomCoverButton)
        coverButton.setOnClickListener { ImageUtils.launchImagePicker(pickCover) }
        lifecycleScope.launch {
            upload.state.collect { state ->
                coverButton.isEnabled = !state.uploading
                createButton.isEnabled = !state.uploading
                ImageUtils.loadUrlInto(cover, state.url, imageMeta = null)
            }
        }
    }

    private fun uploadCover(file: File) = upload.onEvent(UploadViewModel.Event.UploadCoverPhoto(file))

    private fun create() {
        val title = titleInput.text.toString().trim()
        if (title.isEmpty()) {
            showMessage(getString(R.string.create_room_title_required))
            return
        }
        lifecycleScope.launch {
            liveApiFlow<ApiResponse<LiveRoom>> {
                ApiFacade.createPlusRoom(CreateRoomRequest(title = title, status = "live", coverImage = upload.getCurrentUrl()))
            }.collect { resource ->
                val loading = resource.status == Status.LOADING
                progress.visibility = if (loading) View.VISIBLE else View.GONE
                createButton.isEnabled = !loading
                when (resource.status) {
                    Status.SUCCESS -> {
                        val room = resource.data?.data
                        LiveRoomTracker().LiveRoomEvents().trackRoomCreated(room)
                        room?.id?.let { LiveTrigger.openLiveRoom(it, room, intent.getStringExtra("SOURCE_SCREEN")) }
                        finish()
                    }
                    Status.ERROR -> if (!supportFragmentManager.showBanNotice(resource)) showMessage(resource.message)
                    Status.LOADING -> showMessage(null)
                }
            }
        }
    }

    private fun showMessage(text: String?) {
        message.text = text ?: ""
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
