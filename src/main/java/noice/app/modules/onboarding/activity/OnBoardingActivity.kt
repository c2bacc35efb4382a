/*
 * Builds one CheckBox per genre and moves through two steps driven by stepLiveData. Step 0 loads
 * the genres into the list. Saving posts the checked ids either as the user's genre preference,
 * which then sets step 1, or, when opened with edit, as a genre update that closes the screen with
 * RESULT_OK. Step 1 marks onboarding complete, and successData then opens Home on a cleared task.
 */
package noice.app.modules.onboarding.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.CheckBox
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.viewModels
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.GenreUpdateRequest
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.rest.Resource
import unnamed.BaseActivity
import unnamed.Status

/**
 * Onboarding after complete profile: the genres to choose (step 0); the chosen ones are saved as
 * the user's preference, then the onboarding is marked complete (step 1) and Home opens.
 * Opened with "edit" (My genres), the choice is saved as the user's genres and the screen closes.
 */
class OnBoardingActivity : BaseActivity() {

    private val viewModel: NewOnBoardingViewModel by viewModels()
    private val onBoardingViewModel: OnBoardingViewModel by viewModels()
    /**
     * Maps each genre to its checkbox. chosen() reads the ticked state from here, not from the
     * layout.
     */
    private val boxes = mutableMapOf<Genre, CheckBox>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding)
        val list = findViewById<LinearLayout>(R.id.genreList)
        // Runs for each step value. At step 0 each loaded genre adds a checkbox, already ticked
        // when the server marks the genre selected.
        viewModel.stepLiveData.observe(this) { step ->
            if (step == 0) viewModel.getGenres("name").observe(this) { resource ->
                resource.data?.forEach { genre ->
                    boxes[genre] = CheckBox(this).apply { text = genre.name; isChecked = genre.isSelected == true }.also { list.addView(it) }
                }
            }
            // When completion succeeds, the chosen genres go to successData, whose observer leaves
            // for Home.
            if (step == 1) viewModel.completeOnBoarding(OnBoardingComplete()).observe(this) { done(it) { viewModel.postSuccess(chosen()) } }
        }
        viewModel.successData.observe(this) {
            startActivity(Intent(this, HomeActivity::class.java).apply {
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            })
            finish()
        }
        viewModel.setStep(0)
        findViewById<View>(R.id.saveButton).setOnClickListener {
            val ids = chosen().mapNotNull { it.id }
            // The edit extra picks the endpoint. On an error, done shows the message and the
            // screen stays open.
            if (intent.getBooleanExtra("edit", false)) {
                onBoardingViewModel.updateGenres(GenreUpdateRequest(ids)).observe(this) { done(it) { setResult(RESULT_OK); finish() } }
            } else {
                viewModel.updateUserPreferences(UserPreferenceRequest("genre", ids)).observe(this) { done(it) { viewModel.setStep(1) } }
            }
        }
    }

    private fun chosen() = boxes.filterValues { it.isChecked }.keys.toList()

    /**
     * Calls next only on SUCCESS. Otherwise it shows the resource's message, or the general error
     * when there is none.
     */
    private fun done(resource: Resource<*>?, next: () -> Unit) {
        if (resource?.status == Status.SUCCESS) return next()
        findViewById<TextView>(R.id.message).apply {
            text = resource?.message ?: getString(R.string.general_error)
            visibility = View.VISIBLE
        }
    }
}
