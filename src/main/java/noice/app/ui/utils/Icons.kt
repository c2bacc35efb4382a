/*
 * Loads a drawable resource as a Compose painter for use inside composables.
 */
package noice.app.ui.utils

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource

@Composable
fun iconPainter(@DrawableRes id: Int): Painter = painterResource(id)
