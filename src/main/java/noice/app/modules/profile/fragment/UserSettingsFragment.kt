/*
 * Runs the account settings page. On view creation it fills the signed-in label, version and
 * storage sizes, and wires each row to its action. Logout and account deletion share endSession,
 * which runs the given request on the IO dispatcher. Only after a successful HTTP response does it
 * clear local login state, post a LoginChangeEvent, pop this page and open Home's home tab.
 * Notification settings fetch types and preferences, edit them in a multi-choice dialog and save
 * the switched-off ids. Every coroutine runs in the view lifecycle scope, so leaving the page
 * cancels it.
 */
package noice.app.modules.profile.fragment

import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.R
import noice.app.model.user.User
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.viewmodel.DeleteAccountViewModel
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.utils.PrefUtils
import noice.app.utils.logoutSuspend
import org.greenrobot.eventbus.EventBus
import unnamed.ApiFacade
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.FragmentUserSettingsBinding
import unnamed.dataOrThrow
import java.io.File

/**
 * Account settings of the signed-in user: who is signed in, storage used by the cache, the
 * notification types the user gets, privacy policy and terms, logout and delete account.
 */
class UserSettingsFragment : BaseFragment() {
    /**
     * Set only by newInstance, as a plain field rather than an argument, so it is not restored
     * when the system recreates the fragment. The label code allows null.
     */
    var user: User? = null

    private lateinit var binding: FragmentUserSettingsBinding
    private val deleteAccountViewModel by viewModels<DeleteAccountViewModel>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentUserSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.toolbar.setTitle(getString(R.string.page_user_settings))
        binding.toolbar.setOnBackClick { parentFragmentManager.popBackStack() }
        binding.enteredAs.text = getString(R.string.settings_entered_as, user?.userName ?: user?.displayName ?: "")
        binding.version.text = AppUtils.getAppVersion(requireContext())
        showStorage()
        binding.deleteCacheLayout.setOnClickListener {
            // Deletes every entry inside the cache directory but keeps the directory itself, then
            // recomputes both sizes.
            requireContext().cacheDir.listFiles()?.forEach { it.deleteRecursively() }
            showStorage()
        }
        binding.notificationLayout.setOnClickListener { editNotificationPreferences() }
        binding.linear_privacy_policy.setOnClickListener { openPolicy("TYPE_POLICY") }
        binding.linear_terms_and_conditions.setOnClickListener { openPolicy("TYPE_TERMS_AND_CONDITION") }
        binding.linear_logout.setOnClickListener {
            // With no stored auth token, an empty string is passed to the logout call.
            endSession { logoutSuspend(PrefUtils.getAuthToken() ?: "") }
        }
        // The deletion response code is posted to deleteResult inside the call, before endSession
        // checks it. The confirmation text therefore follows the code even when the session is not
        // ended.
        binding.linearDeleteAccount.setOnClickListener {
            AlertDialog.Builder(requireContext())
                .setMessage(R.string.settings_delete_account_confirm)
                .setPositiveButton(R.string.settings_delete_account_yes) { _, _ ->
                    endSession { ApiFacade.userApi.deleteAccount(PrefUtils.getAuthToken()).also { deleteAccountViewModel.postDeleteResult(it.code()) } }
                }
                .setNegativeButton(R.string.settings_cancel, null)
                .show()
        }
        // Any 2xx code, e.g. 204, shows the deleted message; any other code clears the text.
        deleteAccountViewModel.deleteResult.observe(viewLifecycleOwner) { code ->
            binding.confirmationText.text = if (code in 200..299) getString(R.string.settings_account_deleted) else ""
        }
    }

    private fun showStorage() {
        val cache = sizeOf(requireContext().cacheDir)
        binding.noiceCacheSizeValue.text = Formatter.formatShortFileSize(requireContext(), cache)
        binding.cacheBtnSize.text = Formatter.formatShortFileSize(requireContext(), cache)
        // getExternalFilesDir can return null when external storage is unavailable, and sizeOf
        // then reports 0.
        val downloads = sizeOf(requireContext().getExternalFilesDir(null))
        binding.downloadSizeValue.text = Formatter.formatShortFileSize(requireContext(), downloads)
        binding.downloadBtnSize.text = Formatter.formatShortFileSize(requireContext(), downloads)
    }

    /**
     * Sums the lengths of regular files at any depth. Directories add nothing, and a null
     * directory counts as 0 bytes.
     */
    private fun sizeOf(dir: File?): Long = dir?.walkTopDown()?.filter { it.isFile }?.sumOf { it.length() } ?: 0L

    /** The notification types, checked when on; saving sends the ones switched off. */
    private fun editNotificationPreferences() {
        viewLifecycleOwner.lifecycleScope.launch {
            val loaded = runCatching {
                withContext(Dispatchers.IO) {
                    // Both requests run in sequence in one IO block. If either throws, runCatching
                    // turns it into a failure, the error view is shown and no dialog opens.
                    ApiFacade.getNotificationTypes().dataOrThrow().orEmpty() to ApiFacade.getNotificationPreferences().dataOrThrow()
                }
            }
            val (types, pref) = loaded.getOrElse {
                binding.errorView.showError(it.message, screenName = "User_Settings")
                return@launch
            }
            // A type starts checked unless its id is disabled. With no preference object, every
            // type starts checked.
            val disabled = pref?.disabledTypes.orEmpty()
            val checked = BooleanArray(types.size) { types[it].id !in disabled }
            AlertDialog.Builder(requireContext())
                .setTitle(R.string.notification_settings_label)
                .setMultiChoiceItems(types.map { it.name ?: it.id ?: "" }.toTypedArray(), checked) { _, which, on -> checked[which] = on }
                .setPositiveButton(R.string.settings_save) { _, _ ->
                    val off = types.indices.filter { !checked[it] }.mapNotNull { types[it].id }
                    // Sends the ids of the rows left unticked, e.g. types A, B and C with B
                    // unticked sends only B's id. Types without an id are dropped.
                    viewLifecycleOwner.lifecycleScope.launch {
                        runCatching {
                            withContext(Dispatchers.IO) { ApiFacade.updateNotificationPreference(NotificationPreferenceRequest(off)).dataOrThrow() }
                        }.onFailure { binding.errorView.showError(it.message, screenName = "User_Settings") }
                    }
                }
                .setNegativeButton(R.string.settings_cancel, null)
                .show()
        }
    }

    /**
     * Adds the policy page over the home container rather than replacing it, so back returns to
     * these settings.
     */
    private fun openPolicy(mode: String) {
        parentFragmentManager.beginTransaction()
            .add(R.id.homeContainer, PolicyTermsFragment.newInstance(mode, "User_Settings"))
            .addToBackStack(PolicyTermsFragment::class.java.simpleName)
            .commit()
    }

    /** Sends the call, then (on success) ends the session on the device and returns home. */
    private fun endSession(call: suspend () -> retrofit2.Response<*>) {
        viewLifecycleOwner.lifecycleScope.launch {
            // A thrown exception and a non-2xx response both count as failure, and then nothing
            // local changes.
            val response = runCatching { withContext(Dispatchers.IO) { call() } }.getOrNull()
            if (response?.isSuccessful != true) {
                binding.errorView.showError(response?.message() ?: getString(R.string.general_error), screenName = "User_Settings")
                return@launch
            }
            PrefUtils.logout(requireContext())
            EventBus.getDefault().post(LoginChangeEvent())
            // HomeActivity is looked up before this page is popped. Under any other host the page
            // still closes, but no tab is opened.
            val home = activity as? HomeActivity
            parentFragmentManager.popBackStack()
            home?.openHomeTab()
        }
    }

    companion object {
        fun newInstance(user: User) = UserSettingsFragment().apply { this.user = user }
    }
}
