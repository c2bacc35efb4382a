/*
 * Builds another user's profile page from the fragment arguments. loadRows fetches the user by id
 * when one is given, otherwise by user name, and turns the answer into a single title row. The
 * factory methods set those arguments, and newInstance also keeps the extra data on the instance
 * rather than in the arguments.
 */
package noice.app.modules.profile.fragment.userprofile

import androidx.core.os.bundleOf
import noice.app.R
import noice.app.model.ExtraData
import noice.app.utils.PrefUtils
import unnamed.ApiFacade
import unnamed.HomePageFragment
import unnamed.dataOrThrow
import unnamed.PageRow

/** Another user's public profile, looked up by id or by user name. */
class UserProfileFragment : HomePageFragment() {
    var extra: ExtraData? = null

    override fun pageTitle() = getString(R.string.page_profile)

    override suspend fun loadRows(): List<PageRow> {
        val id = args().getString("id")
        val userName = args().getString("userName")
        // A non-empty id takes priority over the user name. When neither argument is set, the name
        // lookup runs with an empty name. When the lookup gives no user, the page has no rows.
        val user = if (!id.isNullOrEmpty()) {
            ApiFacade.userApi.getUserDetails(PrefUtils.getAuthToken(), id, HashMap()).dataOrThrow()
        } else {
            ApiFacade.userApi.getUserDetailsByUserName(PrefUtils.getAuthToken(), userName ?: "", HashMap()).dataOrThrow()
        } ?: return emptyList()
        // The title falls back from display name to user name to an empty string. The subtitle is
        // "@" plus the user name, for example "@listener", or absent when there is no user name.
        return listOf(PageRow(user.displayName ?: user.userName ?: "", user.userName?.let { "@$it" }))
    }

    fun onBack() {
        if (isAdded && parentFragmentManager.backStackEntryCount > 0) parentFragmentManager.popBackStack()
    }

    companion object {
        fun newInstance(id: String, source: String?, extra: ExtraData?) = UserProfileFragment().apply {
            arguments = bundleOf("id" to id, "source" to source)
            this.extra = extra
        }

        fun newInstanceByUserName(userName: String, source: String?) = UserProfileFragment().apply {
            arguments = bundleOf("userName" to userName, "source" to source)
        }
    }
}
