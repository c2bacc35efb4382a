/*
 * Runs the coin wallet, paid-content unlock, coin top-up and VIP flows through HomeActivity
 * against BackendServer, and reads the results from both the app's views and the server's state.
 * setUp resets the backend, gives the network internet, clears the wallet and lets a refreshed
 * wallet call lead to a guest sign-in, so each test starts with a user id and a loaded wallet.
 * Tests edit the server's wallet document through CoinsRoutes and refresh it, then drive the UI by
 * clicking views or invoking Compose semantics actions, and wait with until for each asynchronous
 * result. views, texts and fragments flatten the window's view tree and the nested fragment
 * managers, so rows and dialogs can be found at any depth.
 */
package noice.app.modules.coins

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.test.core.app.ApplicationProvider
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.google.gson.JsonObject
import noice.app.BaseApplication
import noice.app.R
import noice.app.TestBackend
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.fragment.SubscriptionSuccessPage
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.modules.subscription.viewmodels.SubscriptionCancelViewModel
import noice.app.utils.PrefUtils
import noice.backend.BackendServer
import noice.backend.CoinsRoutes
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import unnamed.ComponentFactory
import unnamed.ContentCache
import unnamed.PurchaseContentDialog
import unnamed.SubDetailFragment
import unnamed.VipSubscriptionDialog
import unnamed.WalletController
import unnamed.WalletFragment

/** Coins, paid content and VIP from the app's start against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class CoinsTest {
    /**
     * Set from TestBackend.fresh() in each setUp; its state is the same object the tests edit and
     * assert on.
     */
    private lateinit var server: BackendServer
    private lateinit var activity: HomeActivity
    /**
     * The guest id the app saved after the automatic sign-in; the server keys wallets, ownership
     * and transactions by it.
     */
    private lateinit var userId: String

    @Before
    fun setUp() {
        server = TestBackend.fresh()
        val cm = ApplicationProvider.getApplicationContext<Context>().getSystemService(ConnectivityManager::class.java)
        // INTERNET is added to the capabilities the shadow already reports for the active network,
        // not put on a replacement object.
        shadowOf(cm.getNetworkCapabilities(cm.activeNetwork)).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Clearing first means the wait below passes only after this test's refresh has loaded a
        // wallet.
        WalletController.clearWallet()
        activity = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // The stand-in refuses the wallet without a token; the app then signs in as a guest and repeats it.
        WalletController.refreshWallet()
        // Both must hold: the user id appears after the guest login, the wallet only after the
        // repeated call.
        until("the guest login") { PrefUtils.getUserId() != null && WalletController.wallet != null }
        userId = PrefUtils.getUserId()!!
    }

    private fun until(what: String, condition: () -> Boolean) {
        // The limit is 10 seconds of wall-clock time; the condition is checked before each idle,
        // so a condition that already holds returns without running the looper.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /**
     * Lists the view and all its descendants in preorder, hidden ones included.
     */
    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Text of every shown TextView in the same preorder; Buttons count too, as they are TextViews.
     */
    private fun texts(view: View) = views(view).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * The server's live wallet JSON for this user: changes to it alter what the next wallet call
     * returns.
     */
    private fun wallet() = CoinsRoutes.walletOf(server, userId)

    private fun giveCoins(coins: Int) {
        // paidCoins, balance and availableAmount are all set to coins, while the wait below reads
        // only availableAmount.
        wallet().apply { listOf("paidCoins", "balance", "availableAmount").forEach { addProperty(it, coins) } }
        WalletController.refreshWallet()
        // For example, giveCoins(80) returns once the app's refreshed wallet shows an
        // availableAmount of 80.
        until("the wallet") { WalletController.wallet?.availableAmount == coins }
    }

    /** Taps the Compose node that shows [text] (a user's tap on the sheet's button). */
    private fun tapCompose(root: View, text: String) {
        // Searches the unmerged semantics trees of every Compose root in the view tree for the
        // first node whose Text contains exactly text; first() throws if there is none.
        val node = views(root).filterIsInstance<RootForTest>().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
            .first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true }
        // Calls the node's click action directly, the same handler a tap runs; the idle lets the
        // main-thread work it starts finish.
        node.config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Every fragment depth-first, each followed by its children, so dialogs shown from child
     * managers are found too.
     */
    private fun fragments(fm: FragmentManager = activity.supportFragmentManager): List<Fragment> =
        fm.fragments.flatMap { listOf(it) + fragments(it.childFragmentManager) }

    /** The paid item's page (as its episode's title opens it), then the dialog that its row [title] opens. */
    private inline fun <reified T : DialogFragment> openFromContentPage(title: Int): T {
        // Opens ep-paid-1's content page through the event bus, with Audiobook_Page as the source.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", "ep-paid-1", "Audiobook_Page"))
        val root = activity.window.decorView
        val text = activity.getString(title)
        until("the page's row") { texts(root).contains(text) }
        (views(root).first { it.isShown && (it as? TextView)?.text?.toString() == text }.parent as View).performClick()
        // A dialog counts as open only when both its window and its view exist, so its content can
        // be searched.
        until("the dialog") { fragments().filterIsInstance<T>().any { it.dialog?.window != null && it.view != null } }
        // single() fails if more than one dialog of type T is open.
        return fragments().filterIsInstance<T>().single()
    }

    private fun openUnlockSheet(): PurchaseContentDialog = openFromContentPage(R.string.unlock_content_title)

    @Test
    fun unlockWithEnoughCoinsDebitsTheWalletAndTheItemIsTheUsers() {
        // 80 coins against the 50-coin price leaves 30, the amount the wait below looks for.
        giveCoins(80)
        val sheet = openUnlockSheet()
        tapCompose(sheet.requireView(), activity.getString(R.string.unlock_now))
        // Tapping unlock_now opens a confirmation as the sheet's only child dialog; single() fails
        // otherwise.
        val confirm = sheet.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (confirm.dialog as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        // Both must hold: the app's wallet shows 30 and the sheet has been removed.
        until("the unlock") { WalletController.wallet?.availableAmount == 30 && !sheet.isAdded }
        assertEquals(30, wallet().get("availableAmount").asInt)
        assertTrue(CoinsRoutes.owns(server, userId, "ep-paid-1"))
        // The unlocked item handed on to the screens is the user's: the player's paid check lets it play.
        val unlocked = ContentCache.instance.get().contentEvents.value as Content
        assertEquals("ep-paid-1", unlocked.id)
        assertTrue(unlocked.isPremium == true && unlocked.hasPurchased == true && !unlocked.isPremiumNotPurchased())
        // Its page now shows it as the user's: no unlock row.
        until("the page without the unlock") { !texts(activity.window.decorView).contains(activity.getString(R.string.unlock_content_title)) }
    }

    @Test
    fun unlockWithTooFewCoinsLeadsToTopUpAndDebitsNothing() {
        // 20 is below the 50-coin price, so the sheet offers top_up_coins instead of unlocking.
        giveCoins(20)
        val sheet = openUnlockSheet()
        tapCompose(sheet.requireView(), activity.getString(R.string.top_up_coins))
        // The started activity is only recorded by the shadow, so the top-up screen is read from
        // it rather than shown.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(CoinTopUpActivity::class.java.name, started.component!!.className)
        assertEquals(20, wallet().get("availableAmount").asInt)
        assertTrue(!CoinsRoutes.owns(server, userId, "ep-paid-1"))
        // The sheet's terms link opens the paid-content terms.
        tapCompose(sheet.requireView(), activity.getString(R.string.terms_link))
        val terms = shadowOf(activity).nextStartedActivity
        assertEquals(PolicyTermsActivity::class.java.name, terms.component!!.className)
        // The recorded terms intent is replayed to build the page, which counts as loaded once its
        // container fragment has a view.
        val page = Robolectric.buildActivity(PolicyTermsActivity::class.java, terms).setup().get()
        until("the terms page") { page.supportFragmentManager.findFragmentById(R.id.container)?.view != null }
    }

    /** The coin history lists the wallet's top-ups and spends; a top-up opens its detail. */
    @Test
    fun coinHistoryListsTheWalletsTransactions() {
        // One completed coins_100 top-up and one 50-coin purchase of ep-paid-1, both under userId;
        // the history must show them as +110 and -50 lines.
        server.state.collection("coinTransactions").add(JsonObject().apply {
            addProperty("id", "txn-1"); addProperty("userId", userId); addProperty("purchaseToken", "t-1"); addProperty("sku", "coins_100"); addProperty("status", "COMPLETED")
        })
        server.state.collection("contentPurchases").add(JsonObject().apply {
            addProperty("id", "buy-1"); addProperty("userId", userId); addProperty("contentId", "ep-paid-1"); addProperty("price", 50)
        })
        EventBus.getDefault().post(OpenIndexEvent("OPEN_COIN_HISTORY", false))
        val root = activity.window.decorView
        // Order does not matter: the package name, the +110 credit, ep-paid-1's title and the -50
        // spend must all be visible.
        until("the history") { texts(root).containsAll(listOf("100 Coins", "+110 coins, COMPLETED", "Bab 3: Rahasia", "-50 coins, COMPLETED")) }
        (views(root).first { it.isShown && (it as? TextView)?.text?.toString() == "100 Coins" }.parent as View).performClick()
        // Done once a WalletFragment's dialog is showing.
        until("the transaction's detail") { fragments().any { it is WalletFragment && it.dialog?.isShowing == true } }
    }

    @Test
    fun buyingCoinsEndsUnpaidAndTheWalletStaysUnchanged() {
        giveCoins(5)
        // The top-up activity is built directly, not opened from the home screen.
        val topUp = Robolectric.buildActivity(CoinTopUpActivity::class.java).setup().get()
        val root = topUp.window.decorView
        until("the coin packages") { texts(root).contains(topUp.getString(R.string.coin_package_row, "100", "10")) }
        views(root).filterIsInstance<Button>().first { it.id == R.id.buyButton }.performClick()
        // Tapping buy ends with billing_unavailable on screen; the asserts below confirm the
        // wallet and the transactions are unchanged.
        until("the answer") { texts(root).contains(topUp.getString(R.string.billing_unavailable)) }
        assertEquals(5, wallet().get("availableAmount").asInt)
        assertTrue(server.state.collection("coinTransactions").isEmpty())
    }

    /** Play's answer for a bought package, as the billing library hands it to its listener. */
    private fun playPurchase(token: String, account: String?) = Purchase(JsonObject().apply {
        // The token is reused in orderId, so each token gives a distinct order.
        addProperty("orderId", "GPA.$token")
        addProperty("packageName", activity.packageName)
        addProperty("productId", "coins_100")
        addProperty("purchaseTime", System.currentTimeMillis())
        addProperty("purchaseState", 0)
        addProperty("purchaseToken", token)
        // The account id is added only when account is non-null, so a guest's purchase carries
        // none.
        if (account != null) addProperty("obfuscatedAccountId", account)
    }.toString(), "signature")

    /**
     * An OK billing result, sent with each simulated purchase update.
     */
    private val paid = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build()

    @Test
    fun paidPurchaseIsCreditedOnceAfterServerValidation() {
        giveCoins(5)
        // The billing lifecycle object from the app's component; calling its listener directly
        // stands in for Play calling it.
        val billing = BaseApplication.component.billingClientLifecycle
        // Another account's purchase is ignored.
        billing.onPurchasesUpdated(paid, listOf(playPurchase("token-other", "someone-else")))
        // The account the top-up screen names in the billing flow (none for a guest).
        val account = PrefUtils.getUser()?.id
        // token-1 names the current user's account, so the app sends it to the server to validate
        // and credit.
        billing.onPurchasesUpdated(paid, listOf(playPurchase("token-1", account)))
        // 5 coins plus the 110 that coins_100 credits gives 115.
        until("the credit") { WalletController.wallet?.availableAmount == 115 }
        assertEquals(115, wallet().get("availableAmount").asInt)
        // The same purchase delivered again is refused by the server: no second credit.
        billing.onPurchasesUpdated(paid, listOf(playPurchase("token-1", account)))
        // Nothing marks a refused duplicate, so the test lets 1.5 s of wall-clock time pass while
        // the looper idles, then checks that nothing changed.
        val settle = System.currentTimeMillis() + 1500
        until("the second answer") { System.currentTimeMillis() > settle }
        assertEquals(115, wallet().get("availableAmount").asInt)
        // The server holds a single transaction: token-other never reached it and the repeat of
        // token-1 was refused.
        assertEquals(listOf("token-1"), server.state.collection("coinTransactions").map { it.get("purchaseToken").asString })
    }

    @Test
    fun vipDialogListsTheStandInsPackages() {
        val dialog = VipSubscriptionDialog.show(activity.supportFragmentManager, null, "test")
        // The dialog's window exists only once it is shown, so the root is looked up again on each
        // poll.
        until("the packages") {
            val root = dialog.dialog?.window?.decorView
            root != null && texts(root).containsAll(listOf("VIP 30 hari", "VIP 90 hari"))
        }
    }

    /** Opens the VIP sheet from the content page, picks the package [label], taps Buy and confirms once. */
    private fun confirmVipPurchase(label: String): VipSubscriptionDialog {
        val sheet = openFromContentPage<VipSubscriptionDialog>(R.string.vip_title)
        // A lambda, so the decor view is fetched only after the dialog exists.
        val root = { sheet.dialog!!.window!!.decorView }
        until("the packages") { sheet.dialog?.window != null && texts(root()).contains(label) }
        var row: View = views(root()).first { it is TextView && it.text.toString() == label }
        // Climbs from the label up to the RecyclerView's direct child, the item view that takes
        // the click.
        while (row.parent !is androidx.recyclerview.widget.RecyclerView) row = row.parent as View
        row.performClick()
        // Idles so the selection is applied before Buy is tapped.
        shadowOf(Looper.getMainLooper()).idle()
        views(root()).first { it.id == R.id.buyButton }.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // Exactly one confirmation dialog must be open; single() fails otherwise.
        val confirm = sheet.childFragmentManager.fragments.filterIsInstance<DialogFragment>().single()
        (confirm.dialog as AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        return sheet
    }

    @Test
    fun vipPurchaseRefusedForTooFewCoinsShowsTheServersMessage() {
        // 120 coins is less than the 30-day package's price of 300, which the next test shows as
        // 700 - 400, so the server refuses.
        giveCoins(120)
        val sheet = confirmVipPurchase("VIP 30 hari")
        // The message shown is the server's text as it arrived.
        until("the server's message") { views(sheet.dialog!!.window!!.decorView).any { (it as? TextView)?.text?.toString() == "Insufficient coins" } }
        assertEquals(120, wallet().get("availableAmount").asInt)
    }

    @Test
    fun vipPackageBoughtWithCoinsShowsSuccessAndCancelEndsIt() {
        // Enough for two: one confirmation is to buy once.
        giveCoins(700)
        // With 700 a second purchase could also succeed, so the 400 balance and the single
        // subscription checked below show only one was made.
        confirmVipPurchase("VIP 30 hari")
        // peek leaves the intent queued for nextStartedActivity on the next line.
        until("the success page") { shadowOf(activity).peekNextStartedActivity() != null }
        val success = shadowOf(activity).nextStartedActivity
        assertEquals(SubscriptionSuccessPage::class.java.name, success.component!!.className)
        val page = Robolectric.buildActivity(SubscriptionSuccessPage::class.java, success).setup().get()
        assertTrue(texts(page.window.decorView).toString(), texts(page.window.decorView).any { it.contains("VIP 30 hari") })
        // 700 - 300 = 400 after a single purchase.
        assertEquals(400, wallet().get("availableAmount").asInt)
        // single() requires exactly one subscription record on the server.
        val active = server.state.collection("userSubscriptions").single()
        assertEquals("vip-basic-30" to "ACTIVE", active.get("packageId").asString to active.get("status").asString)

        // The page's detail opens the subscription's detail, which ends it.
        page.findViewById<View>(R.id.btnViewDetail).performClick()
        until("the subscription's detail") { fragments().any { it is SubDetailFragment && (it.dialog as? AlertDialog)?.isShowing == true } }
        val detail = fragments().filterIsInstance<SubDetailFragment>().single().dialog as AlertDialog
        // The detail dialog's negative button ends the subscription.
        detail.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        until("the cancel") { texts(detail.window!!.decorView).contains(activity.getString(R.string.vip_cancelled)) }
        // active is the server's live record, so its status shows the cancel without a refetch.
        assertEquals("CANCELLED", active.get("status").asString)
        // A fresh view model from the app's factory, separate from the one behind the detail
        // dialog.
        val viewModel = ComponentFactory.create(SubscriptionCancelViewModel::class.java)
        val states = ArrayList<String>()
        // A second cancel finds nothing to end.
        viewModel.unsubscribe { states.add(it.status.name) }
        // The callback collects every status it receives; the wait ends once an ERROR status has
        // arrived.
        until("the second cancel") { states.contains("ERROR") }
    }
}
