package noice.app.modules.profile.self

import androidx.core.os.bundleOf
import noice.app.R
import noice.app.model.ExtraData
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.BaseActivity
import unnamed.HomePageFragment
import unnamed.dataOrThrow
import unnamed.PageRow

/** The signed-in user's own profile, fetched fresh; a guest gets a row that opens login. */
open class ProfileSelfFragment : HomePageFragment() {
    var extra: ExtraData? = null

    override fun pageTitle() = getString(R.string.page_profile)

    override suspend fun loadRows(): List<PageRow> {
        if (!PrefUtils.isLoggedIn()) {
            return listOf(PageRow(getString(R.string.page_guest_profile)) {
                (activity as? BaseActivity)?.openLoginPage("Profile page")
            })
        }
        val user = ApiFacade.userApi.getUserDetails(PrefUtils.getAuthToken(), HashMap()).dataOrThrow()
            ?: PrefUtils.getUser()
        return listOfNotNull(
            user?.displayName?.let { PageRow(it, user.userName?.let { name -> "@$name" }) },
            PageRow(getString(R.string.page_user_settings)) {
                org.greenrobot.eventbus.EventBus.getDefault()
                    .post(noice.app.modules.indexpages.model.OpenIndexEvent("OPEN_USER_SETTINGS"))
            }
        )
    }

    fun onBack() {
        if (isAdded && parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(source: String?, extra: ExtraData? = null) = ProfileSelfFragment().apply {
            arguments = bundleOf("source" to source)
            this.extra = extra
        }
    }
}
