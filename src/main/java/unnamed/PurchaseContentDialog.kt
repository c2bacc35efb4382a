/*
 * Shows a bottom sheet that lets the user spend wallet coins to unlock one piece of content passed
 * in through the arguments, or sends them to a top-up screen when the balance is too low. onCreate
 * reads the content and source and hands the content to the view model, and the Compose sheet
 * reads its state from that view model and calls back into the fragment for unlock and terms taps.
 * Opening the view logs analytics and keeps the balance in step with the wallet. Confirming starts
 * a purchase whose observed result updates the wallet, logs the outcome, and either saves and
 * enqueues the content or shows an error.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.ui.platform.ComposeView
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import noice.app.R
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.PurchaseRequest
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.utils.PrefUtils

class PurchaseContentDialog : BottomSheetDialogFragment() {
    /**
     * Set in onAttach, so trackScreenOpened, onUnlockClicked and handleTagClick, which read it,
     * must run while the fragment is attached.
     */
    private lateinit var ctx: Context
    private var content: Content? = null
    /**
     * Filled by trackScreenOpened and reused by onUnlockClicked, while the confirm and finish
     * events call genreNames() again.
     */
    private var genres: List<String>? = null
    private var loadingDialog: ConfirmDialog? = null
    private val viewModel by viewModels<PurchaseEntityViewModel>()
    /**
     * onCreate overwrites the empty default with the argument value, which can be null.
     */
    private var source: String? = ""
    /**
     * Registered in a field initializer, before the fragment is created, as the result API
     * requires; only RESULT_OK shows the success snackbar.
     */
    private val purchaseLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult(),
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            DeviceInfo.showSnackbar(
                view,
                null,
                getString(R.string.top_up_successful_desc),
                R.drawable.ic_tick_green_success,
            )
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        content =
            arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelable("CONTENT", Content::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    args.getParcelable<Parcelable>("CONTENT") as? Content
                }
            }
        // Falls back to the catalog's 300 image by writing into content's imageMeta; if imageMeta
        // is null, nothing is set.
        if (content?.imageMeta?.size300.isNullOrEmpty()) {
            content?.imageMeta?.size300 = content?.catalog?.imageMeta?.size300
        }
        source = arguments?.getString("SOURCE")
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
        // Runs before onCreateView, so the sheet is built from prepared state.
        viewModel.prepare(content)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return ComposeView(context = requireContext())
            .apply {
                setContent {
                    ContentSheetContent {
                        PurchaseContentSheet(
                            viewModel = viewModel,
                            onDismiss = { dismiss() },
                            onUnlockClick = { onUnlockClicked() },
                            onTermsClick = { tag -> handleTagClick(tag) },
                        )
                    }
                }
            }
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Called here rather than in onCreate because trackScreenOpened observes the wallet with
        // viewLifecycleOwner, which exists only once the view is created.
        trackScreenOpened()
    }

    /**
     * A non-null catalog genre list wins even when it is empty, and genres without a name are
     * dropped.
     */
    private fun genreNames(): List<String>? = (content?.catalog?.genres ?: content?.genres)?.mapNotNull { it.name }

    // fallback replaces missing text values; null leaves them empty
    private fun Bundle.putContentParams(
        fallback: String?,
        genreList: List<String>?,
    ) {
        // Example: with fallback "" a missing content title is logged as "", and with null it
        // stays null.
        put("entityType", "content")
        put("entitySubType", content?.catalog?.type ?: content?.entitySubType ?: fallback)
        put("catalogTitle", content?.catalog?.title ?: fallback)
        put("contentTitle", content?.title ?: fallback)
        put("catalogId", content?.catalog?.id ?: fallback)
        put("contentId", content?.id ?: fallback)
        put("genre", genreList)
        put("source", source ?: fallback)
        put("catalogSource", content?.source ?: content?.catalog?.source ?: fallback)
        // Uses no fallback: a non-empty earlyAccessFinishDate gives "early access", anything else
        // gives "vip", including null content.
        put(
            "monetizationType",
            if (!content?.earlyAccessFinishDate.isNullOrEmpty()) "early access" else "vip",
        )
    }

    /**
     * Ids come from the fragment's own content, while the parameter, the content from the purchase
     * response, is what gets enqueued. Example: catalog id "" and catalogId "c1" with id "e1" give
     * ["c1", "e1"].
     */
    private fun unlockContent(content: Content) {
        val contentId =
            if (!this.content?.catalog?.id.isNullOrEmpty()) {
                this.content?.catalog?.id
            } else {
                this.content?.catalogId
            }
        val contentIds = arrayListOf<String>()
        if (!contentId.isNullOrEmpty()) {
            // The list gets the chosen contentId when it is non-empty, then content.id when
            // present, so it holds zero, one or two entries.
            contentIds.add(contentId)
        }
        if (!this.content?.id.isNullOrEmpty()) {
            contentIds.add(this.content?.id.toString())
        }
        // The callback runs the same steps for any Boolean it gets: close the confirmation dialog,
        // enqueue the download, close the sheet.
        AppDatabase2.saveAll(
            contentIds,
            object : ResultCallback<Boolean> {
                override fun onResult(result: Boolean) {
                    loadingDialog?.dismiss()
                    loadingDialog = null
                    DownloadManager.get().enqueue(content)
                    dismiss()
                }
            },
        )
    }

    private fun hasEnoughCoins(): Boolean {
        // A missing balance and a missing price both count as 0, so balance 50 against price 50 is
        // enough, and null content always passes.
        val availableAmount = WalletController.getAvailableAmount() ?: 0
        return availableAmount >= (content?.price ?: 0)
    }

    private fun trackScreenOpened() {
        genres = genreNames()
        val params =
            EventProperties().apply {
                // Firebase keys are spaced words, while the Bundle events below use the camelCase
                // keys from putContentParams.
                FirebaseTracker.addProperty(this, "vertical", content?.catalog?.type ?: content?.entitySubType)
                FirebaseTracker.addProperty(this, "category", "content")
                FirebaseTracker.addProperty(this, "catalog title", content?.catalog?.title)
                FirebaseTracker.addProperty(this, "content title", content?.title)
                FirebaseTracker.addProperty(this, "catalog id", content?.catalog?.id)
                FirebaseTracker.addProperty(this, "content id", content?.id)
                FirebaseTracker.addProperty(this, "genre", genres)
                FirebaseTracker.addProperty(this, "source", source)
                FirebaseTracker.addProperty(this, "catalog source", content?.source ?: content?.catalog?.source)
                FirebaseTracker.addProperty(
                    this,
                    "monetization type",
                    if (!content?.earlyAccessFinishDate.isNullOrEmpty()) "early access" else "vip",
                )
            }
        FirebaseTracker.track(
            ctx,
            "unlock content screen opened",
            params,
        )
        Bundle().apply {
            putContentParams("", genres)
            AnalyticsLogger.logEvent("unlock_content_screen_opened", this)
        }

        // Sets the balance once now, then again on each non-null wallet value; a null wallet
        // leaves the last balance shown.
        refreshCoinBalance()
        WalletController.observeWallet(viewLifecycleOwner) { wallet ->
            if (wallet != null) {
                refreshCoinBalance()
            }
        }
    }

    private fun showConfirmDialog() {
        // Kept in loadingDialog so the purchase result and unlockContent can dismiss it later.
        loadingDialog =
            ConfirmDialog
                .Builder()
                .setTitle(getString(R.string.continue_open_content))
                .setMessage(getString(R.string.purchase_ack_desc))
                .setPositiveText(getString(R.string.yes_continue))
                .setPositiveColor(R.color.white)
                .setCancelable(true)
                .setListener(
                    object : ContentListener<Boolean> {
                        override fun onClick(
                            item: Boolean,
                            which: Int,
                        ) {
                            // Only the value 88 starts the purchase; any other value does nothing.
                            // The purchase starts before the confirm event is logged.
                            if (which == 88) {
                                purchaseContent()
                                Bundle().apply {
                                    putContentParams(null, genreNames())
                                    AnalyticsLogger.logEvent("unlock_content_confirmed", this)
                                }
                            }
                        }
                    },
                ).show(childFragmentManager)
    }

    private fun purchaseContent() {
        // The user id is null when no stored user is found.
        val request =
            PurchaseRequest(
                content?.id,
                PrefUtils.getUser()?.id,
                content?.title,
                "content",
                content?.catalog?.type ?: content?.entitySubType,
            )
        // Each confirm adds a new observer bound to the view lifecycle; LOADING values return
        // early, so only final states go on.
        viewModel.purchase(request).observe(viewLifecycleOwner) { result ->
            if (result?.status == Status.LOADING) {
                return@observe
            }
            // Stores the wallet from the response in WalletController.
            result?.data?.data?.wallet?.let {
                WalletController.setWallet(result.data?.data?.wallet)
            }

            Bundle().apply {
                // Any status other than ERROR, a null result included, is logged as success with
                // an empty error message.
                put("status", if (result?.status == Status.ERROR) "failed" else "success")
                put("errorMessage", if (result?.status == Status.ERROR) result.message else "")
                putContentParams(null, genreNames())
                AnalyticsLogger.logEvent("unlock_content_finished", this)
            }

            // Success with content returns early, and unlockContent closes the dialog later;
            // success without content falls through to the error path.
            if (result?.status == Status.SUCCESS && result.data?.data?.content != null) {
                result.data?.data?.content?.let { unlockContent(it) }
                return@observe
            }

            loadingDialog?.dismiss()
            loadingDialog = null

            val exception = result?.exception
            val errorBody = result?.data?.errorService?.httpBody?.message
            val errorService = result?.message
            // Order of choice: network exceptions first, then the HTTP body message, then the
            // result message, then generic text. Example: UnknownHostException with body "x" shows
            // the internet text.
            val errorText =
                when {
                    exception is SSLException || exception is UnknownHostException -> {
                        getString(R.string.this_action_requires_internet)
                    }
                    !errorBody.isNullOrEmpty() -> errorBody
                    !errorService.isNullOrEmpty() -> errorService
                    else -> getString(R.string.need_a_stable_internet_conn)
                }
            // No message is shown when the view is already gone.
            view?.let { rootView ->
                DeviceInfo.showMessage(rootView, errorText)
            }
        }
    }

    private fun refreshCoinBalance() {
        // The balance text and the enough-coins flag are sent together so the sheet shows them in
        // step.
        viewModel.updateBalance(
            balance = WalletController.getAvailableText(),
            hasEnough = hasEnoughCoins(),
        )
    }

    private fun onUnlockClicked() {
        // Checked again at tap time. If there is enough, the tap is logged and confirmation opens;
        // otherwise top-up launches and its result returns to purchaseLauncher.
        if (hasEnoughCoins()) {
            Bundle().apply {
                putContentParams("", genres)
                AnalyticsLogger.logEvent("unlock_content_clicked", this)
            }
            showConfirmDialog()
        } else {
            CoinTopUpActivity.launch(ctx, source, purchaseLauncher)
        }
    }

    private fun handleTagClick(tag: String) {
        // "tag0" opens the policy terms page; any other tag opens the configured FAQ link, or the
        // built-in default when the config has none.
        if (tag == "tag0") {
            PolicyTermsActivity.launch(
                ctx,
                "PPC_TERMS",
                "SOURCE",
            )
        } else {
            val premiumFaqLink =
                PrefUtils.getAppConfig()?.app_links?.premium_faq ?: "https://links.example/tnc-coin-and-diamond"
            InAppBrowserActivity.open(ctx, premiumFaqLink, "")
        }
    }

    companion object {
        /**
         * The "CONTENT" and "SOURCE" keys must match those read in onCreate.
         */
        fun newInstance(
            content: Content,
            source: String,
        ): PurchaseContentDialog =
            PurchaseContentDialog().apply {
                arguments =
                    Bundle().apply {
                        putParcelable("CONTENT", content)
                        putString("SOURCE", source)
                    }
            }

        /**
         * Adds the sheet under the class's simple name; commit is asynchronous, so the returned
         * instance may not be attached yet.
         */
        fun show(
            fragmentManager: FragmentManager,
            content: Content,
            source: String,
        ): PurchaseContentDialog =
            newInstance(content, source).apply {
                fragmentManager
                    .beginTransaction()
                    .add(this, PurchaseContentDialog::class.java.simpleName)
                    .commit()
            }
    }
}
