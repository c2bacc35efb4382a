/*
 * Gson model of a VIP package, its price options and its benefit lists. The nested price and
 * benefit types both implement BindingAdapter.Row, so either can be shown as a row with a title,
 * an optional subtitle and a selected flag. Only a price can be selected, through its mutable
 * isSelected, and callers change the selection by making copies.
 */
package noice.app.modules.coins.model

import com.google.gson.annotations.SerializedName
import unnamed.BindingAdapter

/**
 * A VIP package from GET subscription-packages: its prices (one per period) and benefits.
 */
data class SubscriptionPackage(
    @SerializedName("id") val id: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("prices") val prices: List<SubscriptionPrice>? = null,
    @SerializedName("benefits") val benefits: List<SubscriptionBenefit>? = null,
    @SerializedName("premiumBenefits") val premiumBenefits: List<SubscriptionBenefit>? = null,
) {
    data class SubscriptionPrice(
        @SerializedName("packageId") val packageId: String? = null,
        @SerializedName("type") val type: String? = null,
        @SerializedName("label") val label: String? = null,
        @SerializedName("priceCoin") val priceCoin: Int? = null,
        @SerializedName("expirePeriod") val expirePeriod: Int? = null,
        var isSelected: Boolean = false,
    ) : BindingAdapter.Row {
        /**
         * Copy constructor. A null source gives a price with every field null and isSelected
         * false.
         */
        constructor(other: SubscriptionPrice?) : this(
            other?.packageId, other?.type, other?.label, other?.priceCoin, other?.expirePeriod,
            other?.isSelected ?: false,
        )

        override val rowTitle: String get() = label.orEmpty()
        /**
         * For example, priceCoin 50 gives "50 coins". The subtitle is null when the price has no
         * coin amount.
         */
        override val rowSubtitle: String? get() = priceCoin?.let { "$it coins" }
        override val rowSelected: Boolean get() = isSelected
    }

    data class SubscriptionBenefit(
        @SerializedName("title") val title: String? = null,
        @SerializedName("description") val description: String? = null,
    ) : BindingAdapter.Row {
        override val rowTitle: String get() = title.orEmpty()
        override val rowSubtitle: String? get() = description
        /**
         * A benefit row is never shown as selected.
         */
        override val rowSelected: Boolean get() = false
    }
}
