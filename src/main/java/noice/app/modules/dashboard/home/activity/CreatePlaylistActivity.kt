/*
 * Creates a playlist from the typed title and description, sent as multipart text parts. save
 * validates the title and starts the create call. Its observer either finishes through done or,
 * when the intent carried a content id, chains addContent first. Both calls end in done
 * (RESULT_OK, toast, finish) or in showError, which makes the form usable again.
 */
package noice.app.modules.dashboard.home.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import noice.app.R
import noice.app.modules.media.model.PlaylistContentRequest
import unnamed.ComponentFactory
import unnamed.DashboardApiRepository
import unnamed.Status

/**
 * Creates a playlist from a title and an optional description (POST playlist); opened with a
 * content id, it then adds that episode to the new playlist.
 */
class CreatePlaylistActivity : AppCompatActivity() {

    private lateinit var titleInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var saveButton: Button
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_playlist)
        // requireViewById throws when the layout lacks the id, so a missing view fails at startup.
        titleInput = ActivityCompat.requireViewById(this, R.id.playlistTitleInput)
        descriptionInput = ActivityCompat.requireViewById(this, R.id.playlistDescriptionInput)
        saveButton = ActivityCompat.requireViewById(this, R.id.playlistSaveButton)
        progress = ActivityCompat.requireViewById(this, R.id.playlistProgress)
        saveButton.setOnClickListener { save() }
    }

    private fun save() {
        val title = titleInput.text.toString().trim()
        // A blank or whitespace-only title is flagged on the field and nothing is sent.
        if (title.isEmpty()) {
            titleInput.error = getString(R.string.playlist_title_required)
            return
        }
        val textType = "text/plain".toMediaType()
        val parts = HashMap<String, RequestBody>()
        parts["title"] = title.toRequestBody(textType)
        // The description is always sent, as an empty part when left blank. Every playlist made
        // here is public.
        parts["description"] = descriptionInput.text.toString().trim().toRequestBody(textType)
        parts["isPublic"] = "true".toRequestBody(textType)
        // The button stays off while the request runs, and only showError turns it back on.
        saveButton.isEnabled = false
        progress.visibility = View.VISIBLE
        // Any status other than success or error is ignored.
        ComponentFactory.get(DashboardApiRepository::class.java).createPlayList(null, parts).observe(this) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    val contentId = intent.getStringExtra(EXTRA_CONTENT_ID)
                    val playlistId = resource.data?.id
                    // With no content id in the intent, or no id in the reply, the screen closes
                    // right after creation.
                    if (contentId != null && playlistId != null) addContent(contentId, playlistId) else done()
                }
                Status.ERROR -> showError(resource.message)
                else -> {}
            }
        }
    }

    private fun addContent(contentId: String, playlistId: String) {
        ComponentFactory.get(DashboardApiRepository::class.java)
            .addContentInPlayList(PlaylistContentRequest(contentId), playlistId).observe(this) { resource ->
                when (resource?.status) {
                    Status.SUCCESS -> done()
                    // At this point the playlist has already been created. The screen stays open
                    // with the form enabled again.
                    Status.ERROR -> showError(resource.message)
                    else -> {}
                }
            }
    }

    private fun done() {
        Toast.makeText(this, R.string.playlist_created, Toast.LENGTH_SHORT).show()
        setResult(RESULT_OK)
        finish()
    }

    private fun showError(message: String?) {
        progress.visibility = View.GONE
        saveButton.isEnabled = true
        // The generic error text is used when the reply has no message.
        Toast.makeText(this, message ?: getString(R.string.general_error), Toast.LENGTH_SHORT).show()
    }

    companion object {
        /**
         * Read in save's success branch. intentFor stores null when there is no content, which
         * skips addContent.
         */
        const val EXTRA_CONTENT_ID = "CONTENT_ID"

        /** The create screen; with a content id the new playlist starts with that episode. */
        fun intentFor(context: Context, contentId: String?): Intent =
            Intent(context, CreatePlaylistActivity::class.java).putExtra(EXTRA_CONTENT_ID, contentId)
    }
}
