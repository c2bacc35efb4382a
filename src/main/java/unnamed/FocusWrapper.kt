/*
 * Carries a Compose focus interaction inside a distinct Interaction type.
 */
package unnamed

import androidx.compose.foundation.interaction.FocusInteraction.Focus as bt3
import androidx.compose.foundation.interaction.Interaction as o55

internal class FocusWrapper(val focus: bt3) : o55
