/*
 * Mixes plain views with a Compose rate picker. The paid/free choice is kept in the
 * Compose-observed roomState, so the picker redraws when it changes. onCreate starts two
 * coroutines: one loads the room configuration and reveals the paid box when VIP rates exist, and
 * the other mirrors the upload state onto the cover and buttons. create checks the title and rate,
 * then drives progress and messages from each status liveApiFlow emits.
 */
package noice.app.modules.live.feature.createroom

import android.os.Bundle
import android.text.InputType
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.createroom.configs.VipSettings
import noice.app.modules.live.viewmodel.UploadViewModel
import noice.app.rest.BaseRepository
import unnamed.ApiFacade
import unnamed.ApiResponse
import unnamed.AppViewModelFactory
import unnamed.ImageUtils
import unnamed.LiveRoomTracker
import unnamed.RoomPaidRates
import unnamed.Status
import unnamed.fetchConfiguration
import unnamed.isNone
import unnamed.liveApiFlow
import unnamed.showBanNotice
import java.io.File

/**
 * Creates a live room from a title and a cover (the user's image unless another one is picked and
 * uploaded through UploadViewModel). On success the room is logged as created, opened through
 * LiveTrigger and this screen closes. When the room configuration offers VIP settings, the host may
 * make the room paid and pick its ticket price from their rates (RoomPaidRates). Extra
 * "SOURCE_SCREEN" names the page it was opened from.
 */
class CreateRoomPlusActivity : AppCompatActivity() {

    private lateinit var titleInput: EditText
    private lateinit var message: TextView
    private lateinit var progress: ProgressBar
    private lateinit var createButton: Button
    private val upload: UploadViewModel by viewModels { AppViewModelFactory }
    /**
     * Compose state, so the ComposeView recomposes when the room type or the selected rate
     * changes.
     */
    private var roomState by mutableStateOf(CreateRoomPlusState())
    /**
     * Null until the configuration loads. Until then the paid box stays hidden and ticketPrice
     * uses a multiple of 1.
     */
    private var vipSettings: VipSettings? = null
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
        val paid = requireViewById<CheckBox>(R.id.createRoomPaid)
        // Each toggle rebuilds the room type. Checking starts a fresh Rates with its default
        // selection (rates [10, 20] become [10, 20, -1]). Unchecking makes the room Free and drops
        // any chosen or typed rate.
        paid.setOnCheckedChangeListener { _, checked ->
            // The configured rates, then -1 for a rate the host types in.
            val rates = CreateRoomPlusState.RoomType.Rates(vipSettings?.rates.orEmpty() + -1)
            roomState = roomState.copy(roomType = if (checked) rates else CreateRoomPlusState.RoomType.Free)
        }
        // Draws the picker only while the room is paid, and nothing for a Free room.
        requireViewById<ComposeView>(R.id.createRoomRates).setContent {
            (roomState.roomType as? CreateRoomPlusState.RoomType.Rates)?.let { rates ->
                RoomPaidRates(
                    Modifier, rates, vipSettings,
                    onSelected = { setRates(rates.copy(selectedIndex = it)) },
                    onCustomRateClick = { askCustomRate(rates, it) }
                )
            }
        }
        // If the fetch throws or returns no data, vipSettings stays null and the paid option stays
        // hidden.
        lifecycleScope.launch {
            val repository = BaseRepository()
            val config = runCatching {
                fetchConfiguration("room-configuration-create_room", 1, repository, false, "create_room")
            }.getOrNull()?.data?.data ?: return@launch
            val gson = repository.gson()
            // Only the config's "vipSettings" member is parsed, and an absent member leaves
            // vipSettings null.
            vipSettings = gson.fromJson(gson.toJsonTree(config).asJsonObject.get("vipSettings"), VipSettings::class.java)
            // The paid box is shown when at least one rate is configured and is never hidden again
            // here.
            if (!vipSettings?.rates.isNullOrEmpty()) paid.visibility = View.VISIBLE
        }
        lifecycleScope.launch {
            upload.state.collect { state ->
                coverButton.isEnabled = !state.uploading
                // Both buttons are off while an upload runs, and the cover reloads from each
                // emitted URL.
                createButton.isEnabled = !state.uploading
                ImageUtils.loadUrlInto(cover, state.url, imageMeta = null)
            }
        }
    }

    private fun uploadCover(file: File) = upload.onEvent(UploadViewModel.Event.UploadCoverPhoto(file))

    private fun setRates(rates: CreateRoomPlusState.RoomType.Rates) {
        roomState = roomState.copy(roomType = rates)
    }

    /**
     * The typed rate replaces the entry at index and selects it. For example, rates [10, 20, -1],
     * index 2 and input 35 give [10, 20, 35] with index 2 selected. Empty, non-numeric, zero or
     * negative input changes nothing.
     */
    private fun askCustomRate(rates: CreateRoomPlusState.RoomType.Rates, index: Int) {
        val input = EditText(this).apply { inputType = InputType.TYPE_CLASS_NUMBER }
        AlertDialog.Builder(this).setTitle(R.string.fill_it_yourself).setView(input)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                input.text.toString().toIntOrNull()?.takeIf { it > 0 }?.let { rate ->
                    setRates(rates.copy(rates = rates.rates.toMutableList().also { it[index] = rate }, selectedIndex = index))
                }
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    /** The chosen rate times the settings' multiple, as RoomPaidRates shows it; null for a free room. */
    private fun ticketPrice(): Int? = (roomState.roomType as? CreateRoomPlusState.RoomType.Rates)
        ?.takeIf { !it.selectedIndex.isNone() }
        ?.let { it.rates[it.selectedIndex] * (vipSettings?.multiple ?: 1) }

    /**
     * The title is checked first, then the rate for a paid room. Any failure shows its message and
     * sends nothing.
     */
    private fun create() {
        val title = titleInput.text.toString().trim()
        if (title.isEmpty()) {
            showMessage(getString(R.string.create_room_title_required))
            return
        }
        // A paid room needs a chosen rate before it can be created.
        val paidRates = roomState.roomType as? CreateRoomPlusState.RoomType.Rates
        if (paidRates != null && paidRates.selectedIndex.isNone()) {
            showMessage(getString(R.string.create_room_rate_required))
            return
        }
        lifecycleScope.launch {
            liveApiFlow<ApiResponse<LiveRoom>> {
                // The cover is the upload view model's current URL. With rates [10, 20, -1], index
                // 1 and multiple 5, the ticket price is 100; for a free room it is null.
                ApiFacade.createPlusRoom(CreateRoomRequest(title = title, status = "live", coverImage = upload.getCurrentUrl(), ticketPrice = ticketPrice()))
            }.collect { resource ->
                val loading = resource.status == Status.LOADING
                // Only LOADING shows progress and disables the button. Any other status enables it
                // again.
                progress.visibility = if (loading) View.VISIBLE else View.GONE
                createButton.isEnabled = !loading
                when (resource.status) {
                    Status.SUCCESS -> {
                        val room = resource.data?.data
                        LiveRoomTracker().LiveRoomEvents().trackRoomCreated(room)
                        // The room is opened only when the reply has an id, but the screen closes
                        // either way.
                        room?.id?.let { LiveTrigger.openLiveRoom(it, room, intent.getStringExtra("SOURCE_SCREEN")) }
                        finish()
                    }
                    // When showBanNotice reports that it handled the error, no inline message is
                    // shown.
                    Status.ERROR -> if (!supportFragmentManager.showBanNotice(resource)) showMessage(resource.message)
                    // A new attempt clears any earlier message.
                    Status.LOADING -> showMessage(null)
                }
            }
        }
    }

    private fun showMessage(text: String?) {
        message.text = text ?: ""
        // Null or empty text hides the message view.
        message.visibility = if (text.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
