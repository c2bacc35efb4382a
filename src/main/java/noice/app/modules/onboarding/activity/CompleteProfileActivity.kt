/*
 * Collects a display name and a date of birth, sends them through CompleteProfileViewModel and,
 * once the save is confirmed, moves on to OnBoardingActivity. The date lives in
 * viewModel.dateOfBirth, so it survives a configuration change along with the view model. The name
 * is copied there only at save time, right before buildRequest reads both. Each save observes a
 * fresh LiveData, ignores the loading state and re-enables the button as soon as any result
 * arrives.
 */
package noice.app.modules.onboarding.activity

import android.app.DatePickerDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.viewModels
import noice.app.R
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel
import noice.app.utils.PrefUtils
import unnamed.ActivityCompleteProfileBinding
import unnamed.BaseActivity
import unnamed.Status
import unnamed.TimeFormatter
import java.util.Calendar

/**
 * Asks a new user for a display name and date of birth, saves them with the onboarding flag, then
 * opens the onboarding screen (genres).
 */
class CompleteProfileActivity : BaseActivity() {

    private val viewModel: CompleteProfileViewModel by viewModels()
    private lateinit var binding: ActivityCompleteProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCompleteProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        PrefUtils.getUser()?.displayName?.let { binding.nameInput.setText(it) }
        binding.dobButton.setOnClickListener { pickDate() }
        binding.saveButton.setOnClickListener { save() }
    }

    private fun pickDate() {
        // Opens the picker on the date already chosen, or on today when none has been set.
        val calendar = Calendar.getInstance().apply { viewModel.dateOfBirth?.let { time = it } }
        DatePickerDialog(this, { _, year, month, day ->
            viewModel.dateOfBirth = Calendar.getInstance().apply { set(year, month, day, 0, 0, 0) }.time
            binding.dobButton.text = TimeFormatter.format(viewModel.dateOfBirth, "yyyy-MM-dd")
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show()
    }

    private fun save() {
        val name = binding.nameInput.text.toString().trim()
        if (name.isEmpty() || viewModel.dateOfBirth == null) {
            showMessage(getString(R.string.complete_profile_missing))
            return
        }
        viewModel.name = name
        binding.saveButton.isEnabled = false
        viewModel.completeProfile(viewModel.buildRequest()).observe(this) {
            if (it?.status == Status.LOADING) return@observe
            binding.saveButton.isEnabled = true
            // Success needs both a SUCCESS status and a body whose data is true. Anything else
            // shows the server's message, or the general error when there is none.
            if (it?.status == Status.SUCCESS && it.data?.data == true) {
                PrefUtils.setOnboardingStatus(0)
                startActivity(Intent(this, OnBoardingActivity::class.java).apply {
                    // Clearing the task removes the login and profile screens from the back stack.
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                })
                finish()
            } else {
                showMessage(it?.message ?: getString(R.string.general_error))
            }
        }
    }

    private fun showMessage(message: String) {
        binding.message.text = message
        binding.message.visibility = View.VISIBLE
    }

    companion object {
        fun start(context: Context, source: String) {
            context.startActivity(Intent(context, CompleteProfileActivity::class.java).putExtra("source", source))
        }
    }
}
