/*
 * Data binding for the VIP subscription dialog in which the framework's binding hooks do nothing;
 * LiveData observers drive the views instead. setPriceState attaches forever-observers to the
 * store's price list and selected price. The price list feeds the package adapter and, along with
 * it, the store's current benefits; the selection sets the buy button's text. Observers are
 * removed when a new store is set or when the root view leaves the window.
 */
package unnamed

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.databinding.DataBindingComponent
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionBenefit
import noice.app.modules.coins.model.SubscriptionPackage.SubscriptionPrice
import noice.app.modules.coins.viewmodel.VipSubscriptionViewModel
import noice.app.views.ErrorView

/**
 * Binding of fragment_vip_subscription_dialog: the package and benefit lists follow the price
 * state, and the buy button names the selected price.
 */
class VipSubscriptionDialogBinding(component: DataBindingComponent?, root: View) :
    ViewDataBinding(component, root, 0) {

    val errorView: ErrorView = root.requireViewById(R.id.errorView)
    val packagesList: RecyclerView = root.requireViewById(R.id.packagesList)
    val benefitsList: RecyclerView = root.requireViewById(R.id.benefitsList)
    val buyButton: Button = root.requireViewById(R.id.buyButton)
    val priceText: TextView = root.requireViewById(R.id.priceText)
    val balanceText: TextView = root.requireViewById(R.id.balanceText)
    val termsText: TextView = root.requireViewById(R.id.termsText)

    private var handler: VipSubscriptionDialog? = null
    private var viewModel: VipSubscriptionViewModel? = null
    private var priceState: SubscriptionStore? = null

    /**
     * The cast checks only that the adapter is a BindingAdapter; with no adapter set, that list is
     * not updated. Benefits refresh only when prices change.
     */
    private val pricesObserver = Observer<List<SubscriptionPrice>?> { prices ->
        @Suppress("UNCHECKED_CAST")
        (packagesList.adapter as? BindingAdapter<SubscriptionPrice>)?.submitList(prices)
        @Suppress("UNCHECKED_CAST")
        (benefitsList.adapter as? BindingAdapter<SubscriptionBenefit>)?.submitList(priceState?.benefits)
    }

    /**
     * The button shows the label and coin price only when the selection has a coin amount. For
     * example, "Monthly" with 50 coins fills vip_buy_price with those two. A null selection or
     * null coin price falls back to the plain buy text.
     */
    private val selectedObserver = Observer<SubscriptionPrice?> { price ->
        buyButton.text = if (price?.priceCoin != null) {
            root.context.getString(R.string.vip_buy_price, price.label.orEmpty(), price.priceCoin.toString())
        } else {
            root.context.getString(R.string.buy)
        }
    }

    init {
        packagesList.layoutManager = LinearLayoutManager(root.context)
        benefitsList.layoutManager = LinearLayoutManager(root.context)
        // observeForever ignores lifecycles, so detaching the root is what removes the observers;
        // without this the store would keep referencing the binding. Reattaching does not add them
        // back.
        root.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) = Unit
            override fun onViewDetachedFromWindow(v: View) = unobserve()
        })
    }

    fun setHandler(handler: VipSubscriptionDialog?) {
        this.handler = handler
    }

    fun setViewModel(viewModel: VipSubscriptionViewModel?) {
        this.viewModel = viewModel
    }

    fun setPriceState(priceState: SubscriptionStore?) {
        // Observers come off the old store before the field changes, because unobserve reads that
        // field. If the LiveData already holds a value, observeForever delivers it at once, so the
        // lists and button fill immediately.
        unobserve()
        this.priceState = priceState
        priceState?.subscriptionPrices?.observeForever(pricesObserver)
        priceState?.selectedPrice?.observeForever(selectedObserver)
    }

    private fun unobserve() {
        priceState?.subscriptionPrices?.removeObserver(pricesObserver)
        priceState?.selectedPrice?.removeObserver(selectedObserver)
    }

    /**
     * No variables are accepted and nothing is executed here, so every view update comes from the
     * two observers.
     */
    override fun setVariable(variableId: Int, value: Any?): Boolean = false

    override fun executeBindings() = Unit

    override fun onFieldChange(localFieldId: Int, `object`: Any?, fieldId: Int): Boolean = false

    override fun invalidateAll() = Unit

    override fun hasPendingBindings(): Boolean = false
}
