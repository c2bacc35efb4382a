/*
 * Builds the profile page of the signed-in user as rows. A guest sees one row that opens login. A
 * signed-in user sees a name row, a genre row when genres exist, and rows that post index events
 * for settings and the notification centre. loadRows reads the repository's LiveData through
 * firstResult, which waits on the main thread for the first non-loading value. When the fetch
 * gives no user, the user stored in preferences is used instead.
 */
package noice.app.modules.profile.self

import androidx.core.os.bundleOf
import noice.app.R
import noice.app.model.ExtraData
import noice.app.utils.PrefUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import noice.app.rest.Resource
import unnamed.BaseActivity
import unnamed.ComponentFactory
import unnamed.ProfileRepository
import unnamed.Status
import unnamed.HomePageFragment
import unnamed.PageRow

/** The signed-in user's own profile, fetched fresh; a guest gets a row that opens login. */
open class ProfileSelfFragment : HomePageFragment() {
    var extra: ExtraData? = null

    override fun pageTitle() = getString(R.string.page_profile)

    override suspend fun loadRows(): List<PageRow> {
        // Guests return here, so no repository call is made without a login.
        if (!PrefUtils.isLoggedIn()) {
            return listOf(PageRow(getString(R.string.page_guest_profile)) {
                (activity as? BaseActivity)?.openLoginPage("Profile page")
            })
        }
        val repository = ComponentFactory.get(ProfileRepository::class.java)
        val userId = PrefUtils.getUserId() ?: ""
        // A null result or null data falls back to the stored user, so a failed fetch can still
        // show a name.
        val user = repository.getUser(userId, HashMap(), "user_details_$userId").firstResult()?.data?.data
            ?: PrefUtils.getUser()
        val genres = repository.getGenres(userId, "genre").firstResult()?.data?.data.orEmpty()
        // listOfNotNull drops the name row when there is no display name and the genre row when
        // the list is empty. The settings and notification rows are always present for a signed-in
        // user.
        return listOfNotNull(
            user?.displayName?.let { PageRow(it, user.userName?.let { name -> "@$name" }) },
            genres.takeIf { it.isNotEmpty() }?.let { list ->
                PageRow(getString(R.string.page_my_genres), list.mapNotNull { it.name }.joinToString(", ")) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                        .post(noice.app.modules.indexpages.model.OpenIndexEvent("MY_GENRE_PAGE"))
                }
            },
            PageRow(getString(R.string.page_user_settings)) {
                org.greenrobot.eventbus.EventBus.getDefault()
                    .post(noice.app.modules.indexpages.model.OpenIndexEvent("OPEN_USER_SETTINGS"))
            },
            PageRow(getString(R.string.notifications_label)) {
                org.greenrobot.eventbus.EventBus.getDefault()
                    .post(noice.app.modules.indexpages.model.OpenIndexEvent("OPEN_NOTIFICATION_CENTER"))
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

/** The first value of a repository flow that is not the loading one (null if the flow gives none). */
private suspend fun <T> LiveData<Resource<T>?>.firstResult(): Resource<T>? = withContext(Dispatchers.Main) {
    // Resumes once, with the first value whose status is not LOADING. A null value also counts and
    // resumes with null. This runs on the main thread because LiveData's observeForever and
    // removeObserver must be called there.
    suspendCancellableCoroutine { cont ->
        val observer = object : Observer<Resource<T>?> {
            override fun onChanged(value: Resource<T>?) {
                if (value?.status == Status.LOADING) return
                // The observer removes itself before resuming, so later emissions cannot resume
                // the continuation a second time.
                removeObserver(this)
                if (cont.isActive) cont.resumeWith(Result.success(value))
            }
        }
        observeForever(observer)
        // Cancellation can be signalled from another thread, so the removal is posted to the main
        // looper.
        cont.invokeOnCancellation { android.os.Handler(android.os.Looper.getMainLooper()).post { removeObserver(observer) } }
    }
}
