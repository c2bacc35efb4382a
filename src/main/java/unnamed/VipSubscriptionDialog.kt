/*
 * Bottom sheet that lets the user unlock a content item with coins, either as a single episode
 * package or as a subscription, or sends them to a top-up screen when the view model says the item
 * is not an episode. Content and source arrive as fragment arguments, and onCreate hands the
 * content to VipSubscriptionViewModel, which then supplies the content, the package list and the
 * selected price to the other methods. onViewCreated builds the lists, terms text and balance,
 * logs the screen-open event, then fetches packages; a buy click opens a ConfirmDialog whose
 * positive action runs purchase. The purchase observer updates the wallet and logs the outcome,
 * then either hands the bought content to onContentSelected, opens the subscription success page,
 * or shows an error snackbar. confirmDialog is shared state that each finishing path dismisses and
 * clears.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import noice.app.R
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.PurchaseResponse
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionBenefit
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionPrice
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.modules.podcast.fragment.SubscriptionSuccessPage
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

class VipSubscriptionDialog : BaseBottomSheetFragment() {

    /**
     * Captured in onAttach and lateinit, so any use before attachment throws; it is used for
     * launching activities, resolving colors and tracking.
     */
    private lateinit var ctx: Context

    /**
     * Assigned in onCreateView; every view access in this class assumes that has already run.
     */
    private lateinit var binding: VipSubscriptionDialogBinding
    /**
     * Package list adapter created in setupViews; item clicks go straight to
     * viewModel.selectPackage.
     */
    private lateinit var subAdapter: BindingAdapter<SubscriptionPrice>
    private lateinit var benefitAdapter: BindingAdapter<SubscriptionBenefit>
    /**
     * Genre names for analytics, filled in setupViews; trackScreenOpened and trackUnlockClicked
     * read it, so they must run after setupViews or the lateinit access throws.
     */
    private lateinit var genres: List<String>

    /**
     * The confirmation dialog currently shown, set in showConfirmDialog; the success,
     * content-selected and error paths dismiss it and reset it to null, so later paths skip it
     * through the safe call.
     */
    private var confirmDialog: ConfirmDialog? = null

    private val viewModel: VipSubscriptionViewModel by viewModels()

    /**
     * Replaced in onCreate by the "SOURCE" argument, which is null when there are no arguments;
     * forwarded to analytics and to CoinTopUpActivity.
     */
    private var source: String? = ""

    /**
     * Registered in a field initializer, so registration happens during construction, before the
     * fragment is created, as the Activity Result API requires; onBuyClick launches it for top-up.
     */
    private val purchaseLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            // Only RESULT_OK shows the success message; a cancelled top-up returns silently. The
            // balance text changes only through the wallet observer set in setupViews.
            DeviceInfo.showMessage(
                binding.root.rootView,
                null,
                getString(R.string.top_up_successful_desc),
                R.drawable.ic_tick_green_success
            )
        }
    }

    /**
     * Collects the catalog and episode ids of the view model's selected content, not of the
     * argument, and passes them to AppDatabase2.refreshContentIds; its callback dismisses the
     * confirmation, caches the argument content and closes this sheet.
     */
    fun onContentSelected(content: Content) {
        // Prefers catalog.id when non-empty and otherwise falls back to catalogId; for example,
        // catalog.id "" with catalogId "c1" gives "c1".
        val catalogId = if (!content()?.catalog?.id.isNullOrEmpty()) {
            content()?.catalog?.id
        } else {
            content()?.catalogId
        }
        val episodeId = content()?.id

        // Null or empty ids are skipped, so the list holds zero, one or two entries, such as
        // ["c1", "e1"].
        val contentSaveIds = mutableListOf<String>()
        if (!catalogId.isNullOrEmpty()) contentSaveIds.add(catalogId)
        if (!episodeId.isNullOrEmpty()) contentSaveIds.add(content()?.id.toString())

        AppDatabase2.refreshContentIds(contentSaveIds) { isConfirmed ->
            confirmDialog?.dismiss()
            confirmDialog = null

            // content here is the method argument, the object returned by the purchase, whereas
            // the ids above came from content().
            ContentCache.instance.get().set(content)
            dismiss()
        }
    }

    /**
     * Every content lookup in this class goes through the view model's selectedContent, so the
     * methods all see the same object.
     */
    private fun content(): Content? = viewModel.selectedContent

    /**
     * Analytics label: a selected package whose packageId is "EPISODE_PACKAGE_ID" gives "vip", or
     * "early access" when the content has a non-empty earlyAccessFinishDate; any other selection,
     * or none, gives "subscription".
     */
    private fun monetizationType(): String {
        return when {
            viewModel.priceState.selected.value?.packageId == "EPISODE_PACKAGE_ID" -> {
                val earlyAccessFinishDate = content()?.earlyAccessFinishDate
                if (earlyAccessFinishDate.isNullOrEmpty()) {
                    "vip"
                } else {
                    "early access"
                }
            }

            else -> "subscription"
        }
    }

    /**
     * Shows the loading state, fetches packages for the current content and passes the result to
     * the view model. For example, content with catalogId "c1" and a null source yields
     * {catalogId=c1, source=null}, and no content yields an empty map.
     */
    private fun loadPackages() {
        binding.errorView.showLoading()

        val query: Map<String, String?> = if (content() != null) {
            mapOf(
                "catalogId" to content()?.catalogId,
                "source" to content()?.source
            )
        } else {
            HashMap<String, String?>()
        }

        val packagesLiveData = viewModel.fetchPackages(query)

        // Bound to viewLifecycleOwner, so the observer stops when the view is destroyed. LOADING
        // emissions are skipped; every other status, errors included, forwards data (possibly
        // null) to setPackages and hides the loading view.
        packagesLiveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.LOADING) return@observe

            viewModel.setPackages(it?.data?.data)
            binding.errorView.hide()
        }
    }

    /**
     * Dismisses any open confirmation, then picks the snackbar text in priority order: an SSL or
     * unknown-host exception gives the internet-required text, then the server error body message,
     * then the resource message, else the generic stable-connection text. An UnknownHostException
     * therefore wins even when the body carries a message.
     */
    private fun showPurchaseError(it: Resource<ApiResponse<PurchaseResponse>>?) {
        confirmDialog?.dismiss()
        confirmDialog = null

        var message = if (it?.exception is SSLException || it?.exception is UnknownHostException) {
            getString(R.string.this_action_requires_internet)
        } else if (!it?.data?.error?.httpBody?.message.isNullOrEmpty()) {
            it?.data?.error?.httpBody?.message.toString()
        } else if (!it?.message.isNullOrEmpty()) {
            it?.message.toString()
        } else {
            getString(R.string.need_a_stable_internet_conn)
        }

        DeviceInfo.showSnackbar(binding, message)
    }

    /**
     * Builds both lists, computes genres, wires the terms text and buy button, and starts watching
     * the wallet; binding must already be set by onCreateView.
     */
    private fun setupViews() {
        binding.errorView.setLayoutBackground(R.color.home_search)
        subAdapter = BindingAdapter<SubscriptionPrice>(
            R.layout.subscription_package_view,
            handler = object : BindingAdapter.OnItemClickListener<SubscriptionPrice> {
                override fun onItemClick(item: SubscriptionPrice) {
                    viewModel.selectPackage(item)
                }
            }
        )
        val packagesRv = binding.packagesList
        // With no item animator, rebinds caused by a change of selected package appear without the
        // default change animation.
        packagesRv.itemAnimator = null
        packagesRv.addItemDecoration(
            SpaceItemDecoration(
                packagesRv.resources.getDimensionPixelSize(R.dimen.dp8)
            )
        )
        packagesRv.adapter = subAdapter

        benefitAdapter = BindingAdapter<SubscriptionBenefit>(
            R.layout.sub_benefit_view
        )
        val benefitsRv = binding.benefitsList
        benefitsRv.addItemDecoration(
            SpaceItemDecoration(
                benefitsRv.resources.getDimensionPixelSize(R.dimen.dp16)
            )
        )
        benefitsRv.adapter = benefitAdapter

        val content = content()

        // The catalog's genre list wins whenever it is non-null, even if it is empty; the
        // content's own genres are used only when the catalog or its list is null. Genres with a
        // null name are dropped.
        genres = buildList {
            (content?.catalog?.genres ?: content?.genres)?.forEach {
                it.name?.let { it1 -> add(it1) }
            }
        }

        setupTerms()
        binding.buyButton.setOnClickListener {
            onBuyClick(it)
        }

        // With no content, calling toString on null yields the text "null".
        binding.priceText.text = content()?.price.toString()
        updateBalanceText()
        // Tied to viewLifecycleOwner; null wallet emissions are ignored and any other emission
        // refreshes the balance text.
        WalletController.observeWallet(viewLifecycleOwner) { updatedWallet ->
            updatedWallet?.let {
                updateBalanceText()
            }
        }
    }

    /**
     * Observes viewModel.purchaseLiveData() for the price captured when the confirmation was
     * built. Each non-loading emission first stores any returned wallet and logs the finish event,
     * then branches: an episode package with returned content goes to onContentSelected, a
     * subscription with a returned package opens the success page, and every other outcome shows
     * the error snackbar.
     */
    private fun purchase(price: SubscriptionPrice?) {
        val purchaseLiveData = viewModel.purchaseLiveData()

        purchaseLiveData.observe(viewLifecycleOwner) {
            if (it?.status == ResourceStatus.LOADING) return@observe

            // The wallet is stored before any branching, so the balance follows the response even
            // when the outcome is then shown as an error.
            if (it?.data?.data?.wallet != null) {
                WalletController.setWallet(it.data?.data?.wallet)
            }

            // Runs on every non-loading emission; only ERROR is logged as "failed", so a SUCCESS
            // that lacks its content or package is still logged as "success".
            trackPurchaseFinished(it)

            if (it?.status == ResourceStatus.SUCCESS) {
                // This branch reads price.type, while monetizationType and onBuyClick compare
                // packageId against the same literal.
                if (price?.type == "EPISODE_PACKAGE_ID") {
                    val purchasedContent = it.data?.data?.content
                    if (purchasedContent != null) {
                        it.data?.data?.content?.let { content -> onContentSelected(content) }
                    } else {
                        showPurchaseError(it)
                    }
                } else {
                    // On success the play queue is cleared, the confirmation is closed and the
                    // package is put in ContentCache before the success page opens.
                    val subPackage = it.data?.data?.subscriptionPackage
                    if (subPackage != null) {
                        PlayQueue.clear()
                        confirmDialog?.dismiss()
                        confirmDialog = null

                        ContentCache.instance.get().set(it.data?.data?.subscriptionPackage)
                        // A null ledgerId becomes the text "null" through toString; the page is
                        // launched from ctx before this sheet is dismissed.
                        SubscriptionSuccessPage.launch(
                            ctx,
                            it.data?.data?.ledgerId.toString(),
                            price?.label,
                            null
                        )
                        dismiss()
                    } else {
                        showPurchaseError(it)
                    }
                }
            } else {
                showPurchaseError(it)
            }
        }
    }

    /**
     * Sets the peek height to the sheet's full measured height, so the collapsed state already
     * shows the whole sheet. It runs on each global layout pass and so follows height changes, for
     * example when the package list fills. The cast assumes dialog is a BottomSheetDialog and
     * throws otherwise.
     */
    private fun expandBottomSheet() {
        val bottomSheetDialog = dialog as BottomSheetDialog
        val sheet =
            bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        sheet?.let {
            val behavior = BottomSheetBehavior.from<FrameLayout>(sheet)
            behavior.peekHeight = sheet.height
        }
    }

    /**
     * Builds and shows the confirmation for the selected price. The price is captured here, so the
     * purchase uses it even if the selection changes while the dialog is open.
     */
    private fun showConfirmDialog(isEpisodePackagae: Boolean) {
        val price = viewModel.priceState.selected.value

        // The period is in days and is 0 when there is no price. Below 365 it stays in days, and
        // whole years drop the day part: 30 gives "30 hari", 730 gives "2 tahun", and 400 gives "1
        // tahun, 35 hari".
        val period = price?.expirePeriod ?: 0
        val subPeriod = when {
            period < 365 -> "$period hari"
            period % 365 == 0 -> "${period / 365} tahun"
            else -> "${period / 365} tahun, ${period % 365} hari"
        }

        val title: String
        val message: String
        val positiveText: String

        // Episode packages get the open-content wording; subscriptions get a title with the
        // package label and a message with the period text.
        if (isEpisodePackagae) {
            title = getString(R.string.continue_open_content)
            message = getString(R.string.purchase_ack_desc)
            positiveText = getString(R.string.yes_continue)
        } else {
            title = getString(R.string.start_subscription_question_mark, price?.label)
            message = getString(R.string.sub_confirmation_desc, subPeriod)
            positiveText = getString(R.string.yes)
        }

        val builder = ConfirmDialog.Builder()
            .setCancelable(true)
            .setTitle(title)
            .setMessage(message)
            .setPositiveText(positiveText)
            .setPositiveColor(R.color.white)
            .setShowNegative(true)
            .setListener(object : ContentListener<Boolean> {
                override fun onAction(anyAction: Boolean, actionId: Int) {
                    // Only actionId 88 starts the purchase and logs the confirmation event; any
                    // other action does nothing here.
                    if (actionId == 88) {
                        purchase(price)

                        val catalogType = content()?.catalog?.type ?: content()?.entitySubType

                        // Recomputed with the same catalog-first rule as setupViews; it is wrapped
                        // in an ArrayList for the Bundle and passed as a List to the tracker.
                        val genres = (content()?.catalog?.genres ?: content()?.genres)?.mapNotNull { it.name }

                        val purchaseBundle = Bundle().apply {
                            BundleExtras.put(this, "entityType", "content")
                            BundleExtras.put(this, "entitySubType", catalogType)
                            BundleExtras.put(this, "catalogTitle", content()?.catalog?.title)
                            BundleExtras.put(this, "contentTitle", content()?.title)
                            BundleExtras.put(this, "catalogId", content()?.catalog?.id)
                            BundleExtras.put(this, "contentId", content()?.id)
                            BundleExtras.put(this, "genre", genres?.let { ArrayList(it) })
                            BundleExtras.put(this, "source", source)
                            BundleExtras.put(this, "catalogSource", content()?.source ?: content()?.catalog?.source)
                            BundleExtras.put(this, "monetizationType", monetizationType())
                            BundleExtras.put(this, "packageName", price?.label)
                            BundleExtras.put(this, "packageId", price?.packageId)
                            BundleExtras.put(this, "priceCoin", price?.priceCoin)
                            BundleExtras.put(this, "expirePeriod", price?.expirePeriod)
                        }
                        AnalyticsLogger.log("unlock_content_confirmed", purchaseBundle)

                        val purchaseParams = TrackingParams().apply {
                            FirebaseTracker.put(this, "vertical", catalogType)
                            FirebaseTracker.put(this, "category", "content")
                            FirebaseTracker.put(this, "catalog title", content()?.catalog?.title)
                            FirebaseTracker.put(this, "content title", content()?.title)
                            FirebaseTracker.put(this, "catalog id", content()?.catalog?.id)
                            FirebaseTracker.put(this, "content id", content()?.id)
                            FirebaseTracker.put(this, "genre", genres)
                            FirebaseTracker.put(this, "source", source)
                            FirebaseTracker.put(this, "catalog source", content()?.source ?: content()?.catalog?.source)
                            FirebaseTracker.put(this, "monetization type", monetizationType())
                            FirebaseTracker.put(this, "package name", price?.label)
                            FirebaseTracker.put(this, "package id", price?.packageId)
                            FirebaseTracker.put(this, "price coin", price?.priceCoin.toString())
                            FirebaseTracker.put(this, "expire period", price?.expirePeriod.toString())
                        }
                        FirebaseTracker.track(ctx, "unlock content confirmed", purchaseParams)
                    }
                }

            })

        // Shown through childFragmentManager, so it belongs to this sheet; the reference is kept
        // for later dismissal.
        confirmDialog = builder.show(childFragmentManager)
    }

    //region Analytics
    private fun trackUnlockClicked() {
        val price = viewModel.priceState.selected.value
        val catalogType = content()?.catalog?.type ?: content()?.entitySubType

        val unlockContentClickedBundle = Bundle().apply {
            BundleExtras.put(this, "entityType", "content")
            BundleExtras.put(this, "entitySubType", catalogType)
            BundleExtras.put(this, "catalogTitle", content()?.catalog?.title)
            BundleExtras.put(this, "contentTitle", content()?.title)
            BundleExtras.put(this, "catalogId", content()?.catalog?.id)
            BundleExtras.put(this, "contentId", content()?.id)
            BundleExtras.put(this, "genre", genres)
            BundleExtras.put(this, "source", source)
            BundleExtras.put(this, "catalogSource", content()?.source ?: content()?.catalog?.source)
            BundleExtras.put(this, "monetizationType", monetizationType())
            BundleExtras.put(this, "packageName", price?.label)
            BundleExtras.put(this, "packageId", price?.packageId)
            BundleExtras.put(this, "priceCoin", price?.priceCoin)
            BundleExtras.put(this, "expirePeriod", price?.expirePeriod)
        }
        AnalyticsLogger.log("unlock_content_clicked", unlockContentClickedBundle)

        val unlockContentClickedParams = TrackingParams().apply {
            FirebaseTracker.put(this, "vertical", catalogType)
            FirebaseTracker.put(this, "category", "content")
            FirebaseTracker.put(this, "catalog title", content()?.catalog?.title)
            FirebaseTracker.put(this, "content title", content()?.title)
            FirebaseTracker.put(this, "catalog id", content()?.catalog?.id)
            FirebaseTracker.put(this, "content id", content()?.id)
            FirebaseTracker.put(this, "genre", genres)
            FirebaseTracker.put(this, "source", source)
            FirebaseTracker.put(this, "catalog source", content()?.source ?: content()?.catalog?.source)
            FirebaseTracker.put(this, "monetization type", monetizationType())
            FirebaseTracker.put(this, "package name", price?.label)
            FirebaseTracker.put(this, "package id", price?.packageId)
            FirebaseTracker.put(this, "price coin", price?.priceCoin.toString())
            FirebaseTracker.put(this, "expire period", price?.expirePeriod.toString())
        }
        FirebaseTracker.track(ctx, "unlock content clicked", unlockContentClickedParams)
    }

    private fun trackScreenOpened() {
        // Computes its own label from earlyAccessFinishDate alone and ignores the selected
        // package, so this event is never tagged "subscription", unlike events that use
        // monetizationType().
        val monetizationType = if (content()?.earlyAccessFinishDate.isNullOrEmpty()) {
            "vip"
        } else {
            "early access"
        }

        // The tracker params replace nulls with "", while the Bundle below passes nulls through.
        val screenOpenedParams = TrackingParams().apply {
            FirebaseTracker.put(this, "vertical", content()?.catalog?.type ?: content()?.entitySubType ?: "")
            FirebaseTracker.put(this, "category", "content")
            FirebaseTracker.put(this, "catalog title", content()?.catalog?.title ?: "")
            FirebaseTracker.put(this, "content title", content()?.title ?: "")
            FirebaseTracker.put(this, "catalog id", content()?.catalog?.id ?: "")
            FirebaseTracker.put(this, "content id", content()?.id ?: "")
            FirebaseTracker.put(this, "genre", genres)
            FirebaseTracker.put(this, "source", source ?: "")
            FirebaseTracker.put(this, "catalog source", content()?.source ?: content()?.catalog?.source ?: "")
            FirebaseTracker.put(this, "monetization type", monetizationType)
        }
        FirebaseTracker.track(ctx, "unlock content screen opened", screenOpenedParams)

        val catalogType = content()?.catalog?.type ?: content()?.entitySubType

        val unlockContentBundle = Bundle().apply {
            BundleExtras.put(this, "entityType", "content")
            BundleExtras.put(this, "entitySubType", catalogType)
            BundleExtras.put(this, "catalogTitle", content()?.catalog?.title)
            BundleExtras.put(this, "contentTitle", content()?.title)
            BundleExtras.put(this, "catalogId", content()?.catalog?.id)
            BundleExtras.put(this, "contentId", content()?.id)
            BundleExtras.put(this, "genre", genres)
            BundleExtras.put(this, "source", source)
            BundleExtras.put(this, "catalogSource", content()?.source ?: content()?.catalog?.source)
            BundleExtras.put(this, "monetizationType", monetizationType)
        }
        AnalyticsLogger.log("unlock_content_screen_opened", unlockContentBundle)
    }

    /**
     * Builds the finish event from the response status and the price still selected; errorMessage
     * is the resource message for ERROR and "" otherwise.
     */
    private fun trackPurchaseFinished(it: Resource<ApiResponse<PurchaseResponse>>?) {
        val genres = (content()?.catalog?.genres ?: content()?.genres)?.mapNotNull { it.name }
        val price = viewModel.priceState.selected.value
        val purchaseStatus = it?.status

        val unlockContentFinishedBundle = Bundle().apply {
            BundleExtras.put(this, "status", if (purchaseStatus == ResourceStatus.ERROR) "failed" else "success")
            BundleExtras.put(this, "errorMessage", if (purchaseStatus == ResourceStatus.ERROR) it?.message else "")
            BundleExtras.put(this, "entitySubType", content()?.catalog?.type ?: content()?.entitySubType)
            BundleExtras.put(this, "entityType", "content")
            BundleExtras.put(this, "catalogTitle", content()?.catalog?.title)
            BundleExtras.put(this, "contentTitle", content()?.title)
            BundleExtras.put(this, "catalogId", content()?.catalog?.id)
            BundleExtras.put(this, "contentId", content()?.id)
            BundleExtras.put(this, "genre", genres?.let { ArrayList(it) })
            BundleExtras.put(this, "source", source)
            BundleExtras.put(this, "catalogSource", content()?.source ?: content()?.catalog?.source)
            BundleExtras.put(this, "monetizationType", monetizationType())
            BundleExtras.put(this, "packageName", price?.label)
            BundleExtras.put(this, "packageId", price?.packageId)
            BundleExtras.put(this, "priceCoin", price?.priceCoin)
            BundleExtras.put(this, "expirePeriod", price?.expirePeriod)
        }
        AnalyticsLogger.log("unlock_content_finished", unlockContentFinishedBundle)

        val unlockContentFinishedParams = TrackingParams().apply {
            FirebaseTracker.put(this, "status", if (purchaseStatus == ResourceStatus.ERROR) "failed" else "success")
            FirebaseTracker.put(this, "error message", if (purchaseStatus == ResourceStatus.ERROR) it?.message else "")
            FirebaseTracker.put(this, "vertical", content()?.catalog?.type ?: content()?.entitySubType)
            FirebaseTracker.put(this, "category", "content")
            FirebaseTracker.put(this, "catalog title", content()?.catalog?.title)
            FirebaseTracker.put(this, "content title", content()?.title)
            FirebaseTracker.put(this, "catalog id", content()?.catalog?.id)
            FirebaseTracker.put(this, "content id", content()?.id)
            FirebaseTracker.put(this, "genre", genres)
            FirebaseTracker.put(this, "source", source)
            FirebaseTracker.put(this, "catalog source", content()?.source ?: content()?.catalog?.source)
            FirebaseTracker.put(this, "monetization type", monetizationType())
            FirebaseTracker.put(this, "package name", price?.label)
            FirebaseTracker.put(this, "package id", price?.packageId)
            FirebaseTracker.put(this, "price coin", price?.priceCoin.toString())
            FirebaseTracker.put(this, "expire period", price?.expirePeriod.toString())
        }
        FirebaseTracker.track(ctx, "unlock content finished", unlockContentFinishedParams)
    }
    //endregion

    /*
     * Bottom action buttons (View click)
     */

    private fun onBuyClick(view: View) {
        // isEpisode decides between buying and topping up. True opens the confirmation and logs
        // the click; false launches CoinTopUpActivity, whose result comes back to
        // purchaseLauncher.
        val isVip = viewModel.isEpisode()

        if (isVip) {
            val price = viewModel.priceState.selected.value
            // The confirmation wording depends on whether packageId equals "EPISODE_PACKAGE_ID".
            showConfirmDialog(price?.packageId == "EPISODE_PACKAGE_ID")
            trackUnlockClicked()
        }
        else {
            CoinTopUpActivity.launch(ctx, source, purchaseLauncher)
        }
    }

    /**
     * Turns the terms string into text with two tappable, bold, tinted ranges: the first opens
     * PolicyTermsActivity and the second opens the in-app browser.
     */
    private fun setupTerms() {
        val termStr = getString(R.string.study_the_term_and_condition)
        val termSpan = SpannableString(termStr)

        // Fixed character ranges of the two links inside the terms text
        val termStart = 9
        val termEnd = 27
        val termSpanEc = object : TouchableSpan() {
            override fun onSpanClicked(widget: View) {
                PolicyTermsActivity.launch(ctx, "PPC_TERMS", "SOURCE")
            }
        }

        // setSpan throws when a range passes the end of the text, so the terms string must be at
        // least 95 characters long in every locale. The links also line up only while its wording
        // keeps these positions.
        val policyStart = 92
        val policyEnd = 95
        val policySpanEc = object : TouchableSpan() {
            override fun onSpanClicked(widget: View) {
                // Opens the premium_faq link from the app config, with a fixed fallback when the
                // config or that link is null; an empty string is passed as the last argument.
                InAppBrowserActivity.open(
                    ctx,
                    PrefUtils.appConfig()?.app_links?.premium_faq
                        ?: "https://open.portal.example/tnc-coin-and-diamond", ""
                )
            }
        }

        // Each range gets three spans: the click handler, bold style and color.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at a range edge out of the span.
        termSpan.setSpan(termSpanEc, termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        termSpan.setSpan(StyleSpan(Typeface.BOLD), termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ForegroundColorSpan(ColorResolver.getColor(ctx, R.color.white_300)).let {
            termSpan.setSpan(it, termStart, termEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        termSpan.setSpan(StyleSpan(Typeface.BOLD), policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        termSpan.setSpan(policySpanEc, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ForegroundColorSpan(ColorResolver.getColor(ctx, R.color.white_300)).let {
            termSpan.setSpan(it, policyStart, policyEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        binding.termsText.text = termSpan
        // A transparent highlight stops the TextView painting a press highlight over a tapped
        // range; the movement method routes taps to the spans.
        binding.termsText.highlightColor = Color.TRANSPARENT
        binding.termsText.movementMethod = TouchableMovementMethod.getInstance()
    }

    /**
     * Shows the wallet's available text, then reassigns the selected price with a new
     * SubscriptionPrice built from the current one. Bindings on priceState.selected thus receive a
     * fresh value after each balance change.
     */
    private fun updateBalanceText() {
        binding.balanceText.text = WalletController.availableText
        viewModel.priceState.selected.value = SubscriptionPrice(viewModel.priceState.selected.value)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored before onCreate runs, so ctx is ready for every later lifecycle callback.
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the Content parcelable under "CONTENT". The typed getParcelable overload exists
        // from API 33 (TIRAMISU); older versions use the untyped call with a safe cast, so a value
        // of the wrong type gives null instead of throwing.
        val content = if (arguments != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                requireArguments().getParcelable("CONTENT", Content::class.java)
            } else {
                requireArguments().getParcelable<Parcelable>("CONTENT") as? Content
            }
        } else {
            null
        }
        // Runs on every creation, recreation included, so the view model receives the argument
        // content again.
        viewModel.setContent(content)

        source = arguments?.getString("SOURCE")

        // Applies the bottom sheet theme before the dialog is created.
        setStyle(STYLE_NORMAL, R.style.AppBottomSheetDialogTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DataBindingUtil.inflate(
            layoutInflater,
            R.layout.fragment_vip_subscription_dialog,
            container,
            false
        )

        // Gives the layout this fragment, the view model and its price state for its binding
        // expressions.
        binding.apply {
            setHandler(this@VipSubscriptionDialog)
            setViewModel(this@VipSubscriptionDialog.viewModel)
            setPriceState(this@VipSubscriptionDialog.viewModel.priceState)
        }

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The listener stays registered, so expandBottomSheet runs after every layout pass.
        view.viewTreeObserver.addOnGlobalLayoutListener { expandBottomSheet() }

        // The order matters: setupViews fills genres, which trackScreenOpened reads, and the
        // screen event is logged before packages are requested.
        setupViews()
        trackScreenOpened()
        loadPackages()
    }

    companion object {
        /**
         * Packs the possibly null content and the source into arguments under the keys that
         * onCreate reads back.
         */
        fun newInstance(content: Content?, source: String): VipSubscriptionDialog {

            val dialog = VipSubscriptionDialog()
            val args = Bundle()
            args.putParcelable("CONTENT", content)
            args.putString("SOURCE", source)
            dialog.arguments = args
            return dialog
        }

        /**
         * Adds the sheet under its class simple name and commits. commit is asynchronous, so the
         * returned instance is not yet attached when show returns, and commit throws if the
         * manager's state is already saved.
         */
        fun show(
            fragmentManager: FragmentManager,
            content: Content?,
            source: String
        ): VipSubscriptionDialog {
            val dialog = newInstance(content, source)
            val transaction = fragmentManager.beginTransaction()
            transaction.add(dialog, VipSubscriptionDialog::class.java.simpleName)
            transaction.commit()
            return dialog
        }
    }
}
