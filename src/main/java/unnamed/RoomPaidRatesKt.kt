/*
 * Renders a Compose picker for a room's paid rates: a title, a grid of rate chips three per row,
 * and a diamond summary of the chosen cost. RoomPaidRates works out the total and applied cost
 * from the selected index and the optional VIP settings, then hands layout to
 * CustomGridWithoutScroll, which builds each chip with RateItem. Selection state stays with the
 * caller: chips only report clicks through onSelected or onCustomRateClick, and the highlight
 * follows rates.selectedIndex when the caller recomposes.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import noice.app.R
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.model.createroom.configs.VipSettings
import noice.app.ui.utils.iconPainter

/**
 * Stateless entry point; the caller owns the selected index and must update it from the two click
 * callbacks for the highlight and total to change.
 */
@Composable
public fun RoomPaidRates(
    modifier: Modifier,
    rates: CreateRoomPlusState.RoomType.Rates,
    settings: VipSettings? = null,
    onSelected: (Int) -> Unit,
    onCustomRateClick: (Int) -> Unit
) {
    // The total is the selected rate times settings.multiple, which defaults to 1. For example,
    // rate 50 with multiple 3 gives 150; with no selection it is 0.
    val totalCost = if (rates.selectedIndex.isNone()) {
        0
    } else {
        val rate = rates.rates[rates.selectedIndex]
        val multiple = settings?.multiple ?: 1
        rate * multiple
    }

    // The host's share in percent; with no settings it is 100, so appliedCost equals totalCost.
    val appliedCost = (settings?.profitSharePercentage ?: 100) * totalCost / 100

    Column(
        modifier = modifier.wrapContentHeight(),
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Dimens.spacing)
    ) {
        Text(
            text = stringResource(R.string.room_paid_rates),
            style = AppTypography.body.regular
        )

        CustomGridWithoutScroll(
            rates = rates,
            onCustomRateClick = onCustomRateClick,
            onSelected = onSelected
        )

        // The summary is shown only for a nonzero total, so nothing appears before a selection.
        // appliedCost uses integer division, so 45% of 150 is 6750 / 100 = 67.
        totalCost.takeIf { !it.isZero() }?.let {
            DiamondText(
                value = totalCost,
                appliedCost = appliedCost
            )
        }
    }

}

/**
 * Lays chips out in fixed rows rather than a lazy grid, so every rate is composed at once inside
 * the parent Column.
 */
@Composable
fun CustomGridWithoutScroll(
    rates: CreateRoomPlusState.RoomType.Rates,
    onCustomRateClick: (Int) -> Unit,
    onSelected: (Int) -> Unit,
) {
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight()
    ) {
        // Rows start at indices 0, 3, 6 and so on. Seven rates give rows at 0, 3 and 6, and an
        // empty list gives no rows.
        for (i in 0..rates.rates.size - 1 step 3) {  // one row per 3 items
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween
            ) {
                // minOf clamps the final row, so for seven rates the row at 6 holds only index 6.
                for (j in i until minOf(i + 3, rates.rates.size)) {  // 3 items per row
                    val rate = rates.rates[j]
                    // weight(1f) splits the row width evenly among the boxes present, so a
                    // one-item final row stretches its chip across the full width.
                    Box(
                        modifier = Modifier
                            .wrapContentWidth()
                            .weight(1f)
                            .padding(2.dp)
                    ) {
                        // The value -1 marks the self-entry chip. It shows a string resource
                        // instead of a number and is never drawn as selected.
                        RateItem(
                            text = when (rate) {
                                -1 -> stringResource(R.string.fill_it_yourself)
                                else -> rate.toString()
                            },
                            selected = rate != -1 && j == rates.selectedIndex,
                            onClick = {
                                when (j) {
                                    // Routing is by position, not by value: a click on the last
                                    // index goes to onCustomRateClick, and every other index goes
                                    // to onSelected.
                                    rates.rates.lastIndex -> onCustomRateClick(j)
                                    else -> onSelected(j)
                                }
                            })
                    }
                }
            }
        }
    }
}


/**
 * Draws one rounded, bordered, clickable chip; selection changes only its fill and border width.
 */
@Composable
fun RateItem(
    modifier: Modifier = Modifier,
    text: String,
    selected: Boolean,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .height(Dimens.itemHeight)
            .fillMaxWidth()
            .clip(RoundedCornerShape(Dimens.cornerRadius))
            .background(
                color = when {
                    // A selected chip gets a 30% alpha highlight fill, and an unselected one stays
                    // transparent.
                    selected -> HighlightColor.copy(alpha = 0.3f)
                    else -> Color.Transparent
                }
            )
            .border(
                width = when {
                    selected -> Dimens.borderWidthSelected
                    else -> Dimens.borderWidth
                },
                color = OutlineColor,
                shape = RoundedCornerShape(Dimens.cornerRadius)
            )
            .clickable { onClick() },
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically
    ) {
        // numeric rates get an icon in front of the value
        when (text.toIntOrNull()) {
            // Text that doesn't parse as an Int, such as the self-entry label, is shown without
            // the icon.
            null -> {

            }

            else -> {
                Icon(
                    painter = iconPainter(AppIcons.diamond),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = Dimens.spacing)
                        .size(Dimens.iconSize),
                    tint = Color.Unspecified
                )
            }
        }
        Text(
            text = text,
            style = AppTypography.body.regular
        )
    }
}
