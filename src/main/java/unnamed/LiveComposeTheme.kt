/*
 * Shared sizes, text styles, an icon and colors for the live Compose screens, plus two small Int
 * checks. DiamondText uses these pieces to lay out the room price next to a diamond icon.
 */
package unnamed

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.ui.utils.iconPainter

/** Sizes of the live compose screens. */
object Dimens {
    val spacing = 8.dp
    val itemHeight = 40.dp
    val cornerRadius = 8.dp
    val borderWidth = 1.dp
    val borderWidthSelected = 2.dp
    val iconSize = 16.dp
}

object AppTypography {
    class Styles(val regular: TextStyle, val bold: TextStyle)

    /**
     * Both styles are 14sp white text and differ only in weight.
     */
    val body = Styles(
        TextStyle(fontSize = 14.sp, color = Color.White),
        TextStyle(fontSize = 14.sp, fontWeight = FontWeight.Bold, color = Color.White)
    )
}

object AppIcons {
    val diamond = R.drawable.ic_diamond
}

val HighlightColor = Color(0xFFFAD810)
val OutlineColor = Color(0xFF5C5C5C)

/**
 * Negative values count as none. For example, -1 gives true, and 0 gives false.
 */
fun Int.isNone(): Boolean = this < 0

fun Int.isZero(): Boolean = this == 0

/** The room's price and, below it, what the host receives. */
@Composable
fun DiamondText(value: Int, appliedCost: Int) {
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(Dimens.spacing)) {
        // An Unspecified tint keeps the drawable's own colors, and contentDescription is null, so
        // screen readers skip the icon.
        Icon(
            painter = iconPainter(AppIcons.diamond),
            contentDescription = null,
            modifier = Modifier.padding(end = 2.dp).size(Dimens.iconSize),
            tint = Color.Unspecified
        )
        // Both numbers fill the placeholders of one formatted string. For example, value 100 and
        // appliedCost 80 go in as the room price and the host's share.
        Text(text = stringResource(R.string.room_price_diamonds, value, appliedCost), style = AppTypography.body.regular)
    }
}
