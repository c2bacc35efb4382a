package noice.app.modules.dashboard.home.activity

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
import unnamed.ComponentFactory
import unnamed.DashboardApiRepository
import unnamed.Status

/** Creates a playlist from a title and an optional description (POST playlist). */
class CreatePlaylistActivity : AppCompatActivity() {

    private lateinit var titleInput: EditText
    private lateinit var descriptionInput: EditText
    private lateinit var saveButton: Button
    private lateinit var progress: ProgressBar

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_playlist)
        titleInput = ActivityCompat.requireViewById(this, R.id.playlistTitleInput)
        descriptionInput = ActivityCompat.requireViewById(this, R.id.playlistDescriptionInput)
        saveButton = ActivityCompat.requireViewById(this, R.id.playlistSaveButton)
        progress = ActivityCompat.requireViewById(this, R.id.playlistProgress)
        saveButton.setOnClickListener { save() }
    }

    private fun save() {
        val title = titleInput.text.toString().trim()
        if (title.isEmpty()) {
            titleInput.error = getString(R.string.playlist_title_required)
            return
        }
        val textType = "text/plain".toMediaType()
        val parts = HashMap<String, RequestBody>()
        parts["title"] = title.toRequestBody(textType)
        parts["description"] = descriptionInput.text.toString().trim().toRequestBody(textType)
        parts["isPublic"] = "true".toRequestBody(textType)
        saveButton.isEnabled = false
        progress.visibility = View.VISIBLE
        ComponentFactory.get(DashboardApiRepository::class.java).createPlayList(null, parts).observe(this) { resource ->
            when (resource?.status) {
                Status.SUCCESS -> {
                    Toast.makeText(this, R.string.playlist_created, Toast.LENGTH_SHORT).show()
                    setResult(RESULT_OK)
                    finish()
                }
                Status.ERROR -> {
                    progress.visibility = View.GONE
                    saveButton.isEnabled = true
                    Toast.makeText(this, resource.message ?: getString(R.string.general_error), Toast.LENGTH_SHORT).show()
                }
                else -> {}
            }
        }
    }
}
