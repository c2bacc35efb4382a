// Stand-in for MoEngage in-app's custom rating bar widget (the MoEngage SDK is not on Maven Central).
package com.moengage.inapp.internal.widgets.ratingbar

import android.content.Context
import android.widget.RatingBar
import com.moengage.inapp.internal.model.RatingIcon
import com.moengage.inapp.internal.model.RatingType

class MoECustomRatingBar(context: Context, val ratingType: RatingType) : RatingBar(context) {
    var icons: Map<Int, RatingIcon> = emptyMap()
        private set

    fun setRatingIcons(icons: Map<Int, RatingIcon>) {
        this.icons = icons
        invalidate()
    }
}
