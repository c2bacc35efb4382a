/*
 * Draws the coin-unlock bottom sheet in Compose. ContentSheetContent supplies the dark theme,
 * background and padding around any body. PurchaseContentSheet reads the content, balance text and
 * coin sufficiency from PurchaseEntityViewModel. It performs no action itself: unlock, dismiss and
 * link taps all go to the caller's lambdas.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import noice.app.R
import noice.app.modules.coins.viewmodel.PurchaseEntityViewModel

/** The app's dark sheet look around a bottom-sheet body. */
@Composable
fun ContentSheetContent(content: @Composable () -> Unit) {
    // The dark color scheme is what the Button and TextButton inside take their colors from. The
    // text colors are set explicitly.
    MaterialTheme(colorScheme = darkColorScheme()) {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(Color(0xFF1E1E1E))
                .padding(20.dp),
        ) {
            // The body is placed in a Column, so several top-level composables passed in stack
            // vertically.
            content()
        }
    }
}

/**
 * Unlock one content with coins: its title and price, the user's balance, and the unlock button
 * (a top-up when the balance is short). Terms ("tag0") and FAQ ("tag1") links below.
 */
@Composable
fun PurchaseContentSheet(
    viewModel: PurchaseEntityViewModel,
    onDismiss: () -> Unit,
    onUnlockClick: () -> Unit,
    onTermsClick: (String) -> Unit,
) {
    // Content can be null. The title then shows as empty and the price as 0.
    val content = viewModel.content
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text(
            text = stringResource(R.string.unlock_content_title),
            color = Color.White,
            fontSize = 20.sp,
            fontWeight = FontWeight.Bold,
        )
        Text(text = content?.title.orEmpty(), color = Color.White, fontSize = 16.sp)
        // The price is turned into a string and formatted into the unlock_price resource.
        Text(
            text = stringResource(R.string.unlock_price, (content?.price ?: 0).toString()),
            color = Color(0xFFFFC107),
            fontSize = 16.sp,
        )
        Text(
            text = stringResource(R.string.coin_balance, viewModel.balanceText),
            color = Color(0xFFB0B0B0),
            fontSize = 14.sp,
        )
        // The same onUnlockClick fires whether or not the balance is enough; only the label
        // changes. The caller must choose between unlocking and topping up.
        Button(onClick = onUnlockClick, modifier = Modifier.fillMaxWidth()) {
            Text(
                text = stringResource(
                    if (viewModel.hasEnoughCoins) R.string.unlock_now else R.string.top_up_coins,
                ),
            )
        }
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp)) {
            // The tag string is the only way onTermsClick can tell this link from the FAQ link
            // below it.
            Text(
                text = stringResource(R.string.terms_link),
                color = Color(0xFFE0E0E0),
                modifier = Modifier.clickable { onTermsClick("tag0") },
            )
            Text(
                text = stringResource(R.string.faq_link),
                color = Color(0xFFE0E0E0),
                modifier = Modifier.clickable { onTermsClick("tag1") },
            )
        }
        // Close only calls onDismiss; hiding the sheet is left to the caller.
        TextButton(onClick = onDismiss, modifier = Modifier.fillMaxWidth()) {
            Text(text = stringResource(R.string.close), color = Color.White)
        }
    }
}
