package noice.app.modules.profile.fragment

import noice.app.R
import noice.app.model.user.User
import unnamed.HomePageFragment
import unnamed.PageRow

/** Account settings of the signed-in user. */
class UserSettingsFragment : HomePageFragment() {
    var user: User? = null

    override fun pageTitle() = getString(R.string.page_user_settings)

    override fun pageSubtitle() = user?.userName?.let { "@$it" }

    override suspend fun loadRows(): List<PageRow> =
        listOfNotNull(user?.displayName?.let { PageRow(it) })

    companion object {
        fun newInstance(user: User) = UserSettingsFragment().apply { this.user = user }
    }
}
